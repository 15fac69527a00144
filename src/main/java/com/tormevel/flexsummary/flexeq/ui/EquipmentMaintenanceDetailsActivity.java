/*
 * Shows one equipment maintenance record in a fragment. onCreate loads the record named by the
 * "lmid" extra and closes with a toast if none is found. onResume checks the session and sends the
 * user to login if it fails. It then puts a MaintenanceHistoryDetails fragment for the record's id
 * into control_frame. onClick opens the record's PDF link in an outside viewer.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.MaintenanceHistoryDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;

public class EquipmentMaintenanceDetailsActivity extends BaseActivity implements MaintenanceHistoryDetails.updateTitle {

    Context context;
    Session sess = null;
    ConnectionState cState = null;

    private Equipment_Maintenance maintenanceForEquipment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inspection);

        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        // A missing "lmid" reads as 0, and ids of 0 or below skip the lookup. The record then
        // stays null, which leads to the toast and finish.
        int sl = getIntent().getExtras().getInt("lmid", 0);
        if (sl > 0) {
            maintenanceForEquipment = Helper_Equipment_Maintenance.getID(context, sl);
        }

        if (maintenanceForEquipment == null) {
            Toast.makeText(context, getResources().getString(R.string.PX_maintenance_not_found), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * The fragment's title updates are accepted and ignored, so the screen title stays unchanged.
     */
    @Override
    public void doTitle(String title) {
    }

    public void onClick(View v) {
        if (v.getId() == R.id.row_equipment_maintenance_pdf) {
            ImageButton btn = (ImageButton) v.findViewById(R.id.row_equipment_maintenance_pdf);
            // The PDF link is kept as the button's tag. If no installed app can handle ACTION_VIEW
            // for it, the exception is swallowed and nothing happens.
            String pdfurl = (String) btn.getTag();

            try {
                Intent action = new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse(pdfurl));
                startActivity(action);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        try {
            // A failed session check ends the session through util_Session and closes this screen.
            // Exceptions from the check are only printed.
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Fragment currentFragement = null;
        // A new fragment is made on every resume and replaces the previous one. It gets the record
        // id under the same "lmid" key.
        currentFragement = new MaintenanceHistoryDetails();

        Bundle args = new Bundle();
        args.putInt("lmid", maintenanceForEquipment.getEquipmentmaintenancerecordId());
        currentFragement.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.control_frame, currentFragement).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
