/*
 * Shows the locally stored exported records of one sync module, chosen by the apiName string, and
 * lets the user delete them or open a stored file. apiName comes from the launching intent or,
 * after recreation, from the saved state. onResume reloads the connection state and session, then
 * setHome swaps in the full layout and places the module's list fragment into history_frame.
 * onClick reads a record id from the tapped view's tag, in a format that depends on apiName.
 * showDeleteDialog then confirms, calls the matching helper's deleteLocalData and rebuilds the
 * screen through setHome.
 */
package com.tormevel.flexsummary.flexlibrary.ui.projectSelect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.history.Audit_Exported;
import com.tormevel.flexsummary.flexeq.ui.personal.exportedList.ExportedInspectionList;
import com.tormevel.flexsummary.flexeq.ui.personal.exportedList.ExportedMaintenanceList;
import com.tormevel.flexsummary.flexflratwo.ui.history.FLRA_2_Exported;
import com.tormevel.flexsummary.flexir.ui.history.Exported_History_Incident;
import com.tormevel.flexsummary.flexjrm.ui.history.JobRisk_Exported;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.enviromentalaudit.Helper_EA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng.Helper_UP_SNG_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sng.Helper_UP_SNG_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexsbo.ui.history.Exported_SBO_History;
import com.tormevel.flexsummary.flexsiw.ui.history.ExportedWeeklyInspection_History;
import com.tormevel.flexsummary.flextask.ui.exported.ExportedViewFiles;
import com.tormevel.flexsummary.flextask.ui.exported.Exported_Task;
import com.tormevel.flexsummary.flextmday.ui.history.ExportedTrainingDays;
import com.tormevel.flexsummary.flextoolbox.ui.history.ExportedToolbox;
import com.tormevel.flexsummary.flexwi.ui.history.ExportedWorkplaceInspection_History;
import com.tormevel.flexsummary.ui.profiles.employee.views.ExportedEmployeeObservation;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class ExportedActivity extends BaseActivity {

    /**
     * Application context taken in onCreate; it is used for persistence, for the helpers and to
     * start the viewer intent.
     */
    Context context;
    boolean exportedView = false;
    /**
     * Module key that drives every switch in this class. If neither the extras nor the saved state
     * supply one it stays empty, and an empty key maps to no fragment.
     */
    String apiName="";
    /**
     * Folder chosen in onClick for the file being opened; the file name is appended to it
     * directly.
     */
    String fullPath = "";
    ConnectionState cState;
    Dialog dialog;
    Session sess;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeping apiName lets a recreated activity show the same module again.
        outState.putString("apiName", apiName);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {

        super.onPause();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        // setHome replaces this layout as soon as onResume runs.
        setContentView(R.layout.sync_pending);

        Bundle extras = this.getIntent().getExtras();

        if (extras != null){
            apiName = extras.getString("apiName",apiName);
        }
        // The saved state is read after the extras, so on recreation its value wins.
        if (savedInstanceState != null) {
            apiName = savedInstanceState.getString("apiName",apiName);
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // These are reloaded on every resume, so setHome works with the state most recently
        // persisted.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        setHome();

    }


    public void setHome(){


        // Setting the content view again discards the previous screen, so the fragment below goes
        // into a fresh history_frame. This is also how a deletion refreshes the list.
        setContentView(R.layout.home_responsive_full);
        // Writes back the connection state that onResume just read.
        util_Persist.storeConnectionState(context, cState);

        int screenSize = getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLargeScreen = false;

        if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)||(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)){
            isLargeScreen = true;
        }

        // h starts at 1, which the second switch maps to the EA audit list. The up_ea_audit case
        // leaves it unchanged, so that key ends at 1.
        int h = 1;
        SyncMaster syncMaster = Helper_Sync.getSyncName(context, apiName);

        if (syncMaster!=null){
            // The title comes from the sync entry for apiName when one exists; otherwise the
            // current title stays.
            this.setTitle(syncMaster.getSearchname());
        }
        // A null apiName would throw in the string switch. The catch prints the stack trace and
        // leaves the screen without a list.
        try {
            // First the key is turned into a numeric screen code. Keys not listed, such as
            // up_sng_order or up_sng_photo, get -1, which matches no case below, so no fragment is
            // added.
            switch (apiName) {
                case "up_ia_audit":
                    h = 0;
                    break;
                case "TM_attendance":
                    h = 9;
                    break;
                case "up_eqi_inspection":
                    h = 2;
                    break;
                case "up_eqm_maintenance":
                    h = 3;
                    break;
                case "up_ea_audit":
                    break;

                case "up_toolbox":
                    h = 6;
                    break;
                case "IR_Incident":
                    h = 4;
                    break;
                case "up_sbo_audit":
                    h = 5;
                    break;
                case "up_wo_photo":
                    h = 11;
                    break;
                case "up_wo_order":
                    h = 10;
                    break;
                case "up_si_weeklyInspection":
                    h = 7;
                    break;
                case "up_wi_inspection":
                    h = 8;
                    break;
                case "JRM_Item":
                    h = 13;
                    break;
                case "EmployeeDiscipline":
                    h = 12;
                    break;
                case "FLRAV2":
                    h = 14;
                    break;
                default:
                    h = -1;
                    break;
            }
            // Next, the fragment for that code replaces whatever history_frame held. The commit
            // runs asynchronously after this method returns.
            switch (h) {
                case 1: {
                    // Both audit modules share Audit_Exported and tell it which one to list
                    // through the module argument, EA here and IA below.
                    Fragment fragment = new Audit_Exported();
                    Bundle args = new Bundle();
                    args.putString("module", "EA");
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, fragment).commit();
                    break;
                }
                case 0: {
                    Fragment fragment = new Audit_Exported();
                    Bundle args = new Bundle();
                    args.putString("module", "IA");
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, fragment).commit();
                    break;
                }
                case 2: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedInspectionList()).commit();
                    break;
                }
                case 3: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedMaintenanceList()).commit();
                    break;
                }
                case 4: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new Exported_History_Incident()).commit();
                    break;
                }
                case 5: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new Exported_SBO_History()).commit();
                    break;
                }
                case 6: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedToolbox()).commit();
                    break;
                }
                case 7: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedWeeklyInspection_History()).commit();
                    break;
                }
                case 8: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedWorkplaceInspection_History()).commit();
                    break;
                }
                case 9: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedTrainingDays()).commit();
                    break;
                }
                case 10: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new Exported_Task()).commit();
                    break;
                }
                case 11: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedViewFiles()).commit();
                    break;
                }
                case 12: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new ExportedEmployeeObservation()).commit();
                    break;
                }
                case 13: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new JobRisk_Exported()).commit();
                    break;
                }
                case 14: {
                    getSupportFragmentManager().beginTransaction().replace(R.id.history_frame, new FLRA_2_Exported()).commit();
                    break;
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Dispatches a tap by the view's id. Each branch reads a record id from a view tag whose type
     * depends on apiName, so the code that set the tag and the parsing here must agree on the
     * format.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.active_delete_tag:
                // findViewById with the view's own id returns the view itself, so the tag comes
                // from the tapped TextView and must hold an Integer.
                TextView textView = (TextView) v.findViewById(v.getId());
                showDeleteDialog((Integer) textView.getTag());
                break;
            case R.id.file_delete_local:
            case R.id.history_delete_tag:
                // Photo rows keep an Integer tag on the file_delete_local view.
                if (apiName.equalsIgnoreCase("up_wo_photo") || apiName.equalsIgnoreCase("up_sng_photo")) {
                    showDeleteDialog((Integer) ((ImageView) v.findViewById(R.id.file_delete_local)).getTag());
                }
                else if (apiName.equalsIgnoreCase("up_ia_audit")||apiName.equalsIgnoreCase("JRM_Item")||apiName.equalsIgnoreCase("up_ea_audit")) {
                    // These modules tag the view with a string of the form prefix_id, and the part
                    // after the first underscore is parsed. A tag like x_42 deletes id 42; a tag
                    // with no underscore throws an index exception.
                    String val =(String)((ImageView) v.findViewById(R.id.history_delete_tag)).getTag();
                    showDeleteDialog(Integer.parseInt(val.split("_")[1]));
                }
                else if (apiName.equalsIgnoreCase("FLRAV2"))
                {
                    showDeleteDialog((Integer) ((ImageView) v.findViewById(R.id.history_delete_tag)).getTag());
                }
                else if (apiName.equalsIgnoreCase("up_toolbox") || apiName.equalsIgnoreCase("TM_attendance")) {
                    LinearLayout ll = (LinearLayout) v.findViewById(R.id.history_delete_tag);
                    // Toolbox and attendance rows tag a LinearLayout. Its tag is turned into a
                    // string and parsed only when non-empty, so an empty tag opens no dialog.
                    String inId = ll.getTag().toString();
                    if (inId != null && !inId.equalsIgnoreCase("")){
                        showDeleteDialog(Integer.parseInt(inId));
                    }
                }
                else {
                    // All other modules store an Integer tag on the history_delete_tag image.
                    showDeleteDialog((Integer) ((ImageView) v.findViewById(R.id.history_delete_tag)).getTag());
                }
                break;
            case R.id.file_edit_local:
                // The tag holds name/id: for example, clip.mp4/7 gives the file name clip.mp4 and
                // photo id 7.
                String data = ((ImageView) v.findViewById(v.getId())).getTag().toString();
                String[] split = data.split("/");
                String name = split[0];
                String id = split[1];
                UP_WO_photo wo_photo = Helper_UP_WO_Photo.getID(context, Integer.parseInt(id));
                // Media type 2 points to the videos folder. Anything else, including a record that
                // is not found, uses the other-files folder.
                if (wo_photo != null && wo_photo.getMediaType() == 2) {
                    fullPath = util_FileSystem.getMyVideosPath(context);
                } else {
                    fullPath = util_FileSystem.getMyOtherFilesPath(context);
                }
                File file = new File(fullPath + name);
                // If the file does not exist, the tap does nothing.
                if (file.exists()) {
                    MimeTypeMap map = MimeTypeMap.getSingleton();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The extension is the text after the last dot, so clip.mp4 gives mp4. A name
                    // with no dot yields the whole name, and an unknown extension gives a null
                    // MIME type.
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String type = map.getMimeTypeFromExtension(ext);
                    intent.setDataAndType(Uri.fromFile(file), type);
                    // NEW_TASK is needed because the intent is started from the application
                    // context, not from this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no installed app handles the type, a toast is shown instead of the
                        // launch failing.
                        Toast.makeText(context, getResources().getString(R.string.PX_no_handler_for_this_type_of_file), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.image_delete:
                // Image rows keep an Integer tag on the image_delete view.
                showDeleteDialog((Integer) ((ImageView) v.findViewById(R.id.image_delete)).getTag());
                break;

        }
    }

    /**
     * Asks for confirmation before deleting the record with this id from the current module. The
     * id is final because the Yes listener uses it later.
     */
    public void showDeleteDialog(final int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.PX_confirm_delete));
        builder.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_delete_this));

        // The dialog icon is a font glyph drawn in dark gray at size 25.
        final AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_exclamation_circle_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        icon.setTextSize(25.0F);

        builder.setIcon(icon);

        builder.setPositiveButton(getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {

                    // Routes the deletion to the helper for apiName. This list also covers
                    // up_sng_order and up_sng_photo, which setHome does not show; a key not listed
                    // here deletes nothing but still refreshes the screen.
                    switch (apiName) {
                        case "up_ia_audit":
                            Helper_IA_Audit.deleteLocalData(context, id);
                            break;
                        case "JRM_Item":
                            Helper_UP_JRM_JobRisk.deleteLocalData(context, id);
                            break;
                        case "up_ea_audit":
                            Helper_EA_Audit.deleteLocalData(context, id);
                            break;
                        case "IR_Incident":
                            Helper_UP_IR_Incident.deleteLocalData(context, id);
                            break;
                        case "up_sbo_audit":
                            Helper_SBO_Audit.deleteLocalData(context, id);
                            break;
                        case "up_toolbox":
                            Helper_UP_Toolbox.deleteLocalData(context, id);
                            break;
                        case "up_si_weeklyInspection":
                            Helper_SI_WeeklyInspection.deleteLocalData(context, id);
                            break;
                        case "up_wi_inspection":
                            // This case passes the base context instead of the stored application
                            // context.
                            Helper_WI_Inspection.deleteLocalData(getBaseContext(), id);
                            break;
                        case "up_wo_order":
                            Helper_UP_WO_Order.deleteLocalData(context, id);
                            break;
                        case "up_sng_order":
                            Helper_UP_SNG_WO_Order.deleteLocalData(context, id);
                            break;
                        case "up_wo_photo":
                            Helper_UP_WO_Photo.deleteLocalData(context, id);
                            break;
                        case "up_sng_photo":
                            Helper_UP_SNG_WO_Photo.deleteLocalData(context, id);
                            break;
                        case "TM_attendance":
                            Helper_UP_TM_Attendance.deleteLocalData(context, id);
                            break;
                        case "up_eqi_inspection":
                            Helper_EQI_Inspection.deleteLocalData(context, id);
                            break;
                        case "up_eqm_maintenance":
                            Helper_EQM_Maintenance.deleteLocalData(context, id);
                            break;
                        case "EmployeeDiscipline":
                            Helper_EmployeeDiscipline.deleteLocalData(context, id);
                            break;
                        case "FLRAV2":
                            Helper_UP_FLRA_2.deleteLocalData(context, id);
                            break;
                    }
                } catch (Exception e) {
                    // Failures are only logged; the dialog still closes and the screen is still
                    // rebuilt.
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Rebuilds the layout so the module's list fragment is created again after the
                // deletion.
                setHome();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only dismisses the dialog; no data changes.
                dialog.cancel();
            }
        });

        builder.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs only the first back press, not repeats from a held key. Every key event still goes
        // on to the default handling, so Back closes the activity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            Log.i("ExportedActivity","on key down");
        }
        return super.onKeyDown(keyCode, event);
    }
}
