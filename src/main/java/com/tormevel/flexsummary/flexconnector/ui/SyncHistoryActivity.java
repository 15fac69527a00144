/*
 * Shows the sync history of one sync item as a list of date, record count and result icon, and
 * offers menu actions to force a sync, export data or open the exported records. The item is
 * picked by the "type" extra of the starting intent and resolved to a SyncMaster once in onCreate.
 * onResume then rebuilds the layout, registers a receiver for the SyncCompleted broadcast and
 * fills the list, and onPause unregisters that receiver. The same SyncMaster drives the history
 * query, the menu icons and visibility, and the syncTYPE extra of the broadcasts sent to
 * Receiver_SyncItem and Receiver_ExportItem. When SyncListAsync broadcasts SyncCompleted while
 * this screen is resumed, the list is rebuilt.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_ExportItem;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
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
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ExportedActivity;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Date;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncHistoryActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Rows for the list adapter, one map per SyncHistory record, keyed "date", "records" and
     * "result"; setHistory replaces it with a fresh list on each rebuild.
     */
    ArrayList<HashMap<String, String>> Items;
    /**
     * Each row gets a new map, so rows already added are not overwritten.
     */
    HashMap<String, String> map;
    /**
     * Application context, used for the history query, the exported-count helpers, the
     * connectivity check and the broadcast intents.
     */
    Context context;
    /**
     * Resolved in onCreate and possibly null; the menu and dialogs test for null, while setHistory
     * dereferences it inside its try, so a null item ends in the no-records toast.
     */
    SyncMaster syncItem;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the intent carries no extras, getExtras returns null and the getString call throws; a
        // missing "type" key passes a null title to Helper_Sync.getSyncName.
        context = getApplicationContext();
        Bundle titlevalue = getIntent().getExtras();
        String title = titlevalue.getString("type");
        syncItem = Helper_Sync.getSyncName(context, title);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The layout is set here rather than in onCreate, so the toolbar and list views are
        // recreated each time the activity comes back to the foreground.
        setContentView(R.layout.history_item_listview);
        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_text);
        // The title is set only when the toolbar layout contains the toolbar_text view.
        if (toolbarTitle != null)
            toolbarTitle.setText("Connect ");
        setSupportActionBar(toolbar);
        // Registered on every resume and unregistered on every pause, so at most one registration
        // is live at a time.
        IntentFilter intentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        registerReceiver(changeStatus, intentFilter);
        setHistory();
        try {
            // Recreating the menu reruns onCreateOptionsMenu, so the delete item's visibility
            // follows the current exported count, for example after returning from
            // ExportedActivity.
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the history rows from Helper_SyncHistory for this sync item and binds them to the
     * list through a new SimpleAdapter; it runs on resume and again on each SyncCompleted
     * broadcast.
     */
    public void setHistory() {
        Boolean isSizeLarge;
        Boolean isLandscape;
        // Masking keeps only the screen size bits, so both large and extra-large screens count as
        // large.
        isSizeLarge = (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        try {
            Items = new ArrayList<HashMap<String, String>>();
            ArrayList<SyncHistory> history = Helper_SyncHistory.getSyncHistory(SyncHistoryActivity.this, syncItem.getName());
            for (SyncHistory h : history) {
                map = new HashMap<>();
                // Result 2 maps to the circle_maintenance drawable, 1 to tick_in_circle_green and
                // any other value to x_in_circle_red. The ids are stored as strings because
                // SimpleAdapter binds a String to an ImageView by parsing it as a resource id.
                if (h.getResult() == 2)
                    map.put("result", Integer.toString(R.drawable.circle_maintenance));
                else if (h.getResult() == 1)
                    map.put("result", Integer.toString(R.drawable.tick_in_circle_green));
                else
                    map.put("result", Integer.toString(R.drawable.x_in_circle_red));

                // Large or landscape screens use util_Date's call with an empty pattern and the
                // true flag. Narrow portrait screens use a two-line pattern: day and short month
                // on the first line, hours and minutes on the second.
                if (isSizeLarge || isLandscape)
                    map.put("date", util_Date.getDate(h.getDate(), "", true));
                else
                    map.put("date", util_Date.getDate(h.getDate(), "dd MMM \n HH:mm", false));
                // Concatenating with "" turns the record count into the text the adapter needs.
                map.put("records", h.getRecords() + "");
                Items.add(map);
            }

            mListView = (ListView) findViewById(R.id.list);
            // The "from" keys and "to" view ids pair up by position: date to history_date, records
            // to history_records, result to history_result.
            SimpleAdapter mSchedule = new SimpleAdapter(this, Items, R.layout.historyitem,
                    new String[]{"date", "records", "result"}, new int[]{R.id.history_date,
                    R.id.history_records, R.id.history_result});
            mListView.setAdapter(mSchedule);
        } catch (Exception e) {
            // Any failure here, such as a null syncItem or a failed query, shows this toast
            // instead of rows. The list keeps its previous adapter, which right after onResume
            // means no adapter at all.
            Toast.makeText(this, getResources().getString(R.string.PX_no_records), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on the main thread, because it is registered without a handler, so setHistory can touch
     * the views directly.
     */
    private final SyncCompleted changeStatus = new SyncCompleted() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the SyncCompleted action triggers a rebuild; any other action is ignored.
            if ("com.tormevel.flexsummary.SyncCompleted".equals(action)) {
                setHistory();
            }
        }
    };

    @Override
    public void onPause() {
        // Balances the registerReceiver call in onResume.
        unregisterReceiver(changeStatus);
        super.onPause();
    }

    /**
     * Builds the menu for the current sync item. White font icons replace the resource icons, and
     * sync direction and exported count decide which actions show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_itemupload, menu);

        MenuItem sync = menu.findItem(R.id.action_force_sync);
        MenuItem export = menu.findItem(R.id.action_export);
        AwsomeFontDrawable exportIcon = new AwsomeFontDrawable(this, R.string.fa_file_export_solid, true, false);
        exportIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        exportIcon.setTextSize(25);
        export.setIcon(exportIcon);

        MenuItem deleteMenu = menu.findItem(R.id.action_delete);
        AwsomeFontDrawable deleteIcon = new AwsomeFontDrawable(this, R.string.fa_trash_alt_solid, true, false);
        deleteIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        deleteIcon.setTextSize(25);
        deleteMenu.setIcon(deleteIcon);

        // With a null syncItem, the sync icon and the export and delete visibility stay as the
        // menu resource defines them.
        if (syncItem != null) {
            // Direction 1 gets a download icon and hides export and delete. Any other direction
            // gets an upload icon, and delete depends on the exported count.
            if (syncItem.getDirection() == 1) {
                AwsomeFontDrawable downloadIcon = new AwsomeFontDrawable(this, R.string.fa_download_solid, true, false);
                downloadIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                downloadIcon.setTextSize(25);

                sync.setIcon(downloadIcon);
                export.setVisible(false);
                deleteMenu.setVisible(false);
            } else {
                AwsomeFontDrawable uploadIcon = new AwsomeFontDrawable(this, R.string.fa_upload_solid, true, false);
                uploadIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                uploadIcon.setTextSize(25);

                sync.setIcon(uploadIcon);

                int count = 0;
                // The API name picks the helper whose exported records are counted; "up_ia_audit"
                // and "up_ea_audit" share Helper_IA_Audit, with kind "IA" and "EA". A name not
                // listed keeps count at 0, which hides delete.
                switch (syncItem.getName()) {
                    case "up_ia_audit":
                        count = Helper_IA_Audit.getExportedListCount(context, "IA");
                        break;
                    case "up_ea_audit":
                        count = Helper_IA_Audit.getExportedListCount(context, "EA");
                        break;
                    case "up_eqi_inspection":
                        count = Helper_EQI_Inspection.getExportedListCount(context);
                        break;
                    case "up_eqm_maintenance":
                        count = Helper_EQM_Maintenance.getExportedListCount(context);
                        break;
                    case "IR_Incident":
                        count = Helper_UP_IR_Incident.getExportedListCount(context);
                        break;
                    case "up_sbo_audit":
                        count = Helper_SBO_Audit.getExportedListCount(context);
                        break;
                    case "up_toolbox":
                        count = Helper_UP_Toolbox.getExportedListCount(context);
                        break;
                    case "up_si_weeklyInspection":
                        count = Helper_SI_WeeklyInspection.getExportedListCount(context);
                        break;
                    case "up_wi_inspection":
                        count = Helper_WI_Inspection.getExportedListCount(context);
                        break;
                    case "TM_attendance":
                        count = Helper_UP_TM_Attendance.getExportedListCount(context);
                        break;
                    case "up_wo_order":
                        count = Helper_UP_WO_Order.getExportedListCount(context);
                        break;
                    case "up_sng_order":
                        count = Helper_UP_SNG_WO_Order.getExportedListCount(context);
                        break;
                    case "up_wo_photo":
                        count = Helper_UP_WO_Photo.getExportedListCount(context);
                        break;
                    case "up_sng_photo":
                        count = Helper_UP_SNG_WO_Photo.getExportedListCount(context);
                        break;
                    case "EmployeeDiscipline":
                        count = Helper_EmployeeDiscipline.getExportedListCount(context);
                        break;
                    case "JRM_Item":
                        count = Helper_UP_JRM_JobRisk.getExportedListCount(context);
                        break;
                    case "FLRAV2":
                        count = Helper_UP_FLRA_2.getExportedListCount(context);
                        break;
                }

                // Delete shows only when at least one exported record exists, because it opens the
                // screen listing those records.
                if (count > 0)
                    deleteMenu.setVisible(true);
                else
                    deleteMenu.setVisible(false);
            }
        }
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the three toolbar actions. Delete opens the exported records, while force sync
        // and export each ask for confirmation in an AlertDialog before sending a broadcast.
        int id = item.getItemId();

        if (id == R.id.action_delete && syncItem != null) {
            // ExportedActivity receives the API name under "apiName" to know which exported
            // records to show.
            Intent historyIntent = new Intent(new Intent(SyncHistoryActivity.this.context, ExportedActivity.class));
            historyIntent.putExtra("apiName", syncItem.getName());
            startActivity(historyIntent);

        } else if (id == R.id.action_force_sync) {
            AlertDialog d = new AlertDialog.Builder(this).create();
            d.setTitle(getResources().getString(R.string.PX_complete_data_sync));
            d.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_sync_this_item));
            d.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The item is checked again at click time, since the dialog can be confirmed
                    // whether or not the item was resolved.
                    if (syncItem == null)
                        return;
                    // With no connection only a toast is shown and nothing is broadcast.
                    if (NetworkUtil.getConnectivityStatusString(context)) {
                        // The explicit intent targets Receiver_SyncItem with the pushItem action
                        // and carries the API name as "syncTYPE"; the sync itself happens in that
                        // receiver.
                        Intent i = new Intent(new Intent(context, Receiver_SyncItem.class));
                        i.setAction("com.tormevel.flexmanager.pushItem");
                        Log.i("SYNC_", syncItem.getName());
                        i.putExtra("syncTYPE", syncItem.getName());
                        sendBroadcast(i);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // An empty listener is enough, because AlertDialog dismisses itself after any button
            // click.
            d.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });


            AwsomeFontDrawable keepCopy = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
            keepCopy.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
            keepCopy.setTextSize(25);
            d.setIcon(keepCopy);

            d.show();
        } else if (id == R.id.action_export) {
            AlertDialog dlog = new AlertDialog.Builder(this).create();
            dlog.setTitle(getResources().getString(R.string.PX_data_export));
            dlog.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_export_data));
            dlog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Asks for read and write storage permissions; onSameThread delivers the
                    // listener callbacks on the calling thread, here the UI thread of the click.
                    Dexter.withActivity(SyncHistoryActivity.this)
                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // check if all permissions are granted
                                    if (report.areAllPermissionsGranted() && syncItem != null) {
                                        // Export is broadcast only when both permissions are
                                        // granted and the item is known; a partial grant sends
                                        // nothing. If any permission is permanently denied,
                                        // app_Permissions shows its settings dialog.
                                        Intent i = new Intent(new Intent(SyncHistoryActivity.this.context, Receiver_ExportItem.class));
                                        i.setAction("com.tormevel.flexmanager.exportItem");
                                        Log.i("sync", syncItem.getName());
                                        i.putExtra("syncTYPE", syncItem.getName());
                                        sendBroadcast(i);
                                    }
                                    // check for permanent denial of any permission
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        // show alert dialog navigating to Settings
                                        app_Permissions.showSettingsDialog(SyncHistoryActivity.this);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // The rationale step is skipped and the request goes on at
                                    // once, so the system prompt reappears without extra
                                    // explanation.
                                    token.continuePermissionRequest();
                                }
                            }).onSameThread()
                            .check();
                }
            });

            dlog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AwsomeFontDrawable exportIcon = new AwsomeFontDrawable(this, R.string.fa_file_export_solid, true, false);
            exportIcon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
            exportIcon.setTextSize(25);
            dlog.setIcon(exportIcon);

            dlog.show();
        }

        // Returns true for every item id, so each selection counts as handled, including ids not
        // matched above.
        return true;
    }

}
