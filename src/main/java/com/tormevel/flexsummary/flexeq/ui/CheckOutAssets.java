/*
 * Runs an equipment check-out screen driven by NFC scans: an employee card sets aEmployee, and
 * each equipment tag is saved as a local pending check-out record whose local id goes into
 * controlIDS and whose equipment id goes into controlEQ. Three fragments show the employee, the
 * controls and the queued list, and they are rebuilt from these two lists and aEmployee whenever
 * those change. A submit can come from the submit button, the back-press dialog or an employee
 * switch. It may first collect a signature, then a background task marks the records submitted,
 * assigns the equipment and broadcasts a sync request. Each resume checks the stored session and
 * project first and opens project selection when they do not pass.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.out.views.Equipment_ActiveListCheckOut;
import com.tormevel.flexsummary.flexeq.ui.out.views.Equipment_Control;
import com.tormevel.flexsummary.flexeq.ui.out.views.Equipment_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentTrainingRequirement;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentTrainingRequirements;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.util_String;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is the callback target for the employee fragment, the signature view and the shared
 * dialog helper, so those report back through setEmployeeId, onTouchEnabled and onDialogSelected.
 */
public class CheckOutAssets extends BaseActivity implements
		Equipment_Employee.doUpdateEmployee, Signature.onTouchEnabled,
		util_Dialog.onDialogSelected {

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	static CheckOutAssets instance;
	/**
	 * When true, the help overlay is shown even if the overlay helper returns false.
	 */
	Boolean OVER_DEBUG = false;

	Context context;
	/**
	 * Static, so it is shared by every instance; opened in onCreate and closed in onDestroy.
	 */
	public static Realm rRealm;
	private Bitmap mBitmap;
	LinearLayout mContent2, mGetSign, mClear;
	ImageView vCurrent, iSign;
	View mView;
	TextView signoff;
	Signature mSignature;

	Employee_m aEmployee = null;
	Project aProject = null;
	ConnectionState cState = null;
	Session sess = null;

	/**
	 * controlIDS and controlEQ are kept as a pair: setEquipment appends to both, and
	 * clearEquipment and a successful submit replace both with empty lists. Both are written to
	 * the saved state and restored on recreation.
	 */
	public ArrayList<Integer> controlIDS = new ArrayList<Integer>();
	public ArrayList<String> controlEQ = new ArrayList<String>();
	private NfcAdapter mAdapter;
	private Toolbar toolbar;

	Dialog dialog;
	/**
	 * Scratch result of setElement; setEquipment reads this field after the call instead of using
	 * the return value.
	 */
	boolean exist = false;
	String s_eqid;
	/**
	 * Filled only by the remove branch of onClick with every record that matches the clicked row's
	 * tag.
	 */
	UP_EQA_CheckOut[] out;

	public static CheckOutAssets getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.responsive_checkout_);

		// The application context serves helpers and toasts, while dialogs are built with the
		// activity itself because they need its window.
		context = getApplicationContext();
		sess = util_Persist.retrieveSession(context);
		rRealm = Realm.getDefaultInstance();
		instance = this;

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showActivityOverlay();
			}
		}, 500);

		// Restores the queue and employee after recreation; getInt returns 0 when the key is
		// absent, so a missing or zero eid leaves aEmployee null.
		if (savedInstanceState != null) {
			controlIDS = savedInstanceState.getIntegerArrayList("control");
			controlEQ = savedInstanceState.getStringArrayList("controlEQ");
			int eid = savedInstanceState.getInt("eid");
			if (eid > 0)
				aEmployee = Helper_Employee.getEmployee(context, eid);
		}

		// The employee fragment is installed even with no employee, and its arguments then carry
		// no "employeeid".
		setEmployee(true);
	}

	private void showActivityOverlay() {
		// The overlay appears only when the helper returns true for this screen key, company and
		// session employee, or when OVER_DEBUG is set. Tapping done saves a HelpOverlay with those
		// same three values plus the current time.
		if (Helper_Overlay.showScreen(
				context,
				"flexeq.equipment.flex_equipment_out",
				sess.getCompany(),
				sess.getSession_eid()) || OVER_DEBUG) {
			
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.overlay_equipment_flex_equipment_out);
			
			TextView tt = (TextView) dialog.findViewById(R.id.textView1);
			TextView t1 = (TextView) dialog.findViewById(R.id.textView2);
			TextView t2 = (TextView) dialog.findViewById(R.id.textView4);
			TextView t3 = (TextView) dialog.findViewById(R.id.textView3);
			
			TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
			Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
			
			tt.setTypeface(myFont);
			t1.setTypeface(myFont);
			t3.setTypeface(myFont);
			// Only this text view gets new text, built from the customer variable replacement of
			// "%PROJECT%" with a leading space; the other three keep their layout text and only
			// change font.
			t2.setText(" " + util_Customer.replaceVariables(context, "%PROJECT%"));
			t2.setTypeface(myFont);
			
			doneButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View value) {
					// The dialog is dismissed only while it is showing and the activity is not
					// finishing. The field is then nulled so doSubbmit does not find a stale
					// dialog.
					if (dialog!=null) 
					{
						if (dialog.isShowing()&&!isFinishing()) {
							try
							{
								dialog.dismiss();
								dialog = null;
								
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					}


					HelpOverlay aOverlay = new HelpOverlay();
					aOverlay.setScreen("flexeq.equipment.flex_equipment_out");
					aOverlay.setCompany(sess.getCompany());
					aOverlay.setEmployeeid(sess.getSession_eid());
					aOverlay.setDate(System.currentTimeMillis());
					Helper_Overlay.Save(context, aOverlay);
				}});
			           
			// Showing a dialog on a finishing activity's window can throw, so the show is skipped
			// in that case.
			if (!isFinishing())
			{
				if (dialog!=null)
				{
					if (!dialog.isShowing()) dialog.show();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);

		// Large or bigger screens, and any landscape layout, also get the project reference in
		// brackets in the title.
		boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
		boolean isLandsacpe = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		
		// A project must be selected. On a personal device that is enough; a shared device also
		// needs a session employee whose timeout is still in the future. Each passing resume
		// pushes the timeout forward. At time T a personal device gets T + 3,600,000 ms, while a
		// shared device is then overwritten to T + 1,200,000 ms.
		if (cState != null && sess != null
				&& sess.getSession_pid() > 0
				&& (cState.getPersonalDevice() || 
				   (!cState.getPersonalDevice() 
				   && sess.getSession_eid() > 0 
				   && sess.getSession_timeout() > System.currentTimeMillis()))) {

			aProject = Helper_Project.getProject(context, sess.getSession_pid());
			// 1h timeout
			sess.setSession_timeout((System.currentTimeMillis() + 3600000));
			if (!cState.getPersonalDevice())
			{
				// 20m timeout
				sess.setSession_timeout((System.currentTimeMillis() + 1200000));
			}
			// The session is stored right away so the extended timeout is what later checks read.
			util_Persist.storeSession(context, sess);
			
			// set up the control frame
			util_NFC.setNfcAdapter(mAdapter, this);
			// The control fragment is replaced on every resume; the try keeps a failed commit from
			// ending the resume.
			try {
				Fragment fragment = new Equipment_Control();
				getSupportFragmentManager().beginTransaction().replace(R.id.control_frame, fragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Rebuilds the queued list from controlIDS, which matters after a restore from saved
			// state.
			updateEquipment();

			if (largeScreen || isLandsacpe) {
				if (aProject != null)
					setTitle(getResources().getString(R.string.PX_ASSETLABELPLURAL_checked_out) + " - "
							+ util_String.cleanName(aProject.getSitename())
							+ " [ " + aProject.getProjectReference() + " ]");
			} else {
				if (aProject != null)
					setTitle(getResources().getString(R.string.PX_ASSETLABELPLURAL_checked_out) + " - "
							+ util_String.cleanName(aProject.getSitename()));
			}

		} else {
			// Project selection is started on top; this activity is not finished.
			Intent sIntent = new Intent(this, ProjectSelect.class);
			startActivity(sIntent);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * Handles clicks from layout buttons and list rows. The row's remove button carries a tag
	 * string in its view tag, which is used to look up and delete that row's records.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_button_remove: {

			final String tag = (String) v.getTag();
			
			// Every record that matches the tag has its equipment id taken out of controlEQ, so
			// that equipment can be scanned again. The records are then deleted and the list
			// rebuilt.
			out = Helper_EQ_CheckOut.getListEquipment(context, tag);
			
			for (UP_EQA_CheckOut aOut : out)
			{
				for (int i = 0; i < controlEQ.size(); i++)
				{
					String control = controlEQ.get(i);
					if (control.equalsIgnoreCase("" + aOut.getEqid()))
					{
						controlEQ.remove(controlEQ.get(i));
					}
				}
			}
			
			
			Helper_EQ_CheckOut.deleteIDs(context, tag);
			updateEquipment();

		}
			break;

		case R.id.button_submit:
			// A 0 argument means no new employee is loaded after a successful submit, so aEmployee
			// is cleared.
			doSubbmit(0);
			break;
		case R.id.button_remove:
			// This button finishes directly, without the unsubmitted-items warning that the back
			// key gives.
			finish();
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putIntegerArrayList("control", controlIDS);
		outState.putStringArrayList("controlEQ", controlEQ);
		if (aEmployee != null)
			outState.putInt("eid", aEmployee.getEmployeeId());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Case-insensitive linear search of controlEQ that also leaves its answer in exist. For
	 * example, with controlEQ ["12","40"] the call setElement("40") returns true.
	 */
	Boolean setElement(String eqid) {

		exist = false;
		for (int i = 0; i < controlEQ.size(); i++) {
			String control = controlEQ.get(i);
			if (control.equalsIgnoreCase(eqid)) {
				exist = true;
				break;
			}
			exist = false;
		}

		return exist;
	}

	/**
	 * Converts the tag to an equipment id and refuses duplicates with a toast. A new record is
	 * filled with the session employee as "by", the time in whole seconds (5,250 ms becomes 5) and
	 * submitted 0. It is saved to get its local id, that id and the equipment id are appended to
	 * the two lists, and the list is refreshed.
	 */
	public void setEquipment(String tag) {
		final int eqId = util_NFC.getIDFromTag(tag);
		
		s_eqid = Integer.toString(util_NFC.getIDFromTag(tag));

		setElement(s_eqid);
		if (!exist) {

			UP_EQA_CheckOut out = new UP_EQA_CheckOut();
			out.setBy(sess.getSession_eid());
			out.setEqid(eqId);
			out.setDate((System.currentTimeMillis() / 1000));
			out.setSubmitted(0);

			int id = (int) Helper_EQ_CheckOut.Save(context, out);
			out.setLocalId(id);

			controlIDS.add(id);
			controlEQ.add(s_eqid);
			updateEquipment();
		} else {
			Toast.makeText(
					context,
					getResources().getString(
							R.string.PX_ASSETLABEL_already_added),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void clearEquipment() {

		// Queued records are discarded by their local ids before the lists are emptied. The list
		// fragment then gets "BYPASS" as its control argument instead of an id list.
		Helper_EQ_CheckOut.clearIDS(context, controlIDS);
		controlIDS = new ArrayList<Integer>();
		controlEQ = new ArrayList<String>();

		Fragment fragment = new Equipment_ActiveListCheckOut();
		Bundle args = new Bundle();
		args.putString("control", "BYPASS");
		fragment.setArguments(args);

		getSupportFragmentManager().beginTransaction().replace(R.id.equipment_frame, fragment).commit();
	}

	/**
	 * Passes the local ids to the list fragment as one comma-space string, so [7, 9] becomes "7,
	 * 9". When controlIDS is empty, the equipment frame is left as it is.
	 */
	public void updateEquipment() {
		if (controlIDS.size() > 0) {

			String[] idString = new String[controlIDS.size()];
			int i = 0;
			for (Integer id : controlIDS) {
				idString[i] = String.valueOf(id);
				i++;
			}

			Bundle args = new Bundle();
			args.putString("control", util_String.implode(", ", idString));

			Fragment fragment = new Equipment_ActiveListCheckOut();
			fragment.setArguments(args);

			// A commit after the state has been saved throws IllegalStateException; the catch
			// keeps that from crashing the activity.
			try {
				getSupportFragmentManager().beginTransaction().replace(R.id.equipment_frame, fragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Warns only on the first back press and not on key repeats, and only when items are
		// queued and an employee is set. That press is consumed; the dialog's answer decides.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0 && controlEQ.size() > 0
				&& aEmployee != null) {


			String message = getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit);
			// This activity is passed as the listener, so the user's answer arrives in
			// onDialogSelected.
			util_Dialog.onKeyDownDialogAll(this, message, this, "");
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only reads of exactly 34 characters are handled, and others are ignored. The tag's
		// customer must match the connection state's customer id, ignoring case. Type "03" is
		// refused, "01" selects an employee and "02" adds equipment; any other type does nothing.
		final String tag = util_NFC.readTag(context, intent);

		if (tag.length() == 34) {
			String type = util_NFC.getTypeFromTag(tag);
			String customer = cState.getCustomerid().toUpperCase(Locale.getDefault());

			String tcustomer = util_NFC.getCustomerFromTag(tag).toUpperCase(Locale.getDefault());

			if (!tcustomer.equalsIgnoreCase(customer)) {
				Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
				
			} else if (type.equals("03")) {
				// SUPPLIER/SUBCONTRACTOR
				Toast.makeText(context, getResources().getString(R.string.PX_assignment_to_supplier_EMPLOYEETITLEPLURAL_not_supported_at_this_time), Toast.LENGTH_SHORT).show();

			} else if (type.equals("01")){
				// With an employee already set, the user chooses between two paths. Yes submits
				// the current batch and passes the scanned id on, so the new employee is loaded
				// after success. No clears the queue and switches at once. With no employee set,
				// the scanned one is loaded directly.
				if (aEmployee != null) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(getResources().getString(R.string.PX_EMPLOYEETITLE_change));
					alertDialog	.setMessage(getResources()
									.getString(R.string.PX_you_scanned_another_EMPLOYEETITLE_iD_without_submitting_the_current_batch_do_you_want_to_submit_this_batch_under_the_current_EMPLOYEETITLE_no_will_clear_the_current_list));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							getResources().getString(R.string.PX_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									// Submit the current batch, then switch to
									// the scanned employee
									doSubbmit(util_NFC.getIDFromTag(tag));
								}
							});
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							getResources().getString(R.string.PX_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {

									clearEquipment();
									aEmployee = Helper_Employee.getEmployee(
											context, util_NFC.getIDFromTag(tag));
									setEmployee(true);
								}
							});

					AwsomeFontDrawable icon = new AwsomeFontDrawable(this,
							R.string.fa_info_solid, true, false);
					icon.setTextColor(ContextCompat.getColor(this,
							android.R.color.darker_gray));
					icon.setTextSize(25);
					alertDialog.setIcon(icon);

					alertDialog.show();


				} else {

					aEmployee = Helper_Employee.getEmployee(context,util_NFC.getIDFromTag(tag));
					setEmployee(true);
				}
			} else if (type.equals("02")) {
				// Equipment needs an employee first. An id with no matching equipment record is
				// silently ignored.
				if (aEmployee != null) {
					
					// get equipment
					EquipmentList equip = Helper_EquipmentListRealm.getEquipment(context, util_NFC.getIDFromTag(tag));
					if (equip!=null)
					{
						
						// get training requirements
						EquipmentTrainingRequirements[] train = Helper_EquipmentTrainingRequirement.getTraining(context, equip.getCategory(), 10);

						// ensure employee is compliant
						if (train.length > 0) {
							// Modules tied to a different project are skipped, and i counts the
							// kept entries, so the array slots from i onward stay null. For
							// example, three modules with one for another project give i = 2 and a
							// null last slot.
							String[] trainIDS = new String[train.length];
							int i = 0;
							for (EquipmentTrainingRequirements module : train) {
								// project specific module i.e. site induction
								if (module.getProjectid() > 0) {
									if (module.getProjectid() != sess.getSession_pid()) {
										continue;
									}
									trainIDS[i] = ""+module.getModuleid();
								} else {
									
									trainIDS[i] = ""+module.getModuleid();
								}
								i++;
							}

							// When every module belonged to another project (i is 0), no training
							// check runs and the equipment is added.
							if (i > 0) {
								Boolean isValid = Helper_EmployeeTraining.EmployeeManditoryCheck(context, trainIDS,	aEmployee.getEmployeeId());
								if (isValid) {
									setEquipment(tag);
								} else {
									
									AlertDialog alertDialog = new AlertDialog.Builder(this).create();
									alertDialog.setTitle(getResources().getString(R.string.PX_training_assessment_failed));
									alertDialog.setMessage(getResources().getString(R.string.PX_this_item_cannot_be_checked_out_to_employee_missing_the_necessary_training_qualifications_to_operate_this_machine) + " ");
									alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
											getResources().getString(R.string.PX_ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0,
														int arg1) {
													arg0.dismiss();
												}
											});

									AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_certificate_solid, true, false);
									icon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
									icon.setTextSize(25);
									alertDialog.setIcon(icon);

									alertDialog.show();

								}
							} else {
								setEquipment(tag);
							}
						} else {
							setEquipment(tag);
						}
					}
				} else {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.PX_scan_EMPLOYEETITLE_first),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * With isTrue, the frame is made visible and gets a fresh employee fragment carrying the
	 * current employee id, if there is one. Otherwise the frame is only hidden. Layouts without
	 * employee_frame skip both.
	 */
	private void setEmployee(boolean isTrue) {

		Bundle args = new Bundle();

		if (aEmployee != null) {
			args.putInt("employeeid", aEmployee.getEmployeeId());
		}

		Fragment fragment = new Equipment_Employee();
		fragment.setArguments(args);

		FrameLayout fl = (FrameLayout) findViewById(R.id.employee_frame);

		if (isTrue) {
			if (fl != null) {
				fl.setVisibility(View.VISIBLE);
				try {
					getSupportFragmentManager().beginTransaction().replace(R.id.employee_frame, fragment).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			if (fl != null) {
				fl.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Needs at least one queued item and an employee, otherwise it shows a toast. The signature
	 * dialog is used only when the option value is "1"; otherwise submission starts at once.
	 * fromtag is the employee id to load after a successful submit, or 0 to clear the employee.
	 */
	public void doSubbmit(int fromtag) {

		String signFlag = Helper_FlexOption.getID(context, "EQ_APP_AssignmentSignature");

		if (controlEQ.size() != 0 && aEmployee != null) {
			if (controlEQ.size() > 0 && aEmployee != null
					&& signFlag != null
					&& signFlag.equalsIgnoreCase("1")) {

				// Any showing dialog, such as the help overlay, is cancelled so the field holds
				// only the signature dialog.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
						dialog = null;
					}
				}

				// PREP UI
				dialog = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.standard_signature);

				// The sign-off-by table is always hidden. The declaration panel is shown, with
				// scrollable text, only when the declaration option is non-empty.
				TableLayout tl = (TableLayout) dialog.findViewById(R.id.sign_off_by_layout);
				tl.setVisibility(View.GONE);
				
				LinearLayout dc = (LinearLayout) dialog.findViewById(R.id.declaration_panel);
				dc.setVisibility(View.GONE);
				String declaration = Helper_FlexOption.getID(context, "EQ_signDeclaration");
				if (declaration!=null&&!declaration.equalsIgnoreCase(""))
				{
					TextView decl = (TextView) dialog.findViewById(R.id.declaration);
					dc.setVisibility(View.VISIBLE);
					decl.setMovementMethod(new ScrollingMovementMethod());
					decl.setText(declaration);
				}
				
				mContent2 = (LinearLayout) dialog.findViewById(R.id.signaturePanel);
				mSignature = new Signature(context, null, this);
				mSignature.setBackgroundColor(Color.WHITE);

				mContent2.addView(mSignature);

				mClear = (LinearLayout) dialog.findViewById(R.id.clear);
				mGetSign = (LinearLayout) dialog.findViewById(R.id.getsign);
				iSign = (ImageView) dialog.findViewById(R.id.getsign_image);

				// Save starts disabled and grey. onTouchEnabled enables it and tints it with the
				// good color once the signature view reports a touch, and Clear resets it to
				// disabled.
				mGetSign.setEnabled(false);
				if (mGetSign.isEnabled()) {
					
					Drawable good = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good));
					iSign.setImageDrawable(good );
					
				} else {

					Drawable disabled = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300));
					iSign.setImageDrawable(disabled);

				}

				mClear.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mSignature.clear();
						mGetSign.setEnabled(false);
						Drawable disabled = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300));
						iSign.setImageDrawable(disabled);

					}
				});

				

				// The signature is read from mView. If a bitmap comes back, it is encoded and
				// written to the records by signatureCallBack. The submit task starts whether or
				// not a bitmap was produced.
				mGetSign.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						mView.setDrawingCacheEnabled(true);
						mBitmap = mSignature.save(mView);

						if (mBitmap!=null)
						{
							String image = util_Photo.encodeImage(mBitmap, true);
							signatureCallBack(image);
						}
						new SubmitTask(context, controlIDS, aEmployee, fromtag, false).execute();

					}
				});

				// Assigned before the dialog is shown, so mView is set by the time Save can be
				// clicked.
				mView = mContent2;

				if (!isFinishing())
				{
					if (dialog!=null)
					{
						if (!dialog.isShowing()) dialog.show();
					}
				}
			} else {
				new SubmitTask(context, controlIDS, aEmployee, fromtag, false).execute();
			}

		} else {
			Toast.makeText(context,
					getResources().getString(R.string.PX_scan_EMPLOYEETITLE_and_at_least_one_item), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same yes/no choice as an employee scan, except that yes submits with 0, so the current
	 * employee is cleared afterwards rather than replaced by id.
	 */
	public void setEmployee(int id) {

		if (aEmployee != null) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getResources().getString(R.string.PX_EMPLOYEETITLE_change));
			alertDialog.setMessage(getResources().getString(R.string.PX_you_scanned_another_EMPLOYEETITLE_iD_without_submitting_the_current_batch_do_you_want_to_submit_this_batch_under_the_current_EMPLOYEETITLE_no_will_clear_the_current_list));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getResources().getString(R.string.PX_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Submit the current batch under the current
							// employee
							doSubbmit(0);
						}
					});
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getResources().getString(R.string.PX_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// if another operator wishes to sign out
							// equipment, clear all data and
							// reload fragment to assume another user
							// login
							// clear old data
							clearEquipment();
							aEmployee = Helper_Employee.getEmployee(context, id);
							setEmployee(true);
						}
					});
			alertDialog.show();
		} else {
			aEmployee = Helper_Employee.getEmployee(context, id);
			setEmployee(true);
		}
	}

	@Override
	public void setEmployeeId(int id) {
		aEmployee = Helper_Employee.getEmployee(context, id);
	}


	/**
	 * Records are chosen by the session employee id, the same value setEquipment stores as "by",
	 * not by controlIDS. Each gets the encoded signature and is updated, and then the signature
	 * dialog is dismissed.
	 */
	public void signatureCallBack(String base64) {

		ArrayList<UP_EQA_CheckOut> IDS = Helper_EQ_CheckOut.getCurrentList2(context, sess.getSession_eid());

		for (UP_EQA_CheckOut out : IDS) {
			out.setSignature(base64);
			Helper_EQ_CheckOut.Update(context, out);
		}

		if (dialog != null) {
			if (!isFinishing()) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onTouchEnabled() {
		Drawable good = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good));
		iSign.setImageDrawable(good);
		mGetSign.setEnabled(true);
	}

	/**
	 * Works on its own copies of the id list reference and employee passed in the constructor. Any
	 * exception is turned into its message, so onPostExecute sees something other than "SUCCESS"
	 * and shows the error toast.
	 */
	private class SubmitTask extends AsyncTask<Void, Void, String> {

		Context mContext;
		ArrayList<Integer> controlIDS;
		Employee_m employee;
		int newid;
		boolean exit;

		public SubmitTask(Context context, ArrayList<Integer> control,
				Employee_m employee, int _newid, boolean _exit) {
			mContext = context;
			controlIDS = control;
			this.employee = employee;
			newid = _newid;
			exit = _exit;
		}

		@Override
		protected String doInBackground(Void... params) {

			try
			{
				ArrayList<UP_EQA_CheckOut> assets = Helper_EQ_CheckOut.getIDS(mContext, controlIDS);
	
				for (UP_EQA_CheckOut item : assets) {
	
					// Each record gets the chosen employee, submitted 1 and the session project.
					// The matching equipment's assignedto is then set to that employee.
					item.setEmployeeid(employee.getEmployeeId());
					item.setSubmitted(1);
					item.setProjectid(sess.getSession_pid());
	
					Helper_EQ_CheckOut.Update(context, item);
	
					EquipmentList equip = Helper_EquipmentListRealm.getEquipment(mContext, item.getEqid());
					equip.setAssignedto(item.getEmployeeid());
					Helper_EquipmentListRealm.Update(mContext, equip);
				}
				return "SUCCESS";
			} catch (Exception e) {
				return e.getMessage();
			}

		}

		/**
		 * On success, a broadcast asks the sync receiver to push "up_equipment_checkout" items.
		 * The employee is then switched to newid or cleared. Every shown caller passes false for
		 * exit, so the screen stays open with an empty queue.
		 */
		protected void onPostExecute(String result) {
			if (result != null && result == "SUCCESS") {
				Intent startService = new Intent(
				        new Intent(mContext, Receiver_SyncItem.class));
			    startService.setAction("com.tormevel.flexmanager.pushItem");
			    startService.putExtra("syncTYPE", "up_equipment_checkout");
			    sendBroadcast(startService);
				// clear things
				if (newid > 0) {
					aEmployee = Helper_Employee.getEmployee(context, newid);

				} else {
					aEmployee = null;
				}

				Toast.makeText(mContext, getResources().getString(R.string.PX_submitted), Toast.LENGTH_SHORT).show();

				if (exit) {
					finish();
				} else {
					setEmployee(true);
					// Qualified because the task's own controlIDS field shadows the activity's.
					CheckOutAssets.this.controlIDS = new ArrayList<Integer>();
					controlEQ = new ArrayList<String>();
					updateEquipment();
				}

			} else {
				Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onDialogSelected(int button) {

		if (button == util_Dialog.APP_BUTTON_POSITIVE) {

			doSubbmit(0);
		} else if (button == util_Dialog.APP_BUTTON_NEGATIVE) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.switcher, menu);

		MenuItem menu_generic = menu.findItem(R.id.action_switch_project);

        AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
		icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        icon.setTextSize(25);

        menu_generic.setIcon(icon);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Setting the project id to 0 and storing it makes onResume's check fail until a project
		// is chosen again. The method returns true for every item.
		if (item.getItemId() == R.id.action_switch_project) {

			sess.setSession_pid(0);
			util_Persist.storeSession(context, sess);

			Intent sIntent = new Intent(this, ProjectSelect.class);
			startActivity(sIntent);
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the shared Realm instance opened in onCreate and clears the static instance
		// reference.
		super.onDestroy();
		if (rRealm!=null)
		{
			if (!rRealm.isClosed()) rRealm.close();
		}
		instance = null;
	}
}
