/*
 * Runs one background sync pass each time the framework calls onPerformSync. The pass exits early
 * when a control app is on top or a recent sync is still marked running, unless the extras carry
 * byPass. Otherwise it records its own start, applies server maintenance status to each SyncMaster
 * row, and walks the process list, calling each row's helper doSync by reflection. It then checks
 * data usage, runs cleanup at most once per 24 hours, and raises in-app notifications for a
 * logged-in session. Sync state, time and the progress notification live in util_Persist, which
 * SyncCheck also reads.
 */
package com.tormevel.flexsummary.flexconnector.sync;

import android.accounts.Account;
import android.app.ActivityManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.receiver.DeviceLockedReceiver;
import com.tormevel.flexsummary.flexconnector.util.UpdateSyncRunnable;
import com.tormevel.flexsummary.flexconnector.util.notifications.AuditNotifications;
import com.tormevel.flexsummary.flexconnector.util.notifications.EAuditNotifications;
import com.tormevel.flexsummary.flexconnector.util.notifications.EQINotifications;
import com.tormevel.flexsummary.flexconnector.util.notifications.EQMNotifications;
import com.tormevel.flexsummary.flexconnector.util.notifications.OutstandingDataNotifications;
import com.tormevel.flexsummary.flexconnector.util.notifications.QAuditNotifications;
import com.tormevel.flexsummary.flexconnector.util.notifications.TaskNotifications;
import com.tormevel.flexsummary.flexconnector.util.notifications.ToolboxNotifications;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_MaintenanceStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sng.Helper_SNG_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sng.Helper_SNG_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.MaintenanceStatus;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sng.SNG_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.sync.Constants;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Define a sync adapter for the app.
 */
class SyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String TAG = SyncAdapter.class.getSimpleName();
    /**
     * Preferences key holding the millisecond time of the last cleanup, compared against a 24-hour
     * window near the end of onPerformSync.
     */
    private static final String LAST_CLEANUP_TIME = "last_clean_up_time";

    private static final boolean DEBUG = false;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        context.getContentResolver();
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        context.getContentResolver();
    }

    @Override
    public void onSyncCanceled() {
        Log.i(TAG, "onSyncCanceled");
        super.onSyncCanceled();
    }

    @Override
    public void onSyncCanceled(Thread thread) {
        Log.i(TAG, "onSyncCanceled thread");
        super.onSyncCanceled(thread);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        ConnectionState cs = util_Persist.retrieveConnectionState(context);
        // byPass lets a caller push the sync past both early-exit checks below, and it defaults to
        // false.
        Boolean bypass = extras.getBoolean("byPass", false);

        // skip the sync while one of the control apps is in the foreground
        ActivityManager actMan = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) yields at most the top task, and its top activity's package decides
        // whether this pass is skipped.
        if (actMan.getRunningTasks(1).size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = actMan.getRunningTasks(1).get(0);
            final List<String> controlApps = Arrays.asList(Constants.CONTROL_APPS);
            final String packageName = taskInfo.topActivity.getPackageName();
            if (util_String.in_array(controlApps, packageName) && !bypass) {
                // The progress notification is cleared before returning, and the stored sync state
                // and time are left as they were.
                util_Persist.cancelSyncNotification(context);
                return;
            }
        }
        // skip the sync while another one started within the last ten minutes
        if (util_Persist.retrieveSyncState(context)) {
            long syncTime = util_Persist.retrieveSyncTime(context);

            // 1000 * 60 * 10 is 600000 ms. A flagged sync that started 3 minutes ago blocks this
            // run, while one from 15 minutes ago counts as stale and is overridden.
            if (syncTime > System.currentTimeMillis() - (1000 * 60 * 10) && !bypass) {
                util_Persist.cancelSyncNotification(context);
                return;
            }
        }

        UpdateSyncRunnable.UpdaterValues uvalues = new UpdateSyncRunnable.UpdaterValues();

        // Records the running state and start time before any work, so later triggers here and
        // SyncCheck.doCheck measure their windows from this start.
        util_Persist.storeSyncState(context);
        util_Persist.storeSyncTime(context, System.currentTimeMillis());

        if (Helper_Sync.getSyncCount(context) == 0)
        {
            // this should only be called once per device. ever.
            SyncUtils.InitSyncMaster(context);
        }

        try {
            // Maintenance rows from the server decide, for each API, how far back its next sync
            // reaches. Any exception is logged and the pass continues with the stored rows.
            ArrayList<MaintenanceStatus> ar = Helper_MaintenanceStatus.doMaintenanceSync(context, cs);
            ArrayList<SyncMaster> al = new ArrayList<SyncMaster>();

            if (ar != null && ar.size() > 0) {

                for (MaintenanceStatus m : ar) {
                    SyncMaster sm = Helper_Sync.getSyncAPI(context, m.getApi());
                    if (sm != null) {
                        // nextClean 1 resets lastsync to 0 and sets forceClean. Otherwise a
                        // setDate, given in seconds and hence multiplied by 1000L, pulls lastsync
                        // back only when earlier: setDate 1700 gives 1700000 ms, which replaces a
                        // lastsync of 2000000 but not one of 1500000.
                        if (m.getNextClean() == 1) {
                            sm.setLastsync(0L);
                            sm.setForceClean(1);
                        } else {
                            if ((m.getSetDate() * 1000L) < sm.getLastsync()) {
                                sm.setLastsync(m.getSetDate() * 1000L);
                                sm.setForceClean(0);

                            }
                        }


                        // Places nextsync 300000 ms before now, so it is already past when
                        // getSyncProcessList is read below.
                        sm.setNextsync(System.currentTimeMillis() - (1000 * 60 * 5));
                        al.add(sm);
                        Helper_Sync.saveSync(context, sm);
                    }
                }

            }
        } catch (Exception e) {
            Log.i("SYNC_MAIN", "Exception " + e.getStackTrace());
            e.printStackTrace();
        }

        // Rows are processed in list order, one helper class per row.
        ArrayList<SyncMaster> sml = Helper_Sync.getSyncProcessList(context);

        if (sml != null && sml.size() > 0) {

            try {
                for (SyncMaster sm : sml) {
                    // Checked before each row. Once the Delete preference's delete flag is true, a
                    // DeviceLocked broadcast goes to DeviceLockedReceiver and the remaining rows
                    // are skipped.
                    if (uninstallApp(context)) {
                        Intent receiverIntent = new Intent(new Intent(context, DeviceLockedReceiver.class));
                        receiverIntent.setAction("com.tormevel.flexsummary.DeviceLocked");
                        receiverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.sendBroadcast(receiverIntent);
                        break;
                    }
                    // The progress notification shows the row's display name after customer
                    // variable replacement.
                    util_Persist.updateSyncNotification(context, util_Customer.replaceVariables(context, sm.getDisplayname()));
                    // The history record starts at result 0 and 0 records and is passed to doSync
                    // together with the row.
                    SyncHistory sh = new SyncHistory();
                    sh.setName(sm.getName());
                    sh.setDate(System.currentTimeMillis());
                    sh.setResult(0);
                    sh.setRecords(0);
                    Object obj;
                    try {

                        // getHelper must hold a fully qualified class name; if the class is
                        // missing, the error is logged and the loop moves to the next row.
                        Class<?> helperClass = Class.forName(sm.getHelper());
                        Method method;

                        try {
                            obj = helperClass.newInstance();

                            L.i("SYNC_MAIN", "Instantiation: " + sm.getDisplayname());

                        } catch (InstantiationException e) {
                            // A null target only works if doSync is static. For an instance
                            // method, invoke throws NullPointerException, which none of the inner
                            // catches handle, so the outer catch ends the whole loop.
                            obj = null;
                            e.printStackTrace();
                            L.i("SYNC_MAIN", "InstantiationException: " + sm.getDisplayname());
                        }

                        // each helper class exposes a doSync method, called by reflection
                        method = helperClass.getMethod("doSync", Context.class, ConnectionState.class, SyncMaster.class, SyncHistory.class, Boolean.class);
                        // false is boxed to fill the Boolean parameter. The five parameter types
                        // must match exactly, or NoSuchMethodException is logged and the next row
                        // runs.
                        method.invoke(obj, context, cs, sm, sh, false);

                    } catch (ClassNotFoundException e) {
                        // Each reflection failure is logged with the row's display name and the
                        // loop continues, so one broken helper does not stop the others.
                        e.printStackTrace();
                        L.i("SYNC_MAIN", "ClassNotFoundException: " + sm.getDisplayname());
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        L.i("SYNC_MAIN", "NoSuchMethodException: " + sm.getDisplayname());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        L.i("SYNC_MAIN", "IllegalArgumentException: " + sm.getDisplayname());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        L.i("SYNC", "IllegalAccessException: " + sm.getDisplayname());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        L.i("SYNC_MAIN", "InvocationTargetException: " + sm.getDisplayname());
                    }
                }

            } catch (Exception e) {
                L.i("SYNC_MAIN", "Sync Process Failed" + e.toString());
            } finally {
                // The finally runs whether the loop finishes, breaks for uninstall or throws, so
                // the progress notification is always cleared at the end of this block.
                util_Persist.cancelSyncNotification(context);
                uvalues.isRunning = false;

            }
        } else {
            // Clears the notification even when there is nothing to process.
            util_Persist.cancelSyncNotification(context);
        }

        try {
            // Failures in the data usage check are swallowed so that cleanup and notifications
            // still run.
            util_Network.checkDataUsage(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // daily cleanup of old data
        if (util_Persist.retrieveLong(context, LAST_CLEANUP_TIME) < System.currentTimeMillis() - (1000 * 60 * 60 * 24)) {
            // The cleanup time is stored before the work starts, so a failure partway through
            // still waits a full 86400000 ms (24 hours) before the next attempt.
            util_Persist.storeCleanupState(context);
            util_Persist.storeLong(context, LAST_CLEANUP_TIME, System.currentTimeMillis());
            try {
                // Order is: reset failed uploads, then each helper's cleanup, then blank file data
                // older than six months.
                resetAllFailedApi(context);
                Helper_WorkOrder.doCleanup(context);
                Helper_SNG_WorkOrder.doCleanup(context);
                Helper_CLSTask.doCleanup(context);
                Helper_JRM_Items.doCleanup(context);
                WOFiles[] ak = Helper_WOFiles.getFilesOlderThan6Month(context);
                if (ak != null && ak.length > 0) {
                    for (WOFiles a : ak) {
                        // Blanking the filename and thumbnail keeps the row but drops its file
                        // references; the SNG variant below also clears data and resets image to
                        // 0.
                        a.setFilename("");
                        a.setFilethumb("");
                        Helper_WOFiles.Update(context, a);
                    }
                }

                SNG_WOFiles[] sk = Helper_SNG_WOFiles.getFilesOlderThan6Month(context);
                if (sk != null && sk.length > 0) {
                    for (SNG_WOFiles s : sk) {
                        s.setFiledata("");
                        s.setFilethumb("");
                        s.setImage(0);
                        Helper_SNG_WOFiles.Update(context, s);
                    }
                }
            } catch (Exception e) {
                // nothing to do here.
            } finally {
                // Any exception during cleanup is dropped, and the finally still clears the
                // progress notification.
                util_Persist.cancelSyncNotification(context);
            }

        }

// do system notifications
        Session session = util_Persist.retrieveSession(context);
        // Notifications run only for a session with a positive eid, and the eight processors run
        // in the listed order.
        if (session != null && session.getSession_eid() > 0) {
            EQMNotifications.processNotifications(context, session);
            EQINotifications.processNotifications(context, session);
            TaskNotifications.processNotifications(context, session);
            ToolboxNotifications.processNotifications(context, session);
            EAuditNotifications.processNotifications(context, session);
            QAuditNotifications.processNotifications(context, session);
            AuditNotifications.processNotifications(context, session);
            OutstandingDataNotifications.processNotifications(context, session);
        }


    }


    /**
     * Reads the delete flag from the private "Delete" preferences file and returns false when it
     * is absent.
     */
    private boolean uninstallApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
        if (preferences != null)
            return preferences.getBoolean("delete", false);
        return false;
    }

    /**
     * Takes the rows returned by Helper_Sync.resetAllUploads and calls each helper's
     * resetSubmitt(Context, SyncMaster) by reflection. A row whose helper fails is logged and
     * skipped. The daily cleanup in onPerformSync calls this method.
     */
    public void resetAllFailedApi(Context context) {
        ArrayList<SyncMaster> sm = Helper_Sync.resetAllUploads(context);
        if (sm != null && sm.size() > 0) {
            for (SyncMaster api : sm) {
                try {
                    Object obj;
                    Class<?> helperClass = Class.forName(api.getHelper());
                    Method method;
                    try {
                        obj = helperClass.newInstance();
                        Log.i(TAG, "Instantiation name: " + helperClass.getName());
                    } catch (InstantiationException e) {
                        obj = null;
                        e.printStackTrace();
                        Log.i(TAG, "InstantiationException: ");
                    }
                    method = helperClass.getMethod("resetSubmitt", Context.class, SyncMaster.class);

                    method.invoke(obj, context, api);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.i(TAG, "ClassNotFoundException: ");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    L.i("SYNC", "NoSuchMethodException: ");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.i(TAG, "IllegalArgumentException: ");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Log.i(TAG, "IllegalAccessException: ");
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    Log.i(TAG, "InvocationTargetException: ");
                }
            }
        }
    }

}
