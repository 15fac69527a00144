/*
 * Resets each failed sync entry through a helper class found by reflection, then queues the upload
 * entries and starts a sync pass. doInBackground walks the failedApi list off the main thread. For
 * each SyncMaster it loads the class named by getHelper(), creates an instance and calls its
 * resetSubmitt(Context, SyncMaster). onPreExecute locks the screen orientation and onPostExecute
 * unlocks it after a toast, so the two bracket the background work. On the success branch
 * onPostExecute calls pushAll, which needs a network connection before it marks the upload entries
 * and launches SyncListAsync with the same ConnectionState.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Screen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ResetAllFailed extends AsyncTask<Void, Integer, String> {

    private static final String TAG = ResetAllFailed.class.getSimpleName();
    /**
     * An Activity rather than a plain Context, because the reset calls, toasts, string resources
     * and orientation locking all use it; it is held for the whole life of the task.
     */
    Activity mContext;
    /**
     * Entries to reset; a null or empty list makes doInBackground skip straight to its result.
     */
    ArrayList<SyncMaster> failedApi = null;
    /**
     * Not used by the reset loop; it is only handed on to pushAll and from there to SyncListAsync.
     */
    ConnectionState cState;

    public ResetAllFailed(Activity mContext, ConnectionState cState, ArrayList<SyncMaster> failedApi){
        this.mContext = mContext;
        this.cState = cState;
        this.failedApi = failedApi;
    }

    @Override
    public String doInBackground(Void... params) {

        if (failedApi != null && failedApi.size() > 0) {
            for (SyncMaster entity : failedApi) {
                Class<?> helper;
                Object obj = null;
                try {
                    // The helper must be given as a fully qualified class name; a name that does
                    // not resolve is logged and only that entry is skipped, while the loop carries
                    // on with the next one.
                    helper = Class.forName(entity.getHelper());
                    try {
                        // newInstance needs an accessible no-argument constructor. On
                        // InstantiationException obj stays null and the call below still runs with
                        // a null receiver, which Method.invoke accepts only when resetSubmitt is
                        // static. An IllegalAccessException here skips the inner catch and lands
                        // in the outer one, dropping that entry.
                        obj = helper.newInstance();
                        Log.i(TAG, "Instantiation name: " + helper.getName());
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        Log.i(TAG, "InstantiationException: ");
                    }
                    // getMethod finds only public methods, inherited ones included, whose
                    // parameters are exactly (Context, SyncMaster); mContext fits the first
                    // parameter because an Activity is a Context.
                    Method h_method = helper.getMethod("resetSubmitt", new Class[]{Context.class, SyncMaster.class});
                    // Exceptions thrown inside resetSubmitt arrive wrapped in
                    // InvocationTargetException and are only logged, so one helper's failure does
                    // not stop the remaining entries.
                    h_method.invoke(obj, new Object[]{mContext, entity});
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
        // Reached whether or not any reset worked, since each checked reflection failure is caught
        // per entry above.
        return "SUCCESS";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            util_Screen.lockScreenOrientation(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(String status) {
        // The literal returned by doInBackground is the same interned string, so this comparison
        // matches whenever the background work returned normally.
        if (status != null && status == "SUCCESS") {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_reset_complete), Toast.LENGTH_SHORT).show();
            // Chained here so the sync pass starts only after every helper's reset call has
            // returned.
            pushAll(mContext,cState);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_failed_to_reset), Toast.LENGTH_SHORT).show();
        }
        try {
            // Undoes the lock taken in onPreExecute on both the success and the failure branch;
            // any exception is printed and ignored, so the toast already shown stands.
            util_Screen.unlockScreenOrientation(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Without a network connection nothing is queued and SyncListAsync is not started; only a
     * toast is shown.
     */
    public void pushAll(Activity activity,ConnectionState cState) {
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            // 5*60*1000 = 300000 ms, so with a clock of 1,000,000,000,000 ms the value passed on
            // is 999,999,700,000, a moment five minutes before the call.
            long time5Minutesinmilis = System.currentTimeMillis() - (5*60*1000);
            // The whole list goes to Helper_Sync.bulkSetNext in a single call with that one past
            // time and the true flag, so adding a sync entry name to this array is all it takes to
            // include it.
            Helper_Sync.bulkSetNext(activity,
                    new String[]{
                            //tasks cleaning
                            "push_cleaning_task",
                            //employee transfer
                            "up_employeeTransfer",
                            //training
                            "manual_training",
                            //trainingMatrix
                            "up_tm_assessment",
                            //emp profile picture
                            "up_profilePicture",
                            //weekly Inspection
                            "up_si_weeklyInspection",
                            //Emp terminate
                            "up_ep_employeetermination",
                            //Emp discipline
                            "EmployeeDiscipline",
                            "up_tof_request",
                            //Subcontractor
                            "up_sub_warning",
                            "up_sub_diary",
                            //Equipment
                            "up_equipmentTransfer",
                            "up_EQ_locationTransfer",
                            "up_equipment_checkout",
                            "up_equipment_checkin",
                            //eqInventory
                            "up_eq_inventory",
                            "up_ta_checkin",
                            "up_events",
                            "up_toolbox",
                            "up_orientation",
                            // ia form
                            "up_ia_audit",
                            // wi inspection
                            "up_wi_inspection",
                            // dse
                            "up_dse_assessment",
                            // Stock control
                            "up_stk_assign",
                            "up_stk_order",
                            "up_stk_transfer",
                            "up_stk_add",
                            "Stock_Takes",
                            //cost
                            "up_eq_cost",
                            //decommision
                            "up_eq_decom",
                            "up_eq_recom",
                            // inspection
                            "up_eqi_inspection",
                            // maintenance
                            "up_eqm_maintenance",
                            // workorder
                            "up_wo_order",
                            "up_wo_comment",
                            "up_wo_photo",
                            "up_wo_status",
                            "up_wo_read",
                            "up_wo_element",
                            "up_wo_cc",
                            "up_wo_time_management",
                            "up_wo_signature",
                            "up_flra_record",
                            // security
                            "up_so_record",
                            "up_sec_patrol",
                            // lone worker
                            "UP_LoneWorker",
                            "up_error_notifier",
                            // RiskRegister
                            "up_RR_Risk",
                            "up_RiskItem",
                            "up_RiskHazard",
                            "up_RiskPPE",
                            "up_RiskCA",
                            "up_RiskEQ",
                            "up_RiskTraining",
                            "up_RiskAffectedParties",
                            "up_RiskSupervisors",
                            "up_RiskPermits",
                            "cleaningup_sbo_audit",
                            "TM_attendance",
                    },
                    time5Minutesinmilis, true
            );
            // execute() returns the task itself, so the cast holds. The reference is not used
            // afterwards, and the task runs with the caller's activity and connection state.
            SyncListAsync syncListAsync = (SyncListAsync) new SyncListAsync(activity,cState).execute();

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.PX_please_check_your_network_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
