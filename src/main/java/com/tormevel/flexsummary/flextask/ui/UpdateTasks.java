/*
 * Shows a "sync pending" screen for a deep-linked item, refreshes that module's local tables from
 * the server, and then opens the screen for the item. onCreate reads the item id and module code
 * ("IA", "EA", "EQI", "EQM", "WO", "TMC", "TTX" or "TOR") from the launching intent. onResume
 * registers a connectivity receiver and, one second later, starts SyncUpdateTask. The task's
 * background step maps the module code to table names, resolves each one to a SyncMaster row and
 * calls that row's helper class by reflection, posting progress text to the UI thread through a
 * shared field. Its post-execute step reads the synced rows and starts the matching activity.
 */
package com.tormevel.flexsummary.flextask.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain;
import com.tormevel.flexsummary.flexaudit.utils.StartScheduledAudit;
import com.tormevel.flexsummary.flexconnector.util.UpdateSyncRunnable;
import com.tormevel.flexsummary.flexeq.ui.VerifyCardActivity;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.OrientationView;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.flextmday.ui.doTraining.TrainingView;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.ToolboxView;
import com.tormevel.flexsummary.receiver.NetworkChangeReceiver;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UpdateTasks extends BaseActivity {
    /**
     * One minute in milliseconds (60 000 ms).
     */
    Long F_MINUTE = 60000L;
    Context context;
    /**
     * Id of the item to open, read from the "itemID" extra and read by SyncUpdateTask when it
     * builds the target intent.
     */
    int itemID;
    /**
     * Module code from the "src" extra; it decides both which tables are synced and which screen
     * opens afterwards.
     */
    String src;
    TextView syncTitle;
    /**
     * Broadcast action that the receiver is registered for in onResume and checks again in
     * onReceive.
     */
    final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Receiver registered in onResume and unregistered in onPause, so it only receives broadcasts
     * while this screen is in the foreground.
     */
    private final NetworkChangeReceiver changeWifiReceiver =
            new NetworkChangeReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Only the connectivity-change action reaches isConnected; any other intent
                    // delivered to this receiver is ignored.
                    if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                        isConnected(context);
                    }

                }
            };

    /**
     * Reports whether the device currently has a usable network, using the system
     * ConnectivityManager.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no network at all, so the null check must come before
        // isConnected; both must hold for true.
        return activeNetwork != null &&
                activeNetwork.isConnected();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_pending);
        context = getApplicationContext();
        // The launching intent must carry extras; the bundle is dereferenced without a null check.
        Bundle b = getIntent().getExtras();
        // The default passed is the field's own value, which is 0 on a fresh instance, so a
        // missing "itemID" extra gives 0.
        itemID = b.getInt("itemID", itemID);
        src = b.getString("src");
        syncTitle = (TextView) findViewById(R.id.syncText);
    }

    /**
     * Writes the current item id and module code into the saved state under the same keys that
     * onCreate reads from the intent.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        state.putInt("itemID", itemID);
        state.putString("src", src);
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);

        // Registered before the sync starts so connectivity broadcasts are received for the whole
        // time the task runs; onPause must unregister the same instance.
        registerReceiver(changeWifiReceiver, filter);
        super.onResume();
        // The Handler is created on the main thread, so the Runnable also runs there one second
        // (1000 ms) after resume. Each resume posts a fresh task, so returning to this screen runs
        // the whole sync again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task gets the application context and the module code; it reads itemID from
                // the enclosing activity when it finishes.
                new SyncUpdateTask(context, src).execute();

            }
        }, 1000);

    }

    @Override
    protected void onPause() {
        // Pairs with the registerReceiver call in onResume; unregistering a receiver that is not
        // registered throws, so the two calls must stay balanced.
        unregisterReceiver(changeWifiReceiver);
        super.onPause();
    }

    /**
     * Shared between threads: the background sync writes the next progress text here, and
     * changeMessage reads it on the UI thread.
     */
    String newTitle;

    /**
     * Copies newTitle into the status TextView; it is posted with runOnUiThread because views may
     * only be changed on the main thread.
     */
    private Runnable changeMessage = new Runnable() {

        @Override
        public void run() {

            syncTitle.setText(newTitle);

        }

    };

    /**
     * Two-phase job: doInBackground syncs the tables for src off the main thread and returns
     * "SUCCESS" or "FAILED", then onPostExecute routes to the item's screen on the main thread.
     */
    private class SyncUpdateTask extends AsyncTask<Void, Void, String> {
        /**
         * These shadow the activity's context and src fields, but both are set from the same
         * values when the task is created in onResume.
         */
        Context context;
        String src;
        /**
         * Holders for rows looked up in onPostExecute: the audit created for an IA/EA link, and
         * the local orientation or toolbox matched to the server id.
         */
        UP_IA_Audit audit;
        UP_TOR_Orientation localOrientation;
        UP_TTX_Toolbox localToolbox;

        SyncUpdateTask(Context c, String s) {
            this.context = c;
            this.src = s;

        }

        @Override
        public String doInBackground(Void... params) {
            // Any exception escaping the per-table loop lands in the outer catch and yields
            // "FAILED". For example, a null src throws NullPointerException in the string switch.
            try {
                // perform sync
                ArrayList<String> tables = new ArrayList<>();
                ArrayList<SyncMaster> synclist = new ArrayList<>();
                // An unknown module code matches no case, so the table list stays empty, nothing
                // is synced and the result is "SUCCESS".
                switch (src) {
                    // EA audits stand in the IA tables, so an EA link pulls the IA channels.
                    case "IA":
                    case "EA":

                        L.i("OPEN_LINK", "UPDATE IA");

                        tables.add("ia_question");
                        tables.add("projects");
                        tables.add("ia_regions");
                        tables.add("ia_section");
                        tables.add("ia_special");
                        tables.add("ia_type");
                        tables.add("ia_audit");
                        tables.add("IA_CustomAnswer");
                        tables.add("IA_PrePopulateObservation");
                        tables.add("options");

                        break;
                    case "EQI":
                    case "EQM":
                        L.i("OPEN_LINK", "UPDATE IA");

                        tables.add("equipmentcategory");
                        tables.add("equipmentlist");
                        tables.add("eqm_maintenancechecklist");
                        tables.add("equipment_inspection_master_inspections");
                        tables.add("equipment_inspection_master_questions");
                        tables.add("equipment_inspections");
                        tables.add("equipment_inspection_master_customanswers");
                        tables.add("equipment_inspection_details");
                        tables.add("equipment_inspection_schedule");
                        tables.add("eq_extras");
                        tables.add("options");
                        tables.add("projects");

                        tables.add("equipmennot_maintenance_history");
                        tables.add("equipment_maintenance_details");
                        tables.add("equipment_master_maintenance");
                        tables.add("eqm_maintenanceprecheck");
                        tables.add("equipment_maintenance_schedule");

                        tables.add("equipment_maintenance_master_questions");

                        tables.add("equipment_costs");
                        tables.add("equipment_costtypes");
                        tables.add("equipment_assigmenthistory");
                        tables.add("equipment_collectionhistory");
                        tables.add("equipment_dcommission_categories");
                        tables.add("equipment_master_frequency");

                        break;
                    case "WO":

                        L.i("OPEN_LINK", "UPDATE WO");

                        tables.add("workorders");
                        tables.add("workorderelement");
                        tables.add("wo_cc");
                        tables.add("workordercomment");
                        tables.add("workordercategory");
                        tables.add("wo_files");
                        tables.add("projects");

                        break;
                    case "TMC":

                        L.i("OPEN_LINK", "UPDATE TOR");

                        // "TM_attendance" appears twice in this list. The list is not
                        // deduplicated, so a repeated name is looked up twice and, if it is found,
                        // synced twice.
                        tables.add("TM_attendance");
                        tables.add("options");
                        tables.add("employee");
                        tables.add("TM_trainingDays");
                        tables.add("subemployees");
                        tables.add("projects");
                        tables.add("TM_attendance");
                        break;
                    case "TTX":
                        L.i("OPEN_LINK", "UPDATE TTX");

                        tables.add("toolboxtalks");
                        tables.add("toolbox_checks");
                        tables.add("toolbox_library");
                        tables.add("toolboxattendance");
                        tables.add("projects");
                        tables.add("employee");
                        tables.add("subcontractors");
                        tables.add("subemployees");
                        tables.add("options");
                        break;
                    case "TOR":
                        L.i("OPEN_LINK", "UPDATE TOR");

                        tables.add("orientations");
                        tables.add("orientationattendance");
                        tables.add("projects");
                        tables.add("employee");
                        tables.add("subcontractors");
                        tables.add("subemployees");
                        tables.add("options");
                        tables.add("TOR_type");
                        tables.add("TOR_list");
                        tables.add("up_orientation");
                        break;
                }
                // check db for sync names

                if (tables.size() > 0) {

                    // Resolves each table name to its sync definition, keeping the list order; the
                    // sync order below follows it.
                    for (String ss : tables

                            ) {

                        // Names with no SyncMaster row come back as null and are dropped without
                        // error, so an unknown table is skipped rather than failing the sync.
                        SyncMaster synctable = Helper_Sync.getSyncName(context, ss);
                        if (synctable != null) {

                            synclist.add(synctable);
                        }
                    }
                }
                UpdateSyncRunnable.UpdaterValues v = new UpdateSyncRunnable.UpdaterValues();

                // With nothing to sync the task still reports "SUCCESS", so onPostExecute opens
                // whatever is already stored locally.
                if (synclist.size() > 0) {
                    L.i("OPEN_LINK", "UPDATE synclist.size " + synclist.size());

                    for (SyncMaster sync : synclist) {
                        try {
                            // A fresh history record per table, stamped with the current time and
                            // starting at result 0 and 0 records, is handed to the helper's
                            // doSync.
                            SyncHistory history = new SyncHistory();

                            history.setName(sync.getName());
                            history.setDate(System.currentTimeMillis());
                            history.setResult(0);
                            history.setRecords(0);

                            // Builds the progress text from the syncing label plus the table's
                            // display name after util_Customer.replaceVariables, for example
                            // "Syncing Projects".
                            newTitle = getResources().getString(R.string.PX_syncing) + " " + util_Customer.replaceVariables(context, sync.getDisplayname());
                            // Posts the title update. The background loop does not wait for it, so
                            // a fast next table can overwrite newTitle before an earlier post
                            // runs.
                            runOnUiThread(changeMessage);


                            Class<?> clazz = null;


                            try {
                                Object obj = null;


                                // The SyncMaster row names the helper class by its fully qualified
                                // name; a name that does not resolve lands in the
                                // ClassNotFoundException catch.
                                clazz = Class.forName(sync.getHelper());

                                try {
                                    // If instantiation fails, obj stays null. Invoking an instance
                                    // method on null then throws NullPointerException, which the
                                    // outer per-table catch turns into "FAILED".
                                    obj = clazz.newInstance();
                                    L.i("OPEN_LINK", "Instantiation : " + sync.getDisplayname());
                                } catch (InstantiationException e) {

                                    e.printStackTrace();
                                    L.i("OPEN_LINK", "InstantiationException: " + sync.getDisplayname());
                                }

                                // The stored connection state is read once per table, just before
                                // that table's doSync call.
                                ConnectionState connectionstate = util_Persist.retrieveConnectionState(context);
                                // The helper must declare a public doSync taking exactly (Context,
                                // ConnectionState, SyncMaster, SyncHistory, Boolean); a different
                                // signature raises NoSuchMethodException.
                                Method doSync = clazz.getMethod("doSync", Context.class, ConnectionState.class, SyncMaster.class,
                                        SyncHistory.class, Boolean.class);
                                // The last argument is passed as false. An exception thrown inside
                                // doSync arrives wrapped as InvocationTargetException.
                                doSync.invoke(obj, context, connectionstate, sync, history, false);

                            } catch (ClassNotFoundException e) {

                                e.printStackTrace();
                                // The reflection failures in these catches are only logged; the
                                // loop moves on to the next table and the task can still finish
                                // with "SUCCESS".
                                L.i("OPEN_LINK", "ClassNotFoundException: " + sync.getDisplayname());
                            } catch (NoSuchMethodException e) {

                                e.printStackTrace();
                                L.i("OPEN_LINK", "NoSuchMethodException: " + sync.getDisplayname());
                            } catch (IllegalArgumentException e) {

                                e.printStackTrace();
                                L.i("OPEN_LINK", "IllegalArgumentException: " + sync.getDisplayname());
                            } catch (IllegalAccessException e) {

                                e.printStackTrace();
                                L.i("OPEN_LINK", "IllegalAccessException: " + sync.getDisplayname());
                            } catch (InvocationTargetException e) {

                                e.printStackTrace();
                                L.i("OPEN_LINK", "InvocationTargetException: " + sync.getDisplayname());
                            }


                        } catch (Exception e) {
                            // Any other exception, including a NullPointerException from invoking
                            // on a null obj, stops the loop at once; the remaining tables are not
                            // synced and the result is "FAILED".
                            L.i("OPEN_LINK", "FAILED " + e.getStackTrace());
                            return "FAILED";
                        } finally {
                            // Runs after every table, whether doSync returned, a reflection catch
                            // logged, or the method is returning "FAILED".
                            v.isRunning = false;
                        }
                    }

                    // Reached only after every table was attempted without an exception escaping
                    // the reflection catches.
                    return "SUCCESS";

                } else {
                    return "SUCCESS";
                }

            } catch (Exception e) {
                // Catches failures outside the per-table loop, such as the table lookups or a null
                // src, so doInBackground never throws.
                L.i("OPEN_LINK", "FAILED " + e.getStackTrace());
                return "FAILED";
            }

        }

        @Override
        public void onPostExecute(String s) {
            // Only "SUCCESS" opens a target screen; "FAILED" goes to the else branch, which shows
            // a toast and closes.
            if (s.equalsIgnoreCase("SUCCESS")) {
                L.i("OPEN_LINK", "SUCCESS: ");

                // The session is read for every module but only used when creating an audit, where
                // it supplies the company.
                Session session = util_Persist.retrieveSession(context);
                switch (src) {
                    case "WO":
                        // Work orders open straight into TaskActivity with the id under "woid",
                        // without checking that the row exists locally.
                        Intent taskintent = new Intent(context, TaskActivity.class);
                        Bundle taskB = new Bundle();
                        taskB.putInt("woid", itemID);
                        taskintent.putExtras(taskB);
                        startActivity(taskintent);
                        finish();
                        L.i("OPEN_LINK", "SUCCESS: ");

                        break;
                    case "EQM":
                        // Looks up the synced maintenance row by itemID; null means the sync did
                        // not bring it down, and the user is told the network was lost.
                        Equipment_Maintenance maintenance = Helper_Equipment_Maintenance.getID(context, itemID);
                        if (maintenance != null) {
                            Bundle b = new Bundle();
                            // Both target screens need the equipment id under "eqid" and the
                            // maintenance id under "mid".
                            b.putInt("eqid", maintenance.equipmentid);
                            b.putInt("mid", itemID);

                            // The master maintenance type, found by the row's type id, holds the
                            // flag that decides whether an NFC card check comes first.
                            Equipment_MasterMaintenance master = Helper_EquipmentMaintenance_Master.getID(context, maintenance.getTypeid());


                            if (master != null) {

                                // The card check only applies on devices that report NFC hardware;
                                // without NFC the wrapper opens directly even when the type asks
                                // for verification.
                                if (context.getPackageManager().hasSystemFeature(
                                        PackageManager.FEATURE_NFC)) {
                                    // only verifyCard if the equipment type has been set to need verifyCard
                                    if (master.getVerifyNFC() == 1) {
                                        // Card verification runs first and receives the ids as
                                        // separate extras, with action 3 used for maintenance.
                                        Intent i = new Intent(context, VerifyCardActivity.class);
                                        i.putExtra("eqid", maintenance.equipmentid);
                                        i.putExtra("mid", itemID);
                                        i.putExtra("action", 3);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(context, Maintenance_Wrapper.class);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        finish();

                                    }
                                } else {
                                    Intent intent = new Intent(context, Maintenance_Wrapper.class);
                                    intent.putExtras(b);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // No master for the maintenance type
                                if (maintenance.getTypeid() == 99) {

                                    // With no master type, a type id of exactly 99 still opens the
                                    // maintenance wrapper; any other id shows the "type missing"
                                    // toast and closes.
                                    Intent intent = new Intent(context, Maintenance_Wrapper.class);
                                    intent.putExtras(b);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // the type was null.
                                    Toast.makeText(context, "Type Missing - Maintenance type missing. Perform a sync and try again", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        } else {


                            // Reached when no maintenance row matches itemID after the sync.
                            Toast.makeText(context, "Network connection lost", Toast.LENGTH_SHORT).show();

                            finish();

                        }
                        break;
                    case "EQI":

                        // Looks up the synced inspection by itemID; a null result shows the
                        // network-lost toast and closes the screen.
                        Equipment_Inspections inspection = Helper_Equipment_Inspections.getID(context, itemID);
                        Bundle b = new Bundle();
                        if (inspection != null) {
                            b.putInt("eqid", inspection.equipmentid);
                            b.putInt("iid", itemID);
                            // "mid" carries the inspection's type id here, while "iid" carries the
                            // inspection id itself.
                            b.putInt("mid", inspection.getTypeid());

                            // When no master inspection matches the type id, none of the branches
                            // below run: no screen opens and the activity is not finished.
                            Equipment_MasterInspections inspections = Helper_EquipmentInspections_Master.getID(context, inspection.getTypeid());
                            if (inspections != null) {
                                // Questions are loaded by the master's inspection id, not by the
                                // type id. The inspection cannot start without them.
                                Equipment_MasterInspection_Questions qs[] = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, inspections.getEquipmentinspectionsId());
                                // A null or empty question set shows the "question missing" toast,
                                // closes the screen and returns before any navigation.
                                if (qs == null || qs.length <= 0) {
                                    Toast.makeText(context, getResources().getText(R.string.PX_question_missing_an_inspection_cannot_be_performed_if_no_questions_exist_perform_a_sync_and_try_again_if_the_issue_persists_contact_your_administrator), Toast.LENGTH_SHORT).show();
                                    finish();
                                    return;
                                }

                                Log.i("ALL_INSPECTION", "qs.lenth " + qs.length);

                                // The same master lookup is repeated with the same type id; its
                                // own null check decides whether navigation happens.
                                Equipment_MasterInspections eqinspections = Helper_EquipmentInspections_Master.getID(context, inspection.getTypeid());
                                if (eqinspections != null) {
                                    if (context.getPackageManager().hasSystemFeature(
                                            PackageManager.FEATURE_NFC)) {
                                        // only verifyCard if the equipment type has been set to need verifyCard
                                        if (eqinspections.getVerifyNFC() == 1) {

                                            Log.i("ALL_INSPECTION", "verify nfc");
                                            Intent i = new Intent(context, VerifyCardActivity.class);
                                            i.putExtra("eqid", inspection.equipmentid);
                                            i.putExtra("iid", itemID);
                                            // Action 1 is passed for inspections, compared with 3
                                            // on the maintenance path; "mid" again carries the
                                            // type id.
                                            i.putExtra("action", 1);
                                            if (inspection != null) {
                                                i.putExtra("mid", inspection.getTypeid());
                                            }
                                            startActivity(i);
                                            finish();
                                        } else {
                                            Log.i("ALL_INSPECTION", "not verify nfc");
                                            Intent intent = new Intent(context, Inspection_Wrapper.class);
                                            intent.putExtras(b);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // nfc not supported
                                        Log.i("ALL_INSPECTION", "no  nfc");
                                        Intent intent = new Intent(context, Inspection_Wrapper.class);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        finish();
                                    }

                                }


                            }
                        } else {
                            // Reached when no inspection row matches itemID after the sync.
                            L.i("OPEN_LINK", "Audit create server null ");


                            Toast.makeText(context, "Network connection lost", Toast.LENGTH_SHORT).show();

                            finish();

                        }

                        break;
                    case "TTX":
                        // Checks whether a local toolbox record already exists for this server id,
                        // so an existing local record is opened rather than a new one.
                        localToolbox = Helper_UP_Toolbox.getToolboxServer(context, itemID);
                        if (localToolbox != null) {
                            Intent ttxintent = new Intent(context, ToolboxView.class);
                            Bundle ttx = new Bundle();
                            // Type 100 opens the existing local record by its local id under
                            // "lttxid". For example, server id 42 stored locally as 7 gives
                            // ttx_type 100 and lttxid 7.
                            ttx.putInt("ttx_type", 100);
                            ttx.putInt("lttxid", localToolbox.getLocalId());
                            ttxintent.putExtras(ttx);
                            startActivity(ttxintent);
                            finish();
                        } else {
                            Intent ttxintent = new Intent(context, ToolboxView.class);
                            Bundle ttx = new Bundle();
                            // Type 200 passes the server id under "ttxid" when no local toolbox
                            // matches it.
                            ttx.putInt("ttx_type", 200);
                            ttx.putInt("ttxid", itemID);
                            ttxintent.putExtras(ttx);
                            startActivity(ttxintent);
                            finish();
                        }
                        L.i("OPEN_LINK", "SUCCESS: ");
                        break;
                    case "TOR":
                        // Same two-way choice as toolbox talks, reusing the "ttx_type", "lttxid"
                        // and "ttxid" keys with OrientationView: 100 with the local id when a
                        // local orientation exists, otherwise 200 with the server id.
                        localOrientation = Helper_UP_Orientation.getOrientationServer(context, itemID);
                        if (localOrientation != null) {
                            Intent orientationintent = new Intent(context, OrientationView.class);
                            Bundle orientation = new Bundle();
                            orientation.putInt("ttx_type", 100);
                            orientation.putInt("lttxid", localOrientation.getLocalId());
                            orientationintent.putExtras(orientation);
                            startActivity(orientationintent);
                            finish();
                        } else {
                            Intent orientationointent = new Intent(context, OrientationView.class);
                            Bundle ttx = new Bundle();
                            ttx.putInt("ttx_type", 200);
                            ttx.putInt("ttxid", itemID);
                            orientationointent.putExtras(ttx);
                            startActivity(orientationointent);
                            finish();
                        }
                        break;
                    case "IA":
                    case "EA":
                        // An upload-side audit already linked to this server id is reopened by its
                        // local id instead of creating a second one.
                        UP_IA_Audit server = Helper_IA_Audit.getServerAudit(context, itemID);
                        if (server != null) {
                            L.i("OPEN_LINK", "Audit main " + itemID);

                            Intent auditIntent2 = new Intent(context, AuditMain.class);
                            Bundle audit2 = new Bundle();
                            audit2.putInt("aid", server.getLocalId());
                            // The same key is written twice with the same value, so the bundle
                            // holds a single "aid" entry.
                            audit2.putInt("aid", server.getLocalId());
                            auditIntent2.putExtras(audit2);
                            startActivity(auditIntent2);
                            finish();
                        } else {
                            // Otherwise the downloaded audit schedule row for itemID is the source
                            // for a new local audit.
                            IA_Audit audit = Helper_IAAudit.getId(context, itemID);
                            if (audit != null) {
                                // Only an audit whose started flag is 0 gets a local copy; any
                                // other value shows "Already started" and closes.
                                if (audit.getStarted() == 0) {
                                    L.i("OPEN_LINK", "Audit create server " + itemID);

                                    UP_IA_Audit up_ia_audit = new UP_IA_Audit();
                                    up_ia_audit.setModule(src);
                                    up_ia_audit.setAuditor(audit.getAuditor());
                                    up_ia_audit.setMasterid(audit.getIaauditId());
                                    up_ia_audit.setStartdate(System.currentTimeMillis());
                                    up_ia_audit.setCompany(session.getCompany());
                                    up_ia_audit.setProjectid(audit.getProjectid());
                                    up_ia_audit.setLocid(audit.getLocid());
                                    up_ia_audit.setTypeid(audit.getTypeid());
                                    // The saved row id is narrowed to int. It becomes the parent
                                    // id for every section row saved below and the key for
                                    // reloading the audit.
                                    int localID = (int) Helper_IA_Audit.Save(context, up_ia_audit);
                                    Gson gson = new Gson();
                                    String[] sectionIDsString = new String[0];
                                    try {
                                        // The sections field is a JSON array of id strings.
                                        // Malformed JSON keeps the empty array, and a null field
                                        // gives null, so the check below covers both.
                                        sectionIDsString = gson.fromJson(audit.getSections(), String[].class);
                                    } catch (JsonSyntaxException e) {
                                        L.i("OPEN_LINK", "JsonSyntaxException " + e.getStackTrace());
                                        e.printStackTrace();
                                    }

                                    if (sectionIDsString != null && sectionIDsString.length > 0) {

                                        for (String sectionIdText : sectionIDsString
                                                ) {
                                            UP_IA_Section up_ia_section = new UP_IA_Section();
                                            // Each entry must be a decimal integer string. For
                                            // example, ["12","15"] saves two included sections,
                                            // sid 12 and sid 15, both with aid set to the new
                                            // local id.
                                            int sid = Integer.parseInt(sectionIdText);
                                            up_ia_section.setAid(localID);
                                            up_ia_section.setSid(sid);
                                            up_ia_section.setIncluded(1);
                                            Helper_IA_Section.Save(context, up_ia_section);
                                        }
                                    }

                                    // open audit
                                    this.audit = Helper_IA_Audit.getAudit(context, localID);
                                    // start audit using the information above
                                    IA_Types type = this.audit != null ? Helper_IAType.getId(context, this.audit.getTypeid()) : null;
                                    // The saved audit is reloaded and its type and project are
                                    // looked up; each lookup yields null when the one before it
                                    // failed.
                                    Project project = this.audit != null ? Helper_Project.getProject(context, this.audit.getProjectid()) : null;

                                    if (type != null && this.audit != null && project != null) {
                                        // StartScheduledAudit runs only when audit, type and
                                        // project all exist, and receives this activity. This
                                        // branch does not call finish itself.
                                        new StartScheduledAudit(type, this.audit, project, UpdateTasks.this, true).execute();
                                    }
                                } else {
                                    Toast.makeText(context, "Already started ", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                L.i("OPEN_LINK", "Audit create server null ");


                                Toast.makeText(context, "Network connection lost", Toast.LENGTH_SHORT).show();

                                finish();
                            }
                        }
                        break;
                    case "TMC":
                        // Training links open TrainingView with the id under "ttxid", without a
                        // local lookup first.
                        Intent cmtintent = new Intent(context, TrainingView.class);
                        Bundle cmt = new Bundle();
                        cmt.putInt("ttxid", itemID);
                        cmtintent.putExtras(cmt);
                        startActivity(cmtintent);
                        finish();
                        break;

                }


            } else {
                // Every "FAILED" result, whatever its cause, shows the same network-lost toast and
                // closes the screen.
                L.i("OPEN_LINK", "Something went wrong: ");


                Toast.makeText(context, "Network connection lost", Toast.LENGTH_SHORT).show();

                finish();
            }

        }
    }
}
