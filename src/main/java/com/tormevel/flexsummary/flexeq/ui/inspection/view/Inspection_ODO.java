/*
 * Shows one usage-reading field for an equipment inspection, prefilled from a stored inspection
 * and reporting every edit to the hosting activity. onAttach must run first, because it casts the
 * activity to both callback interfaces that onCreateView then calls. onCreateView looks up the
 * equipment and the inspection from the "eqid" and "liid" arguments, fills the field, and tints
 * the header from the persisted connection-state colours. It then labels the unit from the
 * equipment's category. The fragment does not save the inspection itself; the host receives each
 * change through updateInspection, keyed by InspectionConstants.EQI_ODO.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.inspection.slidingmenu.InspectionConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Inspection_ODO extends BaseFragment {

	private Activity context;
	/**
	 * Both stay null when the matching argument is zero or missing, and every later read checks
	 * for null first.
	 */
	private EquipmentList mEquipment = null;
	private UP_EQI_Inspection iInspection = null;
	
	EQSetTitle mCallback; // interface set title
	EQIUpdate iCallback; // interface update Inspection
	
	public Inspection_ODO() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		ConnectionState cState = util_Persist.retrieveConnectionState(context);

		// getArguments() is used without a null check, so the fragment has to be created with an
		// arguments bundle.
		Bundle args = getArguments();
		// Zero is the default, so a missing or non-positive id skips the lookup and leaves
		// mEquipment null.
		int eid = args.getInt("eqid", 0);
		if (eid > 0) {
			mEquipment = Helper_EquipmentListRealm.getEquipment(context, eid);
		}
		
		int lmid = args.getInt("liid",0);
		if (lmid > 0){
			iInspection = Helper_EQI_Inspection.getInspection(context, lmid);
		}

		View v = inflater.inflate(R.layout.inspection_odo, container, false);
		mCallback.updateTitle(context.getResources().getString(R.string.PX_usage_reading));
		
		/* UI */
		final EditText odoReading = (EditText) v.findViewById(R.id.form_inspection_odo);

		
		// A stored reading of zero or less leaves the field empty rather than showing 0; the
		// reading is turned into text by string concatenation.
		if (iInspection != null && iInspection.getOdo() > 0){
			odoReading.setText(""+iInspection.getOdo());
		}
		 // The watcher is added after the prefill, so setting the stored reading does not report a
		 // change back to the host.
		 odoReading.addTextChangedListener(new TextWatcher() {
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {}

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

             @Override
             public void afterTextChanged(Editable s) {
                 // The raw text is passed unparsed, so an empty field sends "".
                 iCallback.updateInspection(InspectionConstants.EQI_ODO, odoReading.getText().toString());
             }
         });

		 LinearLayout odoHeader = (LinearLayout) v.findViewById(R.id.header_inspection_odo);
		 GradientDrawable sdLLB = new GradientDrawable();
		 sdLLB.setCornerRadius(12);
		 // The light shade fills the rounded header and the dark shade colours its title; both
		 // strings go through Color.parseColor.
		 sdLLB.setColor(Color.parseColor(cState.getColour_light()));
		 odoHeader.setBackground(sdLLB);
		 TextView odoTitle = (TextView) v.findViewById(R.id.header_inspection_odotitle);
		 odoTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
		 /* UI */
		 
		 EquipmentCategory ec = mEquipment != null ? Helper_EquipmentCategory.getGroupForId(context, mEquipment.getCategory()) : null;
		    TextView type = (TextView) v.findViewById(R.id.form_inspection_odotype);
    	    try{
	    	    if (ec != null){
	    	    	// Only a category whose usage flag is 1 supplies a unit label. Any other value
	    	    	// leaves the label unchanged. Any exception here is swallowed, so the view is
	    	    	// still returned.
	    	    	if (ec.getUsage() == 1){
	    	    		type.setText(ec.getUsageunit());
	    	    	}
	    	    }
    	    }catch(Exception e){}

		return v;
	}

	public interface EQSetTitle {
		public void updateTitle(String title);
	}

	public interface EQIUpdate {
		public void updateInspection(int i,String o);
	}
	/**
	 * Each cast is checked separately, so the exception message names the interface that the host
	 * lacks.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (EQSetTitle) activity;
			
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
		
		try {
			iCallback = (EQIUpdate) activity;
			
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement updateInspection");
		}
	}
	
}
