/*
 * Holds one shared instance that keeps a cursor, a content provider client, a content URI and an
 * EquipmentListAdapter. filter passes text to the adapter's filter, and notifyDataSetChanged
 * queries the URI again and swaps the new cursor into the adapter. finish closes the cursor,
 * releases the client and clears the shared instance, so the next getCursorManager call builds a
 * new one.
 */
package com.tormevel.flexsummary.flexeq.ui.in.adapter;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

public class EquipmentCursorManager {
    private final static boolean DEBUG = false;
    private Cursor mCursor = null;
    private ContentProviderClient mCpc;
    private Uri mContentUri;
    private EquipmentListAdapter mAdapterDetails;

    // Implement the singleton pattern
    private static EquipmentCursorManager ref;

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance; the context is handed to a constructor that does nothing with it.
     */
    public synchronized static EquipmentCursorManager getCursorManager(Context context) {
        if (ref == null) {
            ref = new EquipmentCursorManager(context);
        }
        return ref;
    }

    /**
     * Throwing here stops anyone from copying the single instance through clone.
     */
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    private EquipmentCursorManager(Context context) {

    }

    public EquipmentListAdapter getAdapterDetails() {
        return mAdapterDetails;
    }

    public void filter(String value) {
        mAdapterDetails.getFilter().filter(value);
    }

    protected void finalize() throws Throwable {
        finish();
        super.finalize();
    }

    public void finish() {
        if (mCursor != null) {
            mCursor.close();
        }

        if (mCpc != null) {
            mCpc.release();
        }

        // Clearing the static reference lets getCursorManager build a fresh manager after this one
        // has let go of its cursor and client.
        ref = null;
    }

    public void notifyDataSetChanged() {
        try {
            // swapCursor hands back the previous cursor without closing it, so it is closed here
            // to free its resources.
            Cursor old = mAdapterDetails.swapCursor(mCpc.query(mContentUri, null, null,
                    null, null));
            if (old != null) {
                old.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
}
