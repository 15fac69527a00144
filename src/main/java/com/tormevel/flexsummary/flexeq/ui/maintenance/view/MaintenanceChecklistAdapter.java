/*
 * Builds one row for each saved checklist entry, with three radio buttons for a yes, no or
 * not-applicable answer. Each row shows the question name looked up by its prechecklist id and
 * checks the button that matches the stored result. Every new choice is written straight back to
 * the entry and saved through the upload helper. Rows whose server result is 0, 1 or 2 are greyed
 * out and no longer accept taps.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.utils.EQConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance_CheckList;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance_CheckList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;

public class MaintenanceChecklistAdapter extends ArrayAdapter<UP_EQM_Maintenance_Checklist> {
	Context context;
	boolean _PARENT = false;
	/**
	 * This is the same array handed to the ArrayAdapter superclass. Rows read it by position, and
	 * the listeners change its entries in place.
	 */
	UP_EQM_Maintenance_Checklist[] types;
	childClick tCallback;
	ConnectionState cState;
	
	public MaintenanceChecklistAdapter(Context context, int textViewResourceId, UP_EQM_Maintenance_Checklist[] types, ConnectionState cState) {
		super(context, textViewResourceId,  types);
		this.types = types;
		this.context = context;
		this.cState = cState;

	}

	
	/**
	 * A new row is inflated on every call and convertView is not reused, so each row's listeners
	 * belong only to that row's entry.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		final UP_EQM_Maintenance_Checklist type = types[position];
		Equipment_Maintenance_CheckList checklist = Helper_Equipment_Maintenance_CheckList.getID(context, type.getPrechecklistId());

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		android.view.View view = li.inflate(R.layout.maintenance_checklist, parent, false);

		final RadioButton vGood = (RadioButton) view.findViewById(R.id.question_good);
		final RadioButton vBad = (RadioButton) view.findViewById(R.id.question_bad);
		final RadioButton vNA = (RadioButton) view.findViewById(R.id.question_na);
		
		LinearLayout vViewGood = (LinearLayout) view.findViewById(R.id.question_good_wrapper);
		LinearLayout vViewRadio = (LinearLayout) view.findViewById(R.id.question_radio_wrapper);		
		LinearLayout vViewBad = (LinearLayout) view.findViewById(R.id.question_bad_wrapper);
		LinearLayout vViewNa= (LinearLayout) view.findViewById(R.id.question_na_wrapper);

		TextView vQuestion = (TextView) view.findViewById(R.id.question_question_title);
		// If the checklist definition is missing or has no name, the question title keeps the text
		// from the layout.
		if(checklist!=null && checklist.getName() != null){
			vQuestion.setText(checklist.getName());
		}
		

		// Tapping anywhere in a wrapper checks its radio button, which then fires the change
		// listener attached below.
		vViewGood.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vGood.setChecked(true);
			}
		});
		
		vViewBad.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vBad.setChecked(true);
			}
		});
		
		vViewNa.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vNA.setChecked(true);
			}
		});

		// The stored result is applied before the change listeners are attached, so preselecting a
		// button does not save the entry again. A result that matches none of the three constants
		// leaves all buttons unchecked.
		switch(type.getResult()){
		case EQConstants.EQM_CHECKLIST_RESULT_YES:
			vGood.setChecked(true);
			break;
		case EQConstants.EQM_CHECKLIST_RESULT_NO:
			vBad.setChecked(true);
			break;
		case EQConstants.EQM_CHECKLIST_RESULT_NA:
			vNA.setChecked(true);
			break;
		default:
			break;
		}

		// Checking one button clears the other two here in code. For example, choosing No while
		// Yes is checked: vBad reports true and unchecks vGood, whose listener sees false and does
		// nothing, and vNA; the result becomes NO and Update runs once.
		vGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					vBad.setChecked(false);
					vNA.setChecked(false);
					
					type.setResult(EQConstants.EQM_CHECKLIST_RESULT_YES);
					// The save runs synchronously on the UI thread, inside the listener.
					Helper_UP_EQM_Maintenance_Checklist.Update(context, type);				}
				
			}
		});
		
		vBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					vGood.setChecked(false);
					vNA.setChecked(false);
					
					type.setResult(EQConstants.EQM_CHECKLIST_RESULT_NO);
					Helper_UP_EQM_Maintenance_Checklist.Update(context, type);				}
				
			}
		});

		vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					vBad.setChecked(false);
					vGood.setChecked(false);
					
					type.setResult(EQConstants.EQM_CHECKLIST_RESULT_NA);
					Helper_UP_EQM_Maintenance_Checklist.Update(context, type);
				}
				
			}
		});



		// Answers already known to the server are locked
		if(type.getResultServer() == 2 || type.getResultServer() == 1 ||  type.getResultServer() == 0){
			// Only taps are blocked here; the answer applied earlier stays visibly checked on the
			// grey background.
			vViewRadio.setBackgroundColor(Color.parseColor("#DCDCDC"));
			vViewGood.setOnClickListener(null);
			vViewBad.setOnClickListener(null);
			vViewNa.setOnClickListener(null);
			vGood.setClickable(false);
			vBad.setClickable(false);
			vNA.setClickable(false);
		}


		return view;
		

	}

	// This function is called to show each list item
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}


	/**
	 * Performs the same helper update on a background thread and always returns "SUCCESS";
	 * onPostExecute only calls the superclass.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {

		Context context;
		 UP_EQM_Maintenance_Checklist item;
		SaveItem(Context context, UP_EQM_Maintenance_Checklist item) {
			this.context = context;
			this.item = item;
		}

		@Override
		public String doInBackground(Void... unused) {
			
			Helper_UP_EQM_Maintenance_Checklist.Update(context, item);

			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			
		}
	}


	 /**
	  * Stores a childClick callback supplied by the owner of the adapter.
	  */
	 public void setCallback(childClick tCallback) {
		 this.tCallback = tCallback;
	 }

	 public interface childClick{
		 public void handleChildClick(int position, boolean checked);
	 }
	
}
