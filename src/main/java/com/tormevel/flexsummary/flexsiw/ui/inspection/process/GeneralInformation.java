/*
 * Shows the general-information form for one weekly inspection: free-text crew and subcontractor
 * fields plus a trade chosen from the weekly groups. Each edit or trade change follows the same
 * path. It sets the field on the shared inspection object, passes that object to the host activity
 * through doUpdateAssessment, and starts a background SaveItem. The trade spinner is driven by a
 * searchable full-screen dialog instead of its own dropdown, and a pick there is mapped back to a
 * spinner position whose selection listener does the saving. Two flex options can hide the crew
 * and subcontractor block and the trade block.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexsiw.ui.inspection.process.view.TradeSpinner;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralInformation extends BaseFragment {

	private Activity context;
	private boolean startBypass = false;
	Session sess;
	int ppid = 0, ccid = 0;
	
	/**
	 * At most one picker dialog is kept, because selectTrade cancels any showing one before
	 * replacing it.
	 */
	Dialog dialog;

	Spinner tradeOptions;
	/**
	 * The full list of weekly groups, shared by the spinner adapter and by the dialog whenever its
	 * search text is empty.
	 */
	WeeklyGroup[] trades;

	updateTitle tCallback;
	doUpdateAssessment aCallback;
	
	/**
	 * Stays null when iid is missing or 0, and every listener then skips the store and save.
	 */
	UP_SI_WeeklyInspection aInspection;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		sess = util_Persist.retrieveSession(context);
		ConnectionState state_obj = util_Persist.retrieveConnectionState(context);
		int iid = 0;
		// getArguments() must be non-null, because the fragment reads its inspection id from it.
		Bundle bundle_filter = this.getArguments();
		iid = bundle_filter.getInt("iid", 0);
		if(iid>0){
			aInspection = Helper_SI_WeeklyInspection.getInspection(context, iid);
		}
		tCallback.doTitle(getString(R.string.PX_general_information));
		
		View dialogView = inflater.inflate(R.layout.inspection_general_details, container, false);

		LinearLayout header_trade = (LinearLayout)dialogView.findViewById(R.id.header_trade);
		LinearLayout header_crew = (LinearLayout)dialogView.findViewById(R.id.header_crew);
		LinearLayout header_subconstractors = (LinearLayout)dialogView.findViewById(R.id.header_subconstractors);
		

		
		// Both option values are compared to "0" below: "0" hides the section, while null or any
		// other value leaves it shown.
		String showTrade = Helper_FlexOption.getID(context, "SI_WEEK_includetrade");
		String showSubs = Helper_FlexOption.getID(context, "SI_WEEK_includesubs");
		
		
		final EditText crewText = (EditText)dialogView.findViewById(R.id.form_crew);
		if(aInspection!=null){
			try{
				// A null crew value makes equalsIgnoreCase throw; the catch leaves the field
				// empty, as an empty value does.
				if (!aInspection.getCrew().equalsIgnoreCase("")){
					crewText.setText(aInspection.getCrew());
				}
			}catch(Exception err){
				
			}
		}
		crewText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Runs on every keystroke, and the trimmed text replaces the crew value, so typing
				// "ab" saves "a" and then "ab".
				String crew_text = crewText.getText().toString().trim();
				if(aInspection!=null){
					aInspection.setCrew(crew_text);
					aCallback.updateAssessment(aInspection);
					new SaveItem(context, aInspection).execute();
				}
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		});
		
		final EditText subcontractorsText = (EditText)dialogView.findViewById(R.id.form_subconstractors);
		if(aInspection!=null){
			try{
				if (!aInspection.getSubs().equalsIgnoreCase("")){
					subcontractorsText.setText(aInspection.getSubs());
				}
			}catch(Exception err){
				
			}
		}
		subcontractorsText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				String subs_text = subcontractorsText.getText().toString().trim();
				if(aInspection!=null){
					aInspection.setSubs(subs_text);
					aCallback.updateAssessment(aInspection);
					new SaveItem(context, aInspection).execute();
				}
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		});
		
		// The single subs option hides the crew and subcontractor headers and fields together.
		if(showSubs!=null && showSubs.equalsIgnoreCase("0")){
			header_crew.setVisibility(View.GONE);
			header_subconstractors.setVisibility(View.GONE);
			crewText.setVisibility(View.GONE);
			subcontractorsText.setVisibility(View.GONE);
		}
		
		GradientDrawable field_shape = new GradientDrawable();
		field_shape.setCornerRadius(12);
		// One drawable instance backs all three headers; Color.parseColor throws
		// IllegalArgumentException if the stored colour string cannot be parsed.
		field_shape.setColor(Color.parseColor(state_obj.getColour_light()));
		header_trade.setBackground(field_shape);
		header_crew.setBackground(field_shape);
		header_subconstractors.setBackground(field_shape);
		
		
        TextView tv_trade = (TextView) dialogView.findViewById(R.id.header_tradetitle);
        TextView tv_crew = (TextView) dialogView.findViewById(R.id.header_crewtitle);
        TextView tv_subs = (TextView) dialogView.findViewById(R.id.header_subconstractorstitle);
        
    	tv_trade.setTextColor(Color.parseColor(state_obj.getColour_dark()));
    	tv_crew.setTextColor(Color.parseColor(state_obj.getColour_dark()));
    	tv_subs.setTextColor(Color.parseColor(state_obj.getColour_dark()));
		
        
		tradeOptions = (Spinner) dialogView.findViewById(R.id.trade_spinner);
		// Loaded before the visibility check, so the spinner still gets its adapter and listeners
		// when the trade block is hidden.
		trades = Helper_WeeklyGroup.getAllWeeklyGroup(context);
		
		if(showTrade!=null && showTrade.equalsIgnoreCase("0")){
			header_trade.setVisibility(View.GONE);
			tradeOptions.setVisibility(View.GONE);
		}
		
		if (tradeOptions != null) {
			TradeSpinner tradeAdapter = new TradeSpinner(context, R.layout.trade_element_spinner, trades);
			tradeOptions.setAdapter(tradeAdapter);
			// Together with the touch listener, which consumes every touch, this lets the picker
			// dialog take the place of the built-in dropdown.
			tradeOptions.setClickable(false);
			tradeOptions.setOnTouchListener(spinnerOnTouchTrade);

			tradeOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The item comes from getSelectedItemPosition; a null item or a group id of 0
					// or less is ignored, and nothing is stored or saved.
					WeeklyGroup item = (WeeklyGroup) tradeOptions.getItemAtPosition(tradeOptions.getSelectedItemPosition());
					
					if(aInspection!=null){
						if(item!=null && item.getWeeklygroupsId()>0){
							aInspection.setTrade(item.getWeeklygroupsId());
							aCallback.updateAssessment(aInspection);
							new SaveItem(context, aInspection).execute();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			// Restores a previously saved trade; if its id is not among the spinner items, the
			// spinner keeps its current position.
			if(aInspection!=null && aInspection.getTrade()>0){
				updateTradeSpinner(aInspection.getTrade());
			}
		}
		return dialogView;
	}
	
	// Touching the spinner opens the searchable trade dialog instead of the dropdown
	private View.OnTouchListener spinnerOnTouchTrade = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// onTouch fires for each motion event of a tap (down, possibly moves, up), so
			// selectTrade may run several times, and it cancels any showing dialog so only the
			// newest one remains.
			selectTrade();
			return true;
		}
	};
	
	/**
	 * Builds a fresh dialog with its own adapter on each call; a chosen row goes through
	 * updateTradeSpinner, so the spinner's listener does the store and save.
	 */
	private void selectTrade(){
		
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);// fullscreen
		dialog.setContentView(R.layout.v2spinnerselect);
		
		final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
		TradeSpinner adapter = new TradeSpinner(context, R.layout.trade_element_spinner, trades);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				RelativeLayout tradeMaster = ((RelativeLayout) v.findViewById(R.id.tradeMaster));
				// The id comes from the row's tradeMaster tag rather than its position, so it
				// stays correct when the list is filtered and positions no longer match the
				// spinner's; a tag that is not an integer makes parseInt throw
				// NumberFormatException.
				int tid = Integer.parseInt(tradeMaster.getTag().toString());
				
				updateTradeSpinner(tid);
				
				// Dismiss is skipped when the activity is finishing or the dialog is no longer
				// showing.
				if (dialog != null && !context.isFinishing() && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		final EditText txtSearchContact = (EditText) dialog.findViewById(R.id.filter_text);

		txtSearchContact.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		txtSearchContact.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (sess == null) {
					sess = util_Persist.retrieveSession(context);
				}
				
				// Empty search text restores the full trades array; any other text rebuilds the
				// list from Helper_WeeklyGroup.filterWeeklyGroup, once per change.
				if (s.toString().equalsIgnoreCase("")) {
					TradeSpinner adapter = new TradeSpinner(context, R.layout.trade_element_spinner, trades);
					gridView.setAdapter(adapter);
				} else {
					WeeklyGroup[] filter = Helper_WeeklyGroup.filterWeeklyGroup(context, s.toString());
					TradeSpinner adapter = new TradeSpinner(context, R.layout.trade_element_spinner, filter);
					gridView.setAdapter(adapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Shown only while the activity is not finishing, since a dialog cannot attach to a
		// finishing activity's window.
		if (!context.isFinishing() && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Linear search of the spinner items for a matching weekly group id; with ids 3, 7 and 9 and
	 * cid 7 it selects position 1. Moving to a different position fires onItemSelected, which
	 * stores and saves the trade, while an id that is not found leaves the selection unchanged.
	 */
	private void updateTradeSpinner(int cid){
		WeeklyGroup item;
		for(int i = 0; i < tradeOptions.getCount(); i++){
			item = (WeeklyGroup) tradeOptions.getItemAtPosition(i);
			if(item.getWeeklygroupsId()==cid){
				tradeOptions.setSelection(i);
				break;
			}
		}
	}
	
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	tCallback = (updateTitle)activity;
        	// Both casts must succeed; a host missing either interface fails here with a
        	// ClassCastException.
        	aCallback = (doUpdateAssessment)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
    
	private class SaveItem extends AsyncTask<Void, Void, String> {
		Context context;
		UP_SI_WeeklyInspection item;

		SaveItem(Context context, UP_SI_WeeklyInspection item) {
			this.context = context;
			this.item = item;
		}

		@Override
		public String doInBackground(Void... params) {
			Helper_SI_WeeklyInspection.Update(context, item);
			// The result is always SUCCESS; the outcome of Update is not checked, and
			// onPostExecute adds nothing.
			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			
		}
	}
    
	public interface updateTitle {
		public void doTitle(String item);
	}
	
	/**
	 * Implemented by the host activity, which receives the same inspection object that this
	 * fragment mutates.
	 */
	public interface doUpdateAssessment {
		public void updateAssessment(UP_SI_WeeklyInspection item);
	}
    
}
