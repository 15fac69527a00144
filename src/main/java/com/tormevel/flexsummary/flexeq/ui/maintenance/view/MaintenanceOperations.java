/*
 * Lists the actions saved for one maintenance record, chosen by the "lmid" argument. A document
 * row is shown only when the record's master maintenance has a non-empty document name. Half a
 * second after the view is built, a help overlay may appear, and closing it saves an overlay
 * record for this screen, company and employee through Helper_Overlay. onAttach fails unless the
 * host activity implements both EQSetTitle and EQMUpdate.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Action;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class MaintenanceOperations extends BaseFragment {

	Answer_ListAdapter mAdapterDetails;

	Boolean OVER_DEBUG = false;
	EQMUpdate iCallback;
	EQSetTitle mCallback;
	private Activity context;
	private View view;
	ConnectionState cState;
	Dialog dialog;
	Session sess = null;

    int heightDiff;

	int lmid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);
		
		// getInt without a default returns 0 when the key is absent. That id goes unchanged to
		// both the action lookup and the maintenance lookup.
		lmid = getArguments().getInt("lmid");
		UP_EQM_Action[] actionArray = Helper_EQM_Action.getAll(context, lmid);
		mAdapterDetails = new Answer_ListAdapter(context, actionArray);

		view = inflater.inflate(R.layout.operation_list, null);

		LinearLayout vDoc = (LinearLayout) view.findViewById(R.id.action_document);
		// The document row starts hidden. It is made visible only when the lookups below succeed,
		// and the document name is then kept as the row's tag.
		vDoc.setVisibility(View.GONE);

		UP_EQM_Maintenance maintenance = Helper_EQM_Maintenance.getMaintenance(context, lmid);
		if(maintenance != null){
			Equipment_MasterMaintenance master = Helper_EquipmentMaintenance_Master.getID(context, maintenance.getMasterid());
			// Each lookup can return null, so a missing link anywhere in the chain from record to
			// master to document leaves the row hidden. An empty name is treated the same way,
			// regardless of case.
			if(master != null && master.getMaintenancedocument() != null && !master.getMaintenancedocument().equalsIgnoreCase("")){
				vDoc.setVisibility(View.VISIBLE);
				vDoc.setTag(master.getMaintenancedocument());
			}
		}

		ListView listView = (ListView) view.findViewById(R.id.listView);

		// The list itself is offered focus before any of its rows.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		listView.setAdapter(mAdapterDetails);
		
		// A row sent to the recycle pool may still hold focus. Clearing it stops the reused row
		// from carrying focus to a new position, and the keyboard is hidden only when the row is
		// itself an EditText.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				// When a row is recycled, clear its focus and hide the keyboard
				if (view.hasFocus()) {
					view.clearFocus();
					if (view instanceof EditText) {
						InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				
			}
		});


		GradientDrawable actioncardshape = new GradientDrawable();
		actioncardshape.setCornerRadius(12);
		actioncardshape.setColor(Color.parseColor(cState.getColour_light()));
		
		TextView vHeader = (TextView) view.findViewById(R.id.header_title);
		LinearLayout vWrapper = (LinearLayout) view.findViewById(R.id.add_header_list);
		vWrapper.setBackground(actioncardshape);
		vHeader.setTextColor(Color.parseColor(cState.getColour_dark()));

		Handler handler = new Handler();

		// The Handler is created on the main thread, so the overlay check runs there 500 ms after
		// scheduling, once onCreateView has already returned the view.
		handler.postDelayed(new Runnable() {
			public void run() {

				showActivityOverlay();

			}
		}, 500);
		return view;
	}


	/**
	 * Shows the help dialog when Helper_Overlay says this screen should be shown for the session's
	 * company and employee, or when OVER_DEBUG is true. It needs sess and context, which
	 * onCreateView sets.
	 */
	private void showActivityOverlay(){

		if(Helper_Overlay.showScreen(context, "flexeq.equipment.maintenance_operations", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG){

			// A translucent theme with no title bar, so the overlay covers the current screen
			// while the screen stays visible beneath it.
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}

			dialog.setContentView(R.layout.overlay_maintenance_operations);

			TextView vHeader = (TextView) dialog.findViewById(R.id.textView1);
			TextView vTool = (TextView) dialog.findViewById(R.id.textView3);
			TextView vActions = (TextView) dialog.findViewById(R.id.textView4);
			TextView vTitle = (TextView) dialog.findViewById(R.id.textView2);
			ImageView vImage = (ImageView) dialog.findViewById(R.id.imageView1);
			TextView vDone = (TextView) dialog.findViewById(R.id.doneButton);


			// All four text labels share one typeface loaded from the app's assets.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
			vHeader.setTypeface(font);
			vTitle.setTypeface(font);
			vTool.setTypeface(font);
			vActions.setTypeface(font);

			vDone.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissal is skipped when the activity is finishing or the dialog is not
					// showing. The overlay record below is saved in either case.
					if(dialog != null && !context.isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}

					// The record holds the screen key, the company, the employee and the current
					// time in milliseconds. The screen key matches the one checked in
					// showActivityOverlay.
					HelpOverlay overlay = new HelpOverlay();
					overlay.setScreen("flexeq.equipment.maintenance_operations");
					overlay.setCompany(sess.getCompany());
					overlay.setEmployeeid(sess.getSession_eid());
					overlay.setDate(System.currentTimeMillis());

					Helper_Overlay.Save(context, overlay);
				}
			});

			// The dialog is never shown on an activity that is finishing, and the isShowing check
			// keeps it from being shown a second time.
			if(!context.isFinishing()) {
				if(dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

		}


	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts must succeed, and the first one that fails throws a ClassCastException
			// with the activity's name in the message.
			mCallback = (EQSetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
		try {
			iCallback = (EQMUpdate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement updateMaintenance");
		}

	}
	
	public void update(){}
	
	 public interface EQSetTitle {
	        public void updateTitle(String string);
	 }
	
	 /**
	  * Implemented by the host activity; onAttach stores it in iCallback.
	  */
	 public interface EQMUpdate{
	        public void updateMaintenance(int type, String Json);
	 }


}
