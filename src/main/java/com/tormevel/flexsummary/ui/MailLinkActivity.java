/*
 * Routes a notification mail link to the screen for the record it names, using the link's "id" and
 * "src" query parameters. onCreate first requires a stored session with a positive employee id,
 * then requires intent extras, a parseable id and a permission grant for the module code. Each
 * module branch calls its check method, which caches the locally stored record in a field, and
 * then opens the matching screen. A new equipment inspection or maintenance on a device with NFC
 * whose master record demands card verification goes through VerifyCardActivity first. When the
 * record is not stored on the device, the id and module code go to UpdateTasks instead.
 */
package com.tormevel.flexsummary.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain;
import com.tormevel.flexsummary.flexaudit.utils.StartScheduledAudit;
import com.tormevel.flexsummary.flexeq.ui.VerifyCardActivity;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexorientation.ui.doOrientation.OrientationView;
import com.tormevel.flexsummary.flextask.ui.UpdateTasks;
import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;
import com.tormevel.flexsummary.flextmday.ui.doTraining.TrainingView;
import com.tormevel.flexsummary.flextoolbox.ui.doToolbox.ToolboxView;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Stays on screen only long enough to dispatch. Almost every branch of onCreate starts another
 * activity and then finishes this one.
 */
public class MailLinkActivity extends BaseActivity {
    /**
     * Holds the application context, set at the start of onCreate. It serves the data helpers, the
     * toasts and the intents this activity launches.
     */
    Context context;
    /**
     * Restored from persisted storage in onCreate. Its company is stamped onto new local audits,
     * and it is passed to the helpers that look up inspections and maintenance already in
     * progress.
     */
    Session sess;
    /**
     * Holds the result of the last check method run by the switch in onCreate. It starts as true
     * and is reassigned before each branch reads it.
     */
    boolean itemExist = true;
    /**
     * Link id parsed in onCreate, and 0 until then. The toolbox, orientation and training-day
     * check methods read this field rather than their argument, so they give correct results only
     * after onCreate has set it.
     */
    int itemID = 0;
    /**
     * Module code taken from the link's "src" parameter. It is null when the link has no such
     * parameter, and it chooses both the permission check and the switch branch.
     */
    String src = "";
    /**
     * Records cached by the check methods and by the lookups in onCreate: insp,
     * equipment_maintenance, mWorkOrder, serverToolbox, serverOrientation and serverTrainingDay
     * are set by checkX calls. localToolbox and localOrientation hold upload-side records that
     * match a server id.
     */
    Equipment_Inspections insp;
    Equipment_Maintenance equipment_maintenance;
    WorkOrder mWorkOrder;
    ToolboxTalk serverToolbox ;
    UP_TTX_Toolbox localToolbox;
    UP_TOR_Orientation localOrientation;
    Orientations serverOrientation;
    TM_trainingDays serverTrainingDay;
    UP_TM_attendance localTrainingDay;
    /**
     * Local audit reloaded from storage right after it is created from a scheduled server audit.
     * It is handed to StartScheduledAudit.
     */
    UP_IA_Audit currentAudit;
    /**
     * All routing happens here in one pass. Each exit either finishes the activity or has started
     * another screen, apart from a few lookup-miss branches that launch nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.main_layout_left);
        // A stored session whose employee id is zero or negative counts as logged out. killSession
        // is handed LoginActivity as the destination, and this activity finishes without reading
        // the link.
        sess = util_Persist.retrieveSession(context);
        if (sess.getSession_eid() <= 0) {
            sess = new Session();
            util_Session.killSession(context, LoginActivity.class);
            this.finish();
        } else {

            Bundle b = getIntent().getExtras();
            // A launch with no extras Bundle ends here, even if the intent carries a URI. The
            // Bundle b is also reused later as the extras for a new inspection.
            if (b == null) {
                this.finish();
            }
            else {
                Uri data = getIntent().getData();
                if(data != null && !data.equals("") ) {
                    // Both parameters come from the link URI, for example a link ending
                    // "?id=42&src=EQI" gives p "42" and src "EQI". Either can be null when the
                    // parameter is absent.
                    String p = data.getQueryParameter("id");
                    src = data.getQueryParameter("src");
                    try {

                        // Integer.parseInt throws NumberFormatException both for a missing id
                        // (null) and for text such as "42a". The catch below turns that into a
                        // "Wrong id" toast and an early return, so nothing after this point runs
                        // with a bad id.
                        itemID = Integer.parseInt(p);
                        //unsubscribe
                        ConnectionState connectionState = util_Persist.retrieveConnectionState(getApplicationContext());
                        if (connectionState != null) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + connectionState.getCustomerid());
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "Wrong id", Toast.LENGTH_SHORT).show();
                        this.finish();
                        e.printStackTrace();
                        return;
                    }
                    // A link without a src parameter skips the permission check and the switch
                    // entirely. This guard also keeps checkPermissions from switching on a null
                    // string, which would throw NullPointerException.
                    if (src != null) {
                        // A permission refusal finishes the activity in the else branch at the
                        // bottom. Codes that checkPermissions does not list, such as EQI and EQM,
                        // are always allowed there.
                        boolean p_ok = checkPermissions();
                        if (p_ok) {
                            // The cases cover WO, TTX, TOR, TMC, EQI, EQM, IA and EA. Any other
                            // code passes the permission default but matches no case, so no screen
                            // is started.
                            switch (src) {
                                case "WO":
                                    // Work order branch: a work order stored locally opens
                                    // TaskActivity with "woid" set to the link id. Any other
                                    // outcome falls to the UpdateTasks hand-off.
                                    itemExist = checkTaskExist(itemID);
                                    if (itemExist) {
                                        Intent intent = new Intent(context, TaskActivity.class);
                                        Bundle fooder = new Bundle();
                                        fooder.putInt("woid", itemID);
                                        intent.putExtras(fooder);
                                        startActivity(intent);

                                        this.finish();

                                    } else {
                                        Intent intent = null;
                                        try {
                                            // Every module uses the same fallback for an id not
                                            // stored on the device. UpdateTasks receives "itemID"
                                            // and "src" together, so it knows both the record and
                                            // its module.
                                            intent = new Intent(context, UpdateTasks.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("itemID", itemID);
                                            fooder.putString("src", src);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    break;
                                case "TTX":
                                    itemExist = checkToolboxExist(itemID);
                                    if (itemExist) {
                                        //check if toolbox is in local server
                                        localToolbox = Helper_UP_Toolbox.getToolboxServer(context, itemID);
                                        if (localToolbox != null) {
                                            Intent intent = new Intent(this, ToolboxView.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("ttx_type", 100);
                                            fooder.putInt("lttxid", localToolbox.getLocalId());
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();
                                        } else {
                                            Intent intent = new Intent(this, ToolboxView.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("ttx_type", 200);
                                            fooder.putInt("ttxid", itemID);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();
                                        }
                                    } else {
                                        try {
                                            Intent intent = new Intent(context, UpdateTasks.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("itemID", itemID);
                                            fooder.putString("src", src);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "TOR":
                                    itemExist = checkOrientationExist(itemID);
                                    if (itemExist) {
                                        // check if Orientation is in local server
                                        localOrientation = Helper_UP_Orientation.getOrientationServer(context, itemID);
                                        if (localOrientation != null) {
                                            Intent intent = new Intent(context, OrientationView.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("ttx_type", 100);
                                            fooder.putInt("lttxid", localOrientation.getLocalId());
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();
                                        } else {
                                            Intent intent = new Intent(context, OrientationView.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("ttx_type", 200);
                                            fooder.putInt("ttxid", itemID);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();
                                        }
                                    } else {
                                        try {
                                            Intent intent = new Intent(context, UpdateTasks.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("itemID", itemID);
                                            fooder.putString("src", src);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "TMC":
                                    // Training days have a single mode: TrainingView gets the
                                    // server id under "ttxid", with no local-record lookup.
                                    itemExist = checkTrainingDAyExist(itemID);
                                    if (itemExist) {
                                        Intent intent = new Intent(context, TrainingView.class);
                                        Bundle fooder = new Bundle();
                                        fooder.putInt("ttxid", itemID);
                                        intent.putExtras(fooder);
                                        startActivity(intent);
                                        this.finish();
                                    } else {
                                        try {
                                            Intent intent = new Intent(context, UpdateTasks.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("itemID", itemID);
                                            fooder.putString("src", src);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "EQI":
                                    itemExist = checkInspectionExist(itemID);
                                    if (itemExist) {
                                        // Re-reads the inspection that checkInspectionExist has
                                        // just cached in insp, so the null test below mirrors that
                                        // check.
                                        insp = Helper_Equipment_Inspections.getID(context, itemID);
                                        Intent intent = new Intent(this, Inspection_Wrapper.class);
                                        Bundle fooder = new Bundle();
                                        if (insp != null) {
                                            // Looks for an inspection already in progress for this
                                            // id and the inspection's equipment under the current
                                            // session. A hit resumes that record by its local id
                                            // instead of creating a new one.
                                            UP_EQI_Inspection insp_in_progress = Helper_EQI_Inspection.getInspection_MasterID(context, itemID, insp.getEquipmentid(), sess);
                                            if (insp_in_progress != null) {
                                                // The resume path needs the master inspection named
                                                // by the in-progress record. If that master is
                                                // missing, no branch below starts a screen.
                                                Equipment_MasterInspections mi = Helper_EquipmentInspections_Master.getID(context, insp_in_progress.getMid());
                                                if(mi!=null)
                                                {
                                                    PackageManager packageManager = context.getPackageManager();

                                                    // NFC card verification applies only when the device
                                                    // reports the NFC system feature and the master's
                                                    // getVerifyNFC returns 1. Any other value, or no NFC
                                                    // hardware, opens Inspection_Wrapper directly.
                                                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                                                        int verify = mi.getVerifyNFC(); //1 == true, 0 = false
                                                        if (verify == 1) {
                                                            // VerifyCardActivity receives action 2 for resuming
                                                            // an inspection, with the equipment id and the local
                                                            // inspection id.
                                                            fooder = new Bundle();
                                                            Intent intent1 = new Intent(context, VerifyCardActivity.class);
                                                            fooder.putInt("eqid", insp_in_progress.getEqid());
                                                            fooder.putInt("LOCALIID", insp_in_progress.getLocalId());
                                                            fooder.putInt("action", 2);
                                                            intent1.putExtras(fooder);
                                                            startActivity(intent1);
                                                            this.finish();
                                                        }
                                                        else
                                                        {
                                                            fooder.putInt("eqid", insp_in_progress.getEqid());
                                                            fooder.putInt("LOCALIID", insp_in_progress.getLocalId());
                                                            intent.putExtras(fooder);
                                                            startActivity(intent);
                                                            this.finish();
                                                        }


                                                    }else
                                                    {
                                                        fooder.putInt("eqid", insp_in_progress.getEqid());
                                                        fooder.putInt("LOCALIID", insp_in_progress.getLocalId());
                                                        intent.putExtras(fooder);
                                                        startActivity(intent);
                                                        this.finish();
                                                    }
                                                }

                                            } else {
                                                // the new inspection is started with the incoming extras
                                                b.putInt("eqid", insp.equipmentid);
                                                b.putInt("iid", itemID);
                                                b.putInt("mid", insp.getTypeid());
                                                // Here mid is the inspection's type id, which names
                                                // its master inspection. Without that master no
                                                // screen is started, and without any questions for
                                                // it the inspection is refused.
                                                Equipment_MasterInspections mii = Helper_EquipmentInspections_Master.getID(context, insp.getTypeid());
                                                if (mii != null) {
                                                    Equipment_MasterInspection_Questions[] qq = Helper_EquipmentInspectionQuestions.getInspectionQuestions(context, mii.getEquipmentinspectionsId());
                                                    // A null or empty question array shows the toast
                                                    // below and finishes. For example, a master with
                                                    // zero questions never reaches VerifyCardActivity or
                                                    // Inspection_Wrapper.
                                                    if (qq != null && qq.length > 0) {
                                                        // Fetches the same master as mii by the same type
                                                        // id, so in practice it is found whenever mii was.
                                                        Equipment_MasterInspections mi = Helper_EquipmentInspections_Master.getID(context, insp.getTypeid());
                                                        if (mi != null) {

                                                            PackageManager packageManager = context.getPackageManager();

                                                            if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                                                                int verify = mi.getVerifyNFC(); //1 == true, 0 = false
                                                                if (verify == 1) {
                                                                    fooder = new Bundle();
                                                                    Intent intent1 = new Intent(context, VerifyCardActivity.class);
                                                                    fooder.putInt("eqid", insp.equipmentid);
                                                                    fooder.putInt("iid", itemID);
                                                                    // Action 1 tells VerifyCardActivity that this is a
                                                                    // new inspection. It is sent with equipment id,
                                                                    // inspection id and master type id, where the resume
                                                                    // path sent action 2 with a local id instead.
                                                                    fooder.putInt("action", 1);
                                                                    if (insp != null)
                                                                        fooder.putInt("mid", insp.getTypeid());
                                                                    intent1.putExtras(fooder);
                                                                    startActivity(intent1);
                                                                    this.finish();
                                                                } else {
                                                                    Intent intent1 = new Intent(context, Inspection_Wrapper.class);
                                                                    intent1.putExtras(b);
                                                                    startActivity(intent1);
                                                                    this.finish();
                                                                }

                                                            } else {
                                                                Intent intent1 = new Intent(context, Inspection_Wrapper.class);
                                                                intent1.putExtras(b);
                                                                startActivity(intent1);
                                                                this.finish();
                                                            }
                                                        }

                                                    } else {

                                                        Toast.makeText(context, context.getResources().getText(R.string.PX_question_missing_an_inspection_cannot_be_performed_if_no_questions_exist_perform_a_sync_and_try_again_if_the_issue_persists_contact_your_administrator), Toast.LENGTH_SHORT).show();
                                                        this.finish();
                                                    }

                                                }
                                            }

                                        }
                                    } else {
                                        try {
                                            Intent intent = new Intent(context, UpdateTasks.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("itemID", itemID);
                                            fooder.putString("src", src);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "EQM":
                                    itemExist = checkMaintenanceExist(itemID);
                                    if (itemExist) {
                                        // Re-reads the maintenance record already cached by
                                        // checkMaintenanceExist. The later branches read its
                                        // equipmentid and type id.
                                        equipment_maintenance = Helper_Equipment_Maintenance.getID(context, itemID);
                                        Intent intent = new Intent(this, Maintenance_Wrapper.class);

                                        Bundle fooder = new Bundle();
                                        if (equipment_maintenance != null) {
                                            // Finds maintenance already in progress for this id
                                            // and session. A hit resumes it by local id and
                                            // equipment id, with action 4 when card verification
                                            // is required.
                                            UP_EQM_Maintenance mTemp = Helper_EQM_Maintenance.getMaintenance_MaintenaceID(context, itemID, sess);
                                            if (mTemp != null) {

                                                PackageManager packageManager = context.getPackageManager();

                                                if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                                                    // Unlike the inspection resume path, a missing
                                                    // maintenance master here does not block anything.
                                                    // On an NFC device the else branch opens
                                                    // Maintenance_Wrapper directly.
                                                    Equipment_MasterMaintenance mm= Helper_EquipmentMaintenance_Master.getID(context,mTemp.getMasterid());
                                                    if(mm!=null)
                                                    {
                                                        int verify = mm.getVerifyNFC(); //1 == true, 0 = false
                                                        if (verify == 1) {

                                                            Intent intent1 = new Intent(context, VerifyCardActivity.class);
                                                            fooder.putInt("eqid", mTemp.getEqid());
                                                            fooder.putInt("LOCALIID", mTemp.getLocalId());
                                                            fooder.putInt("action", 4);
                                                            intent1.putExtras(fooder);
                                                            startActivity(intent1);
                                                            this.finish();
                                                        }
                                                        else
                                                        {
                                                            fooder.putInt("eqid", mTemp.getEqid());
                                                            fooder.putInt("LOCALIID", mTemp.getLocalId());
                                                            intent.putExtras(fooder);
                                                            startActivity(intent);
                                                            this.finish();
                                                        }
                                                    }else
                                                    {
                                                        fooder.putInt("eqid", mTemp.getEqid());
                                                        fooder.putInt("LOCALIID", mTemp.getLocalId());
                                                        intent.putExtras(fooder);
                                                        startActivity(intent);
                                                        this.finish();
                                                    }
                                                } else {
                                                    fooder.putInt("eqid", mTemp.getEqid());
                                                    fooder.putInt("LOCALIID", mTemp.getLocalId());
                                                    intent.putExtras(fooder);
                                                    startActivity(intent);
                                                    this.finish();
                                                }

                                            } else {
                                                // New maintenance: "mid" carries the link's
                                                // maintenance id here, whereas in the EQI branch
                                                // "mid" carried a type id. The master maintenance is
                                                // found through equipment_maintenance's type id.
                                                fooder = new Bundle();
                                                fooder.putInt("eqid", equipment_maintenance.equipmentid);
                                                fooder.putInt("mid", itemID);
                                                Equipment_MasterMaintenance masterMaintenance_tt = null;

                                                masterMaintenance_tt = Helper_EquipmentMaintenance_Master.getID(context, equipment_maintenance.getTypeid());

                                                if (masterMaintenance_tt != null) {

                                                    PackageManager packageManager = context.getPackageManager();

                                                    //Check for equipment maintenance Verify NFC on Start
                                                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
                                                        int verify = masterMaintenance_tt.getVerifyNFC(); //1 == true, 0 = false
                                                            if (verify == 1) {

                                                                Intent intent1 = new Intent(context, VerifyCardActivity.class);
                                                                fooder.putInt("eqid", equipment_maintenance.equipmentid);
                                                                fooder.putInt("mid", itemID);
                                                                // Action 3 marks a new maintenance for
                                                                // VerifyCardActivity. It sends the same eqid and mid
                                                                // that Maintenance_Wrapper would otherwise receive.
                                                                fooder.putInt("action", 3);
                                                                intent1.putExtras(fooder);
                                                                startActivity(intent1);
                                                                this.finish();

                                                            } else
                                                            {
                                                                intent = new Intent(context, Maintenance_Wrapper.class);
                                                                intent.putExtras(fooder);
                                                                startActivity(intent);
                                                                this.finish();
                                                            }

                                                    } else
                                                        {
                                                            intent = new Intent(context, Maintenance_Wrapper.class);
                                                            intent.putExtras(fooder);
                                                            startActivity(intent);
                                                            this.finish();

                                                        }

                                                }else {
                                                    // Type id 99 is the one case allowed without a
                                                    // master maintenance record. It opens
                                                    // Maintenance_Wrapper with eqid and mid, and the
                                                    // break leaves the switch so the toast below is
                                                    // skipped.
                                                    if(equipment_maintenance.getTypeid()==99)
                                                    {
                                                        intent = new Intent(context, Maintenance_Wrapper.class);
                                                        intent.putExtras(fooder);
                                                        startActivity(intent);
                                                        this.finish();
                                                        break;
                                                    }
                                                    // Any other missing type only shows this toast. The
                                                    // activity is not finished on this path.
                                                    Toast.makeText(context, "Type Missing - Maintenance type missing. Perform a sync and try again", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    } else {
                                        try {
                                            Intent intent = new Intent(context, UpdateTasks.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("itemID", itemID);
                                            fooder.putString("src", src);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "IA":
                                case "EA":
                                    // IA and EA share one flow. The module code itself is stored
                                    // on a newly created local audit through setModule, so the two
                                    // stay distinguishable afterwards.
                                    itemExist = checkAuditExist(itemID);
                                    if (itemExist) {
                                        IA_Audit served_ia_audit = null;
                                        //check if a local audit already exists for this server audit
                                        UP_IA_Audit localAudit = Helper_IA_Audit.getServerAudit(context,itemID);
                                        if(localAudit==null)
                                        {
                                            served_ia_audit = Helper_IAAudit.getId(context,itemID);
                                            if(served_ia_audit!=null)
                                            {

                                                // A server audit whose started flag is 0 is copied
                                                // into a new local audit. Any other value means it
                                                // was already started, so the activity only shows a
                                                // toast and finishes.
                                                if(served_ia_audit.getStarted() == 0)
                                                {
                                                    UP_IA_Audit audit = new UP_IA_Audit();
                                                    audit.setModule(src);
                                                    audit.setAuditor(served_ia_audit.getAuditor());
                                                    audit.setMasterid(served_ia_audit.getIaauditId());
                                                    // The start date is the current time in epoch
                                                    // milliseconds. Company comes from the session, and
                                                    // master, auditor, project, location and type ids
                                                    // come from the server audit.
                                                    audit.setStartdate(System.currentTimeMillis());
                                                    audit.setCompany(sess.getCompany());
                                                    audit.setProjectid(served_ia_audit.getProjectid());
                                                    audit.setLocid(served_ia_audit.getLocid());// set loc id
                                                    audit.setTypeid(served_ia_audit.getTypeid()); // set type id

                                                    // Save returns the new row's id, cast to int here.
                                                    // That local id links each section row below and is
                                                    // used to reload the audit.
                                                    int localsid = (int) Helper_IA_Audit.Save(context, audit);

                                                    Gson sections_gson = new Gson();
                                                    // Starts as an empty array so that a
                                                    // JsonSyntaxException leaves no sections to save.
                                                    // The null check below covers a null result from
                                                    // Gson.
                                                    String[] sections = new String[0];
                                                    try {
                                                        // The server stores the audit's sections as a JSON
                                                        // array of strings, for example ["3","7"], which
                                                        // becomes two section rows with sid 3 and 7.
                                                        sections = sections_gson.fromJson(served_ia_audit.getSections(), String[].class);
                                                    } catch (JsonSyntaxException e) {
                                                        //sections are not valid JSON
                                                        e.printStackTrace();
                                                    }

                                                    if (sections != null) {
                                                        if (sections.length > 0) {
                                                            for (String section : sections) {
                                                                //save sections to project section table.
                                                                UP_IA_Section projSection = new UP_IA_Section();
                                                                // Each entry must be a decimal integer string. Every
                                                                // saved section is marked included (1) and attached
                                                                // to the new local audit id.
                                                                int id = Integer.parseInt(section);
                                                                projSection.setAid(localsid);
                                                                projSection.setSid(id);
                                                                projSection.setIncluded(1);
                                                                Helper_IA_Section.Save(context, projSection);
                                                            }
                                                        }
                                                    }

                                                    // Reloads the audit just saved so it carries its
                                                    // stored local id. Its type id and project id then
                                                    // select the IA_Types and Project records.
                                                    currentAudit = Helper_IA_Audit.getAudit(context,localsid);

                                                    IA_Types tt = Helper_IAType.getId(context,currentAudit.getTypeid());
                                                    Project pp = Helper_Project.getProject(context,currentAudit.getProjectid());
                                                    if(tt!=null)
                                                    {
                                                        if(currentAudit!=null)
                                                        {
                                                            if(pp!=null)
                                                            {
                                                                // The scheduled audit starts only when type, audit
                                                                // and project are all found. This activity is passed
                                                                // as the host and is not finished on this path.
                                                                StartScheduledAudit startScheduledAudit = new StartScheduledAudit(tt,currentAudit,pp,MailLinkActivity.this, true);
                                                                startScheduledAudit.execute();
                                                            }
                                                        }
                                                    }



                                                }
                                                else
                                                {
                                                    //already started
                                                    Toast.makeText(context,"Audit already started",Toast.LENGTH_SHORT).show();
                                                    this.finish();
                                                }


                                            }
                                        } else
                                        {
                                            // Resumes the existing local audit in AuditMain by its
                                            // local id, without touching the server audit's
                                            // started flag.
                                            Intent intent = new Intent(context, AuditMain.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("aid", localAudit.getLocalId());
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();

                                        }

                                    } else {
                                        try {
                                            Intent intent = new Intent(context, UpdateTasks.class);
                                            Bundle fooder = new Bundle();
                                            fooder.putInt("itemID", itemID);
                                            fooder.putString("src", src);
                                            intent.putExtras(fooder);
                                            startActivity(intent);
                                            this.finish();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                        } else {
                            this.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the module code to a permission check with a required level: WO needs level 1, while
     * TOR, TMC, TTX, EA and IA need level 2. The caller must pass a non-null src, because a switch
     * on a null String throws NullPointerException.
     */
    public boolean checkPermissions() {
        boolean p_ok = false;
        switch (src)
        {
            case "WO" :
                p_ok = util_Permissions.checkP(context, "WO", 1);
                break;
            case "TOR" :
                p_ok = util_Permissions.checkP(context, "TOR", 2);
                break;
            case "TMC" :
                p_ok = util_Permissions.checkP(context, "TMC", 2);
                break;
            case "TTX":
                p_ok = util_Permissions.checkP(context, "TTX", 2);
                break;
            case "EA" :
                p_ok = util_Permissions.checkP(context, "EA", 2);
                break;
            case "IA" :
                p_ok = util_Permissions.checkP(context, "IA", 2);
                break;
            // Codes not listed here, including EQI and EQM, are allowed without a check.
            default :
                p_ok = true;
        }

        return p_ok;
    }


    /**
     * Caches the inspection in insp as a side effect. The EQI branch relies on that field, for
     * example reading insp.equipmentid when starting a new inspection.
     */
    private boolean checkInspectionExist(int itemID) {
        insp = Helper_Equipment_Inspections.getID(context, itemID);
        if (insp != null) {
            return true;
        }

        return false;
    }

    /**
     * Caches the maintenance record in equipment_maintenance. It returns true exactly when the
     * lookup for the given id is non-null.
     */
    private boolean checkMaintenanceExist(int itemID) {
        equipment_maintenance = Helper_Equipment_Maintenance.getID(context, itemID);
        if (equipment_maintenance != null) {
            return true;
        }
        return false;
    }

    /**
     * Caches the work order in mWorkOrder and reports whether the id is stored locally. It looks
     * up its argument, which onCreate passes as itemID.
     */
    public boolean checkTaskExist(int item) {
        mWorkOrder = Helper_WorkOrder.getOrder(getApplicationContext(), item);
        if (mWorkOrder != null) {
            return true;
        }

        return false;

    }

    /**
     * Ignores its argument and looks up the itemID field, caching the course in serverToolbox. It
     * must be called after onCreate has parsed the link id, or it looks up id 0.
     */
    public boolean checkToolboxExist(int item) {
        serverToolbox = Helper_ToolboxTalks.getCourse(context, itemID);
        if (serverToolbox != null) {
            return true;
        }

        return false;

    }

    /**
     * Looks up the itemID field, not id, and caches the result in serverOrientation. The
     * call-order rule of checkToolboxExist applies here too.
     */
    public boolean checkOrientationExist(int id) {
        serverOrientation = Helper_Orientations.getCourse(context, itemID);
        if (serverOrientation != null) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the itemID field and caches the result in serverTrainingDay. A non-null result
     * sends the TMC branch to TrainingView.
     */
    public boolean checkTrainingDAyExist(int id) {
        serverTrainingDay = Helper_TM_trainingDays.getId(context, itemID);
        if (serverTrainingDay != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses its argument and caches nothing. The IA and EA branch fetches the server audit again
     * when it needs the record.
     */
    public boolean checkAuditExist(int itemId)
    {
        IA_Audit served_ia_audit = Helper_IAAudit.getId(context,itemId);
        if (served_ia_audit != null) {
            return true;
        }

        return false;

    }
}
