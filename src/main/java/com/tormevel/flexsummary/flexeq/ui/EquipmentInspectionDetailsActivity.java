/*
 * Shows the details of one equipment inspection, chosen by the local id in the "liid" intent
 * extra. onCreate loads that record and finishes with a message when it cannot be found. onResume
 * checks the session and then hosts InspectionHistoryDetails for the record, and onClick opens the
 * inspection's PDF link from a row button. The fragment's doTitle callback does nothing.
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
import com.tormevel.flexsummary.flexeq.ui.inspection.view.InspectionHistoryDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;

public class EquipmentInspectionDetailsActivity extends BaseActivity implements InspectionHistoryDetails.updateTitle{

	Context context;

	private Equipment_Inspections inspectionForEquipment;

	Session sess = null;
	ConnectionState cState = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inspection);
		
		context = this.getApplicationContext();

		// load session
		sess = util_Persist.retrieveSession(context);

		Bundle bundle = getIntent().getExtras();
		// A missing extra reads as 0, which skips the lookup and falls into the not-found branch
		// below.
		int lid = bundle.getInt("liid", 0);
		if(lid > 0){
			inspectionForEquipment = Helper_Equipment_Inspections.getID(context, lid);
		}

		if(inspectionForEquipment==null){
			Toast.makeText(context, getResources().getString(R.string.PX_inspection_not_found), Toast.LENGTH_SHORT).show();
			finish();
		}
        
	}

	public void onClick(View v) {
		if (v.getId() == R.id.row_equipment_inspection_pdf) {
			ImageButton b = (ImageButton) v.findViewById(R.id.row_equipment_inspection_pdf);
			// The button's tag holds the file location as a URI string. If no app can handle
			// ACTION_VIEW for it, the exception is caught and nothing happens.
			String fileName = (String) b.getTag();

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(fileName));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// load cState
		cState = util_Persist.retrieveConnectionState(context);

		// load sessions
		sess = util_Persist.retrieveSession(context);

		try {
			// A rejected session is killed, which leads to LoginActivity. Exceptions from the
			// check are only logged, and the screen carries on.
			if (CheckSession.startSession(sess, context, cState) == false) {
				util_Session.killSession(context, LoginActivity.class);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Use Fragment Activity to show Control Activity	
		Fragment historyFragment = new InspectionHistoryDetails();
		Bundle controlBundle = new Bundle();
    	// The fragment gets the record's getEquipmentinspectionId under the same "liid" key, not
    	// the local id that came in the intent.
    	controlBundle.putInt("liid", inspectionForEquipment.getEquipmentinspectionId());
    	historyFragment.setArguments(controlBundle);

		try{
			getSupportFragmentManager().beginTransaction().replace(R.id.control_frame, historyFragment).commit();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void doTitle(String msg) {
	}
    
}
