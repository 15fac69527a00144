/*
 * Lets a user queue equipment for check-in by scanning NFC tags, then submit the whole queue. On
 * resume, a session with a project (and, on a shared device, a signed-in employee with an
 * unexpired timeout) enables NFC foreground dispatch, shows the control fragment and rebuilds the
 * active list. onNewIntent checks a tag's length and customer and passes type 02 tags to
 * setEquipment, which saves a local check-in record and appends to controlIDS and controlEQ. Those
 * two lists are the shared state: updateEquipment sends controlIDS to the list fragment, controlEQ
 * guards against duplicates and leaving with unsubmitted items, and both survive recreation
 * through the saved instance state. SubmitTask marks the queued records submitted, zeroes each
 * equipment's assignment and broadcasts a sync request.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.in.views.Equipment_ActiveList;
import com.tormevel.flexsummary.flexeq.ui.in.views.Equipment_Control;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Locale;

/**
 * CheckInAssets
 * Checks in equipment scanned via NFC tags
 */

public class CheckInAssets extends BaseActivity implements util_Dialog.onDialogSelected {

	/**
	 * Application context, set in onCreate and used by the persistence helpers, the toasts and
	 * SubmitTask; it outlives this activity.
	 */
	Context context;
	Toolbar toolbar;
	
	// checkIn Data encapsulator
	UP_EQA_CheckIn[] in ;
	
	// control NFC
	private NfcAdapter mAdapter;

	// last scanned equipment id
	String s_eqid;
	
	// Overlay
	Dialog dialog;
	
	// DEBUGGER
	Boolean OVER_DEBUG = false;
	
	// Element Objects
	Project aProject = null;
	/**
	 * Connection state and session are reloaded from persisted storage on every onResume. The
	 * session is also read in onCreate because the delayed overlay needs its company and employee
	 * id.
	 */
	ConnectionState cState = null;
	Session sess = null;
	
	// ArrayList to control active equipment 
	public ArrayList<Integer> controlIDS = new ArrayList<Integer>();
	/**
	 * Queues for this screen. controlIDS holds the local database ids returned by
	 * Helper_EQ_CheckIn.Save, and controlEQ holds the scanned equipment ids as strings.
	 * setEquipment appends to both in the same step. The list remove button updates controlEQ and
	 * deletes the database records.
	 */
	public ArrayList<String> controlEQ = new ArrayList<String>();

	/**
	 * Set by setElement on every lookup; setEquipment reads this field instead of setElement's
	 * return value.
	 */
	boolean exist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.responsive_checkin_);
		context = this.getApplicationContext();

		// Loaded here, before onResume, because the overlay runnable posted below reads sess.
		sess = util_Persist.retrieveSession(context);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Handler h = new Handler();
		// The help overlay is shown 500 ms after creation, through a handler on the main thread.
		h.postDelayed(new Runnable() {
			public void run() {

				showActivityOverlay();

			}
		}, 500);

		// On recreation both queues are restored from the keys written in onSaveInstanceState.
		if(savedInstanceState!=null){
			// retrieve controlIDs in SaveInstanceState
			controlIDS = savedInstanceState.getIntegerArrayList("control");
			controlEQ = savedInstanceState.getStringArrayList("controlEQ");
		}

	}

	private void showActivityOverlay() {

		// The overlay appears only when Helper_Overlay.showScreen reports it for this screen key,
		// company and employee, or when OVER_DEBUG is set.
		if(Helper_Overlay.showScreen(context, "flexeq.equipment.flex_equipment_in", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG){

			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_equipment_flex_equipment_in);
			final TextView textview1 = (TextView)dialog.findViewById(R.id.textView1);
			final TextView textview3 = (TextView)dialog.findViewById(R.id.textView3);
			final TextView project = (TextView)dialog.findViewById(R.id.textView2);
			final TextView inflater = (TextView)dialog.findViewById(R.id.doneButton);

			Typeface face=Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");  
			textview1.setTypeface(face);
			String projectname = util_Customer.replaceVariables(context, "%PROJECT%");
			String projectTxt =getResources().getString(R.string.PX_current)+" " + projectname;
			project.setText(projectTxt); 
			project.setTypeface(face); 
			textview3.setTypeface(face);

			// The done button dismisses the overlay and saves a HelpOverlay record under the same
			// screen key, company and employee that showScreen is later queried with.
			inflater.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(dialog != null) {
						if (dialog != null && !isFinishing() && dialog.isShowing()) {
				    		dialog.dismiss();
				    	}
					}
					
					// save to markComplete
					HelpOverlay ho = new HelpOverlay();
					ho.setScreen("flexeq.equipment.flex_equipment_in");
					ho.setCompany(sess.getCompany());
					ho.setEmployeeid(sess.getSession_eid());
					ho.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, ho);
				}});

			// The dialog is shown only while the activity is not finishing and the dialog is not
			// already visible.
			if (!isFinishing())
            {
				if(dialog != null) {
	    			if (!dialog.isShowing()) {
	    				dialog.show();
	    			}
				}
            }

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// load cState
		cState = util_Persist.retrieveConnectionState(context);

		// load session
		sess = util_Persist.retrieveSession(context);

		// Check Phone for NFC support
		mAdapter = NfcAdapter.getDefaultAdapter(this); 
		// Now we can check for Persisted Projects
		if(cState != null && sess != null && (sess.getSession_pid() >0) && (cState.getPersonalDevice() || !cState.getPersonalDevice() && sess.getSession_eid()>0 && sess.getSession_timeout()>System.currentTimeMillis())){
			// get current project
			aProject = Helper_Project.getProject(context, sess.getSession_pid());

			// Set timeout for Session
        	sess.setSession_timeout((System.currentTimeMillis()+(3600 * 1000L)));
        	// The timeout is first set to one hour from now. On a non-personal device it is
        	// overwritten with 20 minutes (1200 * 1000 = 1,200,000 ms), so shared devices expire
        	// sooner in the check above.
        	if(!cState.getPersonalDevice())sess.setSession_timeout((System.currentTimeMillis()+(1200 * 1000L)));
        	// Persisting the refreshed timeout is what lets the next onResume pass the expiry
        	// check.
        	util_Persist.storeSession(context, sess);

			// Set NFC to activate onResume
			util_NFC.setNfcAdapter(mAdapter, this);

			// Use Fragment Activity to show Control Activity
			try{
				// A fragment commit can throw IllegalStateException once state has been saved, so
				// failures here are only logged.
				getSupportFragmentManager().beginTransaction().replace(R.id.control_frame, new Equipment_Control()).commit();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// get Openequipment and populate
			updateEquipment();


			// Get Current ScreenSize
			Boolean isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			
			// Check For Landscape
			Boolean isLandscape = false;
			if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				isLandscape = true;
			}
			
			// On large screens or in landscape the title adds the project reference in brackets;
			// otherwise only the cleaned site name follows the check-in label.
			if(isLargeScreen || isLandscape){
				// Load ProjectName if not null
				if(aProject != null)setTitle(getResources().getString(R.string.PX_ASSETLABEL_check_in) +" - " + util_String.cleanName(aProject.getSitename()) + " [ " + aProject.getProjectReference() + " ]");
			
			}else{
				// Load ProjectName if not null
				if(aProject != null)setTitle(getResources().getString(R.string.PX_ASSETLABEL_check_in) +" - " + util_String.cleanName(aProject.getSitename()));
			}

		}else{
			// we need to go to project selection
			startActivity(new Intent(this, ProjectSelect.class));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// mAdapter is null on devices without NFC. Foreground dispatch, enabled in onResume
		// through util_NFC, has to be turned off again whenever the activity pauses.
		if(mAdapter != null)mAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onClick
	 * Process onClicks
	 */
	public void onClick(View v){
		// Called from the layout for three buttons: close, submit and remove of one list row.
		int id = v.getId();
		if(id == R.id.button_remove){
			finish();
		}else if(id == R.id.button_submit){
			if(controlEQ.size()>0){
				
				// Submit needs at least one queued equipment id. exit=false keeps the activity
				// open, and its queues are reset after a successful submit.
				SubmitTask st = new SubmitTask(context, controlIDS, false);
				st.execute();
				
			}else{
				Toast.makeText(context, getResources().getString(R.string.PX_fill_in_all_details_before_submitting), Toast.LENGTH_SHORT).show();
			}

		}else if(id == R.id.list_button_remove){
			//figure out what to remove
			String removeIDS = (String) v.getTag(); 

			in = Helper_EQ_CheckIn.getListEquipment(context, removeIDS);
			// The row's tag holds its local ids. The records are read first so their equipment ids
			// can be dropped from controlEQ.
			for (UP_EQA_CheckIn up_EQA_CheckIn : in) {

				//remove from ArrayList 
				for(int i=0; i<controlEQ.size();i++){

					// The match is case-insensitive on the string form of the equipment id; for
					// example, eqid 42 matches "42".
					Boolean exist = controlEQ.get(i).equalsIgnoreCase(""+up_EQA_CheckIn.getEqid());
					if(exist){
						controlEQ.remove(controlEQ.get(i));
					}

				}

			}

			// Deletion must follow the lookup above, which needs the rows to still exist. The list
			// is then rebuilt from controlIDS.
			Helper_EQ_CheckIn.deleteIDs(context, removeIDS);
			updateEquipment();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		// Save the controlIDS integer array in saved instance state.
		savedInstanceState.putIntegerArrayList("control", controlIDS);
		// Both queues are stored under the keys that onCreate reads back.
		savedInstanceState.putStringArrayList("controlEQ", controlEQ);
		super.onSaveInstanceState(savedInstanceState);
	}

	Boolean setElement(String checkElement){

		// Stops at the first case-insensitive match in controlEQ. It both sets and returns exist,
		// so an empty queue gives false.
		exist = false;
		for (int i=0; i<controlEQ.size(); i++){
			if (controlEQ.get(i).equalsIgnoreCase(checkElement)){
				exist = true;
				break;
			}else{
				exist = false;
			}
		}
		return exist;
	}

	/**
	 * setEquipment
	 */
	public void setEquipment(String aTag){

		// Type 02 is Equipment Identifier
		int aEquipmentID = util_NFC.getIDFromTag(aTag);
		// The int form and the string form both come from util_NFC.getIDFromTag, so the saved eqid
		// and the duplicate key agree.
		s_eqid = String.valueOf(util_NFC.getIDFromTag(aTag));

		setElement(s_eqid);

		// Only an equipment id not already queued creates a record. The record gets the employee
		// id, the time in seconds (milliseconds / 1000) and submitted=0, and the returned local id
		// goes into controlIDS so that submit and the list can find it.
		if(!exist){

			// save active Equipment to db
			UP_EQA_CheckIn save = new UP_EQA_CheckIn();
			save.setBy(sess.getSession_eid());
			save.setEqid(aEquipmentID);
			save.setDate(System.currentTimeMillis()/1000L);
			save.setSubmitted(0);
			int sLID = (int) Helper_EQ_CheckIn.Save(context, save);
			save.setLocalId(sLID);
			controlIDS.add(sLID);
			controlEQ.add(s_eqid);
			updateEquipment();

		}else{

			// already added Display error
			Toast.makeText(context, getResources().getString(R.string.PX_ASSETLABEL_already_added), Toast.LENGTH_SHORT).show();

		}
	}
	
	/**
	 * clearEquipment
	 */
	public void clearEquipment(){
		
		// Clear stored check-ins
		Helper_EQ_CheckIn.clearIDS(context, controlIDS);
		
		// The list fragment gets the BYPASS marker, the same value updateEquipment sends when
		// controlIDS is empty.
		controlIDS = new ArrayList<Integer>();

		Fragment equipmentFragment = new Equipment_ActiveList();
		Bundle controlBundle = new Bundle();
		controlBundle.putString("control", "BYPASS");
		equipmentFragment.setArguments(controlBundle);

		// show active equipment list
		getSupportFragmentManager().beginTransaction().replace(R.id.equipment_frame, equipmentFragment).commit();

	}
	
	/**
	 * updateEquipment
	 */
	public void updateEquipment(){

		String[] items;
		// The fragment gets the local ids joined by ", ", so [5, 9] becomes "5, 9". An empty queue
		// sends the single marker "BYPASS" instead.
		if(controlIDS.size()>0){
			items = new String[controlIDS.size()];

			// loop through controllIDS and transform to String Array
			int i=0;
			for (Integer integer : controlIDS) {
				items[i++] = String.valueOf(integer);
			}

		}else{
			items = new String[1];
			items[0] = "BYPASS";

		}

		Bundle bundle = new Bundle();
		bundle.putString("control", util_String.implode(", ", items));

		Fragment equipmentFragment = new Equipment_ActiveList();
		equipmentFragment.setArguments(bundle);

		// show active equipment list
		try{
			// Each call replaces the fragment, which rebuilds the list from the ids passed in.
			getSupportFragmentManager().beginTransaction().replace(R.id.equipment_frame, equipmentFragment).commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/*
	 * onKeyDown(int keyCode)
	 * Override backbutton
	 * 		
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 means a held key triggers this only once. With items queued the
		// back press is consumed and the dialog decides; otherwise it proceeds through super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Check for unsubmitted items
			if(controlEQ.size()>0){
				// The answer arrives in onDialogSelected: positive submits and then finishes,
				// negative deletes the queue and finishes.
				util_Dialog.onKeyDownDialogAll(this, getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit), this, "");
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Only a 34-character tag is processed, and any other length is ignored without a message.
		// The type is read before that length check.
		String tag = util_NFC.readTag(context, intent);
		String tagType = util_NFC.getTypeFromTag(tag);

		// Validate tag length
		if(tag.length() == 34){

			// Check to see if currentCustomer is the same in the Tag
			String aCustomer = cState.getCustomerid();
			// The tag customer and the connection state's customer id are compared
			// case-insensitively. Type 02 tags are queued; type 03 and any other type only show a
			// message.
			aCustomer = aCustomer.toUpperCase(Locale.getDefault());

			String aTagCustomer = util_NFC.getCustomerFromTag(tag);
			aTagCustomer = aTagCustomer.toUpperCase(Locale.getDefault());

			if(!aTagCustomer.equalsIgnoreCase(aCustomer)){
				Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
			}else{
				// Customer card is Legit so begin processing

				if(tagType.equals("03")){
					Toast.makeText(context, getResources().getString(R.string.PX_assignment_to_supplier_EMPLOYEETITLEPLURAL_not_supported_at_this_time), Toast.LENGTH_SHORT).show();
				}else if(tagType.equals("02")){

					setEquipment(tag);

				}else{
					Toast.makeText(context, getResources().getString(R.string.PX_EMPLOYEETITLE_not_necessary_for_check_In), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/*
	 *	submitTask
	 *	marks queued check-ins as submitted and triggers the sync via backgroundtask
	 */
	private class SubmitTask extends AsyncTask<Void, Void, String>{

		Context mContext;

		/**
		 * Holds the list object passed in. onPostExecute replaces the activity's field with a new
		 * list instead of clearing this one.
		 */
		ArrayList<Integer> controlIDS;

		/**
		 * When true, the activity finishes after a successful submit; the back-key dialog path
		 * uses this.
		 */
		boolean exit;

		SubmitTask(Context myContext, ArrayList<Integer> controlIDS, boolean exit){
			mContext = myContext;
			this.controlIDS = controlIDS;
			this.exit = exit;
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				// Each queued record is marked submitted with the current project id, and its
				// equipment gets assignedto 0. Any exception ends the loop and its message becomes
				// the result, so items handled before it stay updated.
				for (UP_EQA_CheckIn aItem : Helper_EQ_CheckIn.getIDS(mContext, controlIDS)) {
					aItem.setSubmitted(1);
					aItem.setProjectid(sess.getSession_pid());

					// update object
					Helper_EQ_CheckIn.Update(context, aItem);

					EquipmentList aEquip = Helper_EquipmentListRealm.getEquipment(mContext, aItem.getEqid());
					aEquip.setAssignedto(0);
					Helper_EquipmentListRealm.Update(mContext, aEquip);

				}

				return"SUCCESS";

			}catch (Exception e){
				return e.getMessage();
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// On success, a broadcast to Receiver_SyncItem with syncTYPE up_equipment_checkin
			// requests the upload. The queues are reset only in this branch, so a failed submit
			// leaves them in place for another attempt.
			if(result != null && result == "SUCCESS"){

				Toast.makeText(mContext, getResources().getString(R.string.PX_submitted), Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
		        intent.setAction("com.tormevel.flexmanager.pushItem");
		        intent.putExtra("syncTYPE", "up_equipment_checkin");
		        sendBroadcast(intent);
		        
		        if(exit){
					finish();
				}else{
					
					// set new ArrayLists
					CheckInAssets.this.controlIDS  = new ArrayList<Integer>();
					controlEQ = new ArrayList<String>();
					
					// update Equipment
					updateEquipment();
				}

			}else{
				Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting), Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onDialogSelected(int btnTYPE) {
		if(btnTYPE == util_Dialog.APP_BUTTON_POSITIVE){
			// get All IDS submit
			SubmitTask st = new SubmitTask(context, controlIDS, true);
			st.execute();

		}else if(btnTYPE == util_Dialog.APP_BUTTON_NEGATIVE){
			// A negative answer deletes the queued check-in records from the database before the
			// activity closes.
			clearEquipment();
			// close activity 
			finish();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    
		// The switch-project icon is drawn from a font glyph in white at size 25.
		getMenuInflater().inflate(R.menu.switcher, menu);
		
		MenuItem item = menu.findItem(R.id.action_switch_project);
		AwsomeFontDrawable d = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
		d.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		d.setTextSize(25);
		item.setIcon(d);

		return true;
	}

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 int id = item.getItemId();
		 if(id == R.id.action_switch_project){
			// Clearing the project id and persisting it means onResume sends the user to project
			// selection if they come back here.
			sess.setSession_pid(0);
			util_Persist.storeSession(context, sess);
			startActivity(new Intent(this, ProjectSelect.class));
		 }
		 return true;
	 }
	
}
