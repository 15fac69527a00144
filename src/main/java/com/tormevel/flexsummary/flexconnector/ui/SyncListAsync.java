/*
 * Four constructors differ only in where the list comes from, Helper_Sync.getSyncProcessList or
 * the caller, and in whether the dialog closes itself at the end. onPreExecute hides the dialog's
 * close button, shows the dialog, turns off ContentResolver master auto-sync and locks the
 * orientation, and onPostExecute undoes each of these. doInBackground records the sync time, then
 * for each SyncMaster loads the class named by getHelper by reflection and calls its doSync with a
 * fresh SyncHistory. As it goes it fills processed with sync ids that onProgressUpdate passes to
 * the dialog. SyncHistoryActivity listens for the completion broadcast to rebuild its history
 * list.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Screen;
import com.tormevel.flexsummary.utils.UpdateProcessDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Runs each SyncMaster's sync in list order on a background thread while a non-cancelable progress
 * dialog shows which items are done. When the run succeeds it broadcasts
 * com.tormevel.flexsummary.SyncCompleted.
 */
public class SyncListAsync extends AsyncTask<Void, Integer, String> {

    private static final String TAG = SyncListAsync.class.getSimpleName();
    UpdateProcessDialog mProgressDialog;
    ConnectionState cState;
    Activity activity;
    ArrayList<SyncMaster> syncList;

    /**
     * When true, onPostExecute dismisses the dialog; otherwise the dialog stays open until the
     * user taps the close button.
     */
    boolean autoDialogClose = false;
    /**
     * One slot per list item, filled in list order with sync ids on the background thread and read
     * by the dialog on the UI thread; slots for items not reached stay null.
     */
    String[] processed = null;
    /**
     * Count of items finished so far, which is also the next slot of processed.
     */
    int i = 0;
    ImageView closeButton;

    public SyncListAsync(Activity activity, ConnectionState cState) {
        this.activity = activity;
        this.cState = cState;

        syncList = Helper_Sync.getSyncProcessList(this.activity);
        mProgressDialog = new UpdateProcessDialog(this.activity, syncList);
        mProgressDialog.setCancelable(false);
        closeButton = (ImageView) mProgressDialog.findViewById(R.id.close_dialog);
        // Dismisses only a dialog that is showing; the close button is hidden while the task runs.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressDialog != null)
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
            }
        });
    }


    public SyncListAsync(Activity activity, ConnectionState cState, ArrayList<SyncMaster> syncList) {
        this.activity = activity;
        this.cState = cState;

        // The caller's list is kept and handed to the dialog as is.
        this.syncList = syncList;
        mProgressDialog = new UpdateProcessDialog(this.activity, syncList);
        mProgressDialog.setCancelable(false);
        closeButton = (ImageView) mProgressDialog.findViewById(R.id.close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A finishing activity's dialog is left alone.
                if (!activity.isFinishing())
                    if (mProgressDialog != null)
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
            }
        });
    }

    public SyncListAsync(Activity activity, ConnectionState cState, ArrayList<SyncMaster> syncList, boolean autoDialogClose) {
        this.activity = activity;
        this.cState = cState;
        this.syncList = syncList;
        this.autoDialogClose = autoDialogClose;
        mProgressDialog = new UpdateProcessDialog(this.activity, syncList);
        mProgressDialog.setCancelable(false);
        closeButton = (ImageView) mProgressDialog.findViewById(R.id.close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!activity.isFinishing())
                    if (mProgressDialog != null)
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
            }
        });
    }


    public SyncListAsync(Activity activity, ConnectionState cState, boolean autoDialogClose) {
        this.activity = activity;
        this.cState = cState;

        syncList = Helper_Sync.getSyncProcessList(this.activity);
        mProgressDialog = new UpdateProcessDialog(this.activity, syncList);
        mProgressDialog.setCancelable(false);
        closeButton = (ImageView) mProgressDialog.findViewById(R.id.close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!activity.isFinishing())
                    if (mProgressDialog != null)
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
            }
        });
        this.autoDialogClose = autoDialogClose;
    }

    @Override
    public String doInBackground(Void... params) {
        // The sync time is stored before any item runs, even when the list is null or empty.
        util_Persist.storeSyncTime(activity, System.currentTimeMillis());

        // A null or empty list skips straight to the data-usage check and still returns SUCCESS.
        if (syncList != null)
            if (syncList.size() > 0) {
                processed = new String[syncList.size()];
                i = 0;

                for (SyncMaster sm : syncList) {
                    try {
                        // Progress is published before each item, so at the third item i is 2 and
                        // processed[0] and processed[1] hold the first two ids.
                        publishProgress();

                        // Each item starts with result 0 and 0 records; doSync receives this
                        // record to fill in.
                        SyncHistory h = new SyncHistory();
                        h.setName(sm.getName());
                        h.setDate(System.currentTimeMillis());
                        h.setResult(0);
                        h.setRecords(0);

                        Class<?> classDefinition = null;
                        Object object = null;
                        String h_class = sm.getHelper();
                        Method method = null;
                        L.i(TAG, sm.getHelper());

                        // Each sync item names a helper class whose doSync method performs the sync
                        try {
                            // A null helper name makes Class.forName throw NullPointerException,
                            // which reaches the outer handler and ends the run.
                            classDefinition = Class.forName(h_class);
                            try {
                                // A java.lang.InstantiationException from newInstance is not among
                                // the inner catches, so it also ends the run through the outer
                                // handler.
                                object = classDefinition.newInstance();
                            } catch (Fragment.InstantiationException e) {
                                e.printStackTrace();
                            }
                            // The helper must declare a public doSync with exactly these parameter
                            // types, the last being a boxed Boolean, which gets false.
                            method = classDefinition.getMethod("doSync", Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class);
                            method.invoke(object, activity, cState, sm, h, false);

                        } catch (ClassNotFoundException e) {
                            L.i("Export", "ClassNotFoundException");
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            L.i("Export", "NoSuchMethodException");
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            L.i("Export", "IllegalArgumentException");
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            L.i("Export", "IllegalAccessException");
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            // InvocationTargetException wraps whatever doSync throws, so a failing
                            // helper is only logged and the loop moves on.
                            L.i("Export", "InvocationTargetException");
                            e.printStackTrace();
                        }


                        // The id is recorded after the attempt whether or not doSync succeeded.
                        processed[i] = sm.getSyncid() + "";

                        i++;
                    } catch (Exception ex) {
                        L.i("Export", "Exception");
                        // Any other exception stops the loop and returns its message, which makes
                        // onPostExecute show the failure toast.
                        return ex.getMessage();
                    }
                }
            }

        try {
            // A failure in the data-usage check does not change the result.
            util_Network.checkDataUsage(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "SUCCESS";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        if (!activity.isFinishing()) {
            if (mProgressDialog != null)
                if (!mProgressDialog.isShowing())
                    mProgressDialog.show();
        }

        // Automatic syncing is switched off for the whole run and switched back on in
        // onPostExecute.
        ContentResolver.setMasterSyncAutomatically(false);
        util_Screen.lockScreenOrientation(activity);
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The dialog reads the shared array and count directly, so it sees whatever the background
        // thread has written so far.
        mProgressDialog.updateAdapter(processed, i);
    }

    @Override
    public void onPostExecute(String result) {
        // Wrapped so that a failure while restoring the dialog or orientation still lets the
        // broadcast or toast below run.
        try {
            ContentResolver.setMasterSyncAutomatically(true);
            mProgressDialog.setAdapter(processed, true);
            closeButton.setVisibility(View.VISIBLE);

            util_Screen.unlockScreenOrientation(activity);

            if (autoDialogClose) {
                if (!activity.isFinishing())
                    if (mProgressDialog != null)
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only the SUCCESS value from doInBackground sends the broadcast; an exception message,
        // even a null one, shows the failure toast.
        if (result != null && result == "SUCCESS") {
            // Notify listeners that the sync has finished.
            Intent i = new Intent();
            i.setAction("com.tormevel.flexsummary.SyncCompleted");
            activity.sendBroadcast(i);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.PX_failed_to_sync), Toast.LENGTH_SHORT).show();
        }
    }
}
