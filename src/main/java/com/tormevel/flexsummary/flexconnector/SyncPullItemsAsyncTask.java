/*
 * Runs each SyncMaster entry's sync on a background thread by loading the class named in its
 * helper string and calling that class's public doSync(Context, ConnectionState, SyncMaster,
 * SyncHistory, Boolean) with a fresh SyncHistory. While it loops, it updates the running sync
 * notification with each entry's display name, and the finally block cancels that notification
 * whether the loop finishes or throws. doInBackground returns "SUCCESS" or an exception's message.
 * onPostExecute then broadcasts a completion action and shows a toast for any other result. A
 * reflection failure for one entry is only printed, and the loop goes on to the next entry.
 */
package com.tormevel.flexsummary.flexconnector;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_syncmaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SyncPullItemsAsyncTask extends AsyncTask<Void, Void, String> {

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    String newTitle;
    private ProgressDialog mProgressDialog;
    Context context;
    ConnectionState cState;
    ArrayList<SyncMaster> synclist;
    boolean fullSync;


    public SyncPullItemsAsyncTask(Context context, ConnectionState cState, ArrayList<SyncMaster> synclist, boolean fullSync) {
        this.context = context;
        this.cState = cState;
        this.synclist = synclist;
        this.fullSync = fullSync;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            Provider_syncmaster providerSyncmaster = new Provider_syncmaster();

            for (SyncMaster oSync : synclist) {
                //run the sync process with the specified helper class
                //update the running notification
                util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, oSync.getDisplayname()));
                // The title is kept in a field so that the changeMessage runnable can later put it
                // on the progress dialog.
                newTitle = context.getResources().getString(R.string.PX_syncing) + " " + util_Customer.replaceVariables(context, oSync.getDisplayname());

                // Each entry starts with result 0 and records 0, and the helper overwrites these
                // when it records its outcome.
                SyncHistory oHistory = new SyncHistory();
                oHistory.setName(oSync.getName());
                oHistory.setDate(System.currentTimeMillis());
                oHistory.setResult(0);
                oHistory.setRecords(0);

                //use reflection to call the specified class for processing the data
                try {
                    // The helper string must be a fully qualified class name that has a
                    // no-argument constructor and a public doSync whose last parameter is the
                    // boxed Boolean. getMethod matches exact parameter types, so a helper
                    // declaring primitive boolean would raise NoSuchMethodException.
                    Class<?> helperClass = Class.forName(oSync.getHelper());
                    Object helperObject = null;
                    try {
                        // If instantiation fails, helperObject stays null, and invoking an
                        // instance method on null throws NullPointerException. None of the inner
                        // catches cover that, so it reaches the outer catch and ends the loop.
                        helperObject = helperClass.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                    Method doSync = helperClass.getMethod("doSync", Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class);
                    doSync.invoke(helperObject, context, cState, oSync, oHistory, fullSync);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // Any exception thrown inside a helper's doSync arrives wrapped in
                    // InvocationTargetException. It is printed here, and the next entry still
                    // runs.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // getMessage can be null, which onPostExecute also treats as a failure.
            return e.getMessage();
        } finally {
            //cancel the running notification
            util_Persist.cancelSyncNotification(context);
        }
        // This is reached only when no exception escaped the loop.
        return "SUCCESS";
    }

    /**
     * The runnable depends on mProgressDialog having been created by onCreateDialog; until then
     * the field is null.
     */
    private Runnable changeMessage = new Runnable()
    {
        @Override
        public void run()
        {
            mProgressDialog.setMessage(newTitle);
        }
    };

    @Override
    public void onPostExecute(String result) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.tormevel.flexsummary.SyncCompleted");
        // The completion broadcast is sent whatever the result, so receivers fire after failures
        // too.
        context.sendBroadcast(broadcastIntent);

        // Any result other than the "SUCCESS" string, including null, is shown to the user as an
        // error toast.
        if (result == null || result != "SUCCESS")
        {
            Toast.makeText(context, "Error while syncing data:" + result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For DIALOG_DOWNLOAD_PROGRESS, this builds, shows and stores a non-cancelable progress dialog
     * with the generic syncing text. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(context.getResources().getString(R.string.PX_syncing));

                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

}
