/*
 * Lists the signed-in user's pending local equipment maintenance records and lets them reopen one
 * for editing or delete it. onCreate loads the persisted connection state and session. onResume
 * checks the session and, only when it passes or the check throws, calls setHome to rebuild the
 * layout, list fragment and toolbar title. Row buttons reach onClick by view id: editing goes
 * through card verification or straight to the maintenance editor, and deleting opens a
 * confirmation whose callback removes the record and calls setHome again. On non-personal devices
 * every user interaction rechecks the session and may finish the screen.
 */
package com.tormevel.flexsummary.flexeq.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.VerifyCardActivity;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.personal.activelists.ActiveMaintenanceList;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;

public class ActiveMaintenance extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected{

	public static final String ARG_STRING_ITEM_ID	 = "item_string";
	Context context;
	ConnectionState cState = null;
	private static final boolean DEBUG = false;	
	Boolean OVER_DEBUG = false; // force the help overlay when true

	Session sess = null;

	/**
	 * Holds the current help overlay, so a later showActivityOverlay call can cancel one still
	 * showing and the Done listener can dismiss it.
	 */
	Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// The application context is kept for helper and persistence calls; the dialog is built
		// with the activity because it needs an activity window.
		context = getApplicationContext();

		// retrieve stored connection state
		cState = util_Persist.retrieveConnectionState(context);

		sess = util_Persist.retrieveSession(context);
		// A placeholder layout that setHome replaces once the session check in onResume passes.
		setContentView(R.layout.sync_pending);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any exception from the check is only logged. When the check fails the screen
			// finishes and setHome is skipped.
			if (!CheckSession.startSession(sess, context, cState)){
				util_Session.killSession(context, LoginActivity.class);
				finish();
				return;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		setHome();
	}


	public void setHome(){
		// Runs on each passing resume and after each delete, so it rebuilds the whole layout and a
		// fresh list fragment rather than updating views in place.
		setContentView(R.layout.content_layout_no_nav_center_title);

		// save connection state
		util_Persist.storeConnectionState(context, cState);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView toolbarText = (TextView) toolbar.findViewById(R.id.toolbar_text);


		// Masks out the screen-size bits; large and xlarge screens compare greater than or equal
		// to SCREENLAYOUT_SIZE_LARGE.
		boolean isLarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		Boolean mDualPane = Boolean.valueOf(isLarge);

		try {
			// replace swaps out the fragment from an earlier setHome, so repeated calls don't
			// stack lists; a failed commit is only logged.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ActiveMaintenanceList()).commit();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		View view = new View(this);

		
		if (toolbarText != null) {
			// Company 0 looks the session id up in the employee table, and any other value looks
			// it up among subcontractor employees; with no record found the title stays unset.
			if (sess.getCompany() == 0) {
				Employee_m use = Helper_Employee.getEmployee(context, sess.getSession_eid());
				if (use != null && toolbarText != null) {
					toolbarText.setText(getResources().getString(R.string.PX_pending_maintenance) + " - " + use.getFirstname()+ " " + use.getSurname());
				}
			} else {	
				SubEmployee_m use = Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
				if (use != null && toolbarText != null) {
					toolbarText.setText(getResources().getString(R.string.PX_pending_maintenance) + " - " + use.getFirstname()+ " " + use.getSurname());
				}
			}	
		}

    // Posting 500 ms later lets the queued layout and fragment work run on the main thread before
    // the overlay opens over it.
    final Handler handler4 = new Handler();
    handler4.postDelayed(new Runnable() {
      @Override
      public void run() {
        showActivityOverlay();
      }
    }, 500);
	}

	/**
	 * The row's local record id travels as an Integer tag on the clicked TextView;
	 * view.findViewById with the view's own id returns that same view.
	 */
	public void onClick(View view) {
		Intent i;
		switch (view.getId()){
		
		case R.id.active_edit_tag:
			int idEdit = (Integer) ((TextView) view.findViewById(view.getId())).getTag();
			i = new Intent(this, Maintenance_Wrapper.class);
			Bundle bundle = new Bundle();

			// When no stored record matches the id, an edit click does nothing.
			UP_EQM_Maintenance maint = Helper_EQM_Maintenance.getMaintenance(context, idEdit);

			if (maint != null) {
				// The master record, found through masterid, is looked up only on NFC devices.
				// VerifyCardActivity with action 4 opens only when NFC is present and the master's
				// verifyNFC is 1; a missing master or any other value opens Maintenance_Wrapper
				// directly with eqid and LOCALIID.
				if ( context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) ) {
					Equipment_MasterMaintenance master = Helper_EquipmentMaintenance_Master.getID(context, maint.getMasterid());

					if (master != null) {
						// start nfc verification
						if (master.getVerifyNFC() == 1) {
							Intent intent = new Intent(context, VerifyCardActivity.class);
							intent.putExtra("eqid", maint.getEqid());
							intent.putExtra("LOCALIID", maint.getLocalId());
							intent.putExtra("action", 4);
							startActivity(intent);	
						} else {
							bundle.putInt("eqid",  maint.getEqid());	
							bundle.putInt("LOCALIID", maint.getLocalId());
							i.putExtras(bundle);
							startActivity(i);	
						}
					} else {
						bundle.putInt("eqid",  maint.getEqid());	
						bundle.putInt("LOCALIID", maint.getLocalId());
						i.putExtras(bundle);
						startActivity(i);	
					}
				} else {
					bundle.putInt("eqid",  maint.getEqid());	
					bundle.putInt("LOCALIID", maint.getLocalId());
					i.putExtras(bundle);
					startActivity(i);	
				}


			}




			break;
		case R.id.active_delete_tag:
			int idDelete = (Integer) ((TextView) view.findViewById(view.getId())).getTag();
			// This activity is the listener, so a confirmed delete comes back through
			// onDialogDeleteLocalSelected.
			util_Dialog.DeleteLocalDialog(this, this, idDelete, 0);
			break;		
		}
	}
	
  private void showActivityOverlay() {
    // Opens when Helper_Overlay.showScreen returns true for the screen key, company and employee,
    // or when OVER_DEBUG is set. Tapping Done saves a HelpOverlay record with that key, company,
    // employee and the current time.
    if (Helper_Overlay.showScreen(context, "flexeq.equipment.my_inspections_new", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG == true ) {
      // dismiss popup if showing.  
      if (dialog != null && dialog.isShowing()) {
        dialog.cancel();
        dialog = null;
      }
      dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
      dialog.setContentView(R.layout.overlay_my_inspections);
      TextView filterMenu = (TextView) dialog.findViewById(R.id.filtermenu);
      TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
      TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);
      TextView b = (TextView) dialog.findViewById(R.id.doneButton);

      Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/Chantelli_Antiqua.ttf");
      filterMenu.setTypeface(tf1);  
      // Unlike ActiveInspections, the parts are joined with a space rather than a line break, and
      // the strings are read through the application context.
      filterMenu.setText(context.getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " " + util_Customer.replaceVariables(context,"%PROJECT%") + ", " + context.getResources().getString(R.string.PX_maintenance_type_and_category));
      textView2.setTypeface(tf1);  
      textView3.setTypeface(tf1);  

      b.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if( dialog != null) {
            if (!isFinishing()){
              if (dialog.isShowing()) {
                dialog.dismiss();
              }
            }
          }
          HelpOverlay over = new HelpOverlay();
          over.setScreen("flexeq.equipment.my_inspections_new");
          over.setCompany(sess.getCompany());
          over.setEmployeeid(sess.getSession_eid());
          over.setDate(System.currentTimeMillis());
          Helper_Overlay.Save(context, over);
        }
      }); 

      // The delayed post may run after the activity began finishing, so the dialog is shown only
      // while it is not.
      if (!isFinishing()){
        if (!dialog.isShowing()) {
          dialog.show();
        }
      } 
    }  
  }
	
	  @Override
		public void onUserInteraction() {
			if (sess != null && (cState != null && cState.getPersonalDevice() == false)) {
				try {
					if (CheckSession.killSession(sess, context, cState)){
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

  @Override
  public void onDialogDeleteLocalSelected(int filter, int itemID, int type) {
    try {
      // A failed delete is only logged; setHome still runs and rebuilds the list from storage.
      Helper_EQM_Maintenance.deleteLocalData(context, itemID);
    } catch (Exception e) {
      e.printStackTrace();
    }
    setHome();    
  }




}
