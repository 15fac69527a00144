/*
 * Edits one stored cost record for a maintenance job through an amount field and a cost-type
 * spinner, saving through Helper_EQ_Cost. onCreateView loads the record named by the "costid"
 * argument, prefills the amount and selects the matching type. It writes the amount back on every
 * text change. The save button parses the amount again, stores it with the chosen type id, marks
 * the record submitted and tells the host to process M_COST. onAttach must supply both host
 * callbacks before onCreateView runs.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.maintenance.slidingmenu.MaintenanceConstants;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.spinners.CostTypeSpinner;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ActionCost extends BaseFragment {
	
	private Activity context;
	ConnectionState cState;
	EQSetTitle mCallback;
	Session sess;
	View view;

	int woid;
	/**
	 * costid is the record id taken from the arguments. costID (below) holds the cost-type id
	 * picked in the spinner and is copied into the record only on save.
	 */
	int costid;
	/**
	 * Null when costid is zero or no record matches. In that case nothing is written, but a
	 * non-empty save still reports M_COST to the host.
	 */
	UP_EQ_Cost cost;
	Spinner type;
	int costID;
	ProcessAction nCallback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = null;
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        
        Bundle args = getArguments();
        // getInt without a default returns 0 when the key is missing, which skips the lookup.
        this.costid = args.getInt("costid");
        if (this.costid > 0)
        	cost = Helper_EQ_Cost.getID(context, this.costid);

        sess = util_Persist.retrieveSession(context);
        
        view = inflater.inflate(R.layout.asset_add_cost, container, false);

        TextView save = (TextView) view.findViewById(R.id.saveButton);
        LinearLayout header = (LinearLayout) view.findViewById(R.id.title_header);
        // This local EditText shadows the cost field, so the listeners below reach the record
        // through ActionCost.this.cost.
        final EditText cost = (EditText) view.findViewById(R.id.cost);
        type = (Spinner) view.findViewById(R.id.spinner_cost_type);
		if (this.cost != null && this.cost.getCost() > 0){
			cost.setText(""+ this.cost.getCost());
		}

		 cost.addTextChangedListener(new TextWatcher() {
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {}

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

             @Override
             public void afterTextChanged(Editable s) {
            	 	String temp = cost.getText().toString();
            	 	// Empty text is skipped, so clearing the field keeps the last written amount.
            	 	// Text that fails to parse, such as "." or "-", writes 0 because theCost keeps
            	 	// its starting value.
            	 	if (temp != null && !temp.equalsIgnoreCase("")){
            		 	float theCost = 0;
		       			try {
		       				theCost = Float.parseFloat(temp);
		       			} catch (NumberFormatException e) {
		       				e.printStackTrace();
		       			}
		       			
	       				if (ActionCost.this.cost != null){
	       					ActionCost.this.cost.setCost(theCost);
	       					Helper_EQ_Cost.Update(context, ActionCost.this.cost);

	       				}
            	 	}
             }
		 });
		         
		 // The spinner gets an adapter and a selection listener only when at least one active cost
		 // type exists.
		 ArrayList<Equipment_CostTypes> costTypes = Helper_EquipmentCostType.getAllActive(context);


        if (costTypes != null && costTypes.size() > 0){
        	
        	
        	CostTypeSpinner adapter = new CostTypeSpinner(context,R.layout.cost_element_spinner,costTypes);
        	type.setAdapter(adapter);
	        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen type's id is kept in costID for the save button; the record
					// written here keeps its stored type id.
					Equipment_CostTypes it = (Equipment_CostTypes) type.getItemAtPosition(type.getSelectedItemPosition());
					if (it != null){
						costID = it.getEquipmentcostsId();
						Helper_EQ_Cost.Update(context, ActionCost.this.cost);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
	        	
	        });
        }
        
        // Preselects the spinner item whose id equals the stored type id. With no types loaded,
        // getCount is 0 and nothing is selected.
        if (this.cost != null && this.cost.getCostid() > 0){
    		for (int i = 0; i < type.getCount(); ++i) {
    			Equipment_CostTypes it = (Equipment_CostTypes) type.getItemAtPosition(i);
    			if (it.getEquipmentcostsId()==this.cost.getCostid()){
    				type.setSelection(i);
    				break;
    			}
    		}
        }
        
        save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// save cost if added
				String temp = cost.getText().toString();
       			float theCost = 0;

				// Empty text shows a toast and neither saves nor calls the host. Text that cannot
				// be parsed saves 0, as in the watcher.
				if (temp != null && !temp.equalsIgnoreCase("")){
	       				try {
	       					theCost = Float.parseFloat(temp);
	       				} catch (NumberFormatException e) {
	       					e.printStackTrace();
	       				}
	       				
	       				if (ActionCost.this.cost != null){
	       					ActionCost.this.cost.setCost(theCost);
	       					// costID is still 0 unless the spinner has reported a selection.
	       					ActionCost.this.cost.setCostid(costID); 
	       					ActionCost.this.cost.setSubmitted(1);
	       					Helper_EQ_Cost.Update(context, ActionCost.this.cost);
	       				}
	       				nCallback.processAction(MaintenanceConstants.M_COST);
	       			
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.PX_enter_cost), Toast.LENGTH_SHORT).show();
				}	
			}
		});

     // Scroll fix
     		cost.setOnTouchListener(new View.OnTouchListener() {
     			@Override
     			public boolean onTouch(View v, MotionEvent event) {
     				// Disallow the touch request for parent scroll on touch of child view
     				if (v.getId() == R.id.cost) {
     					// While a finger is on the amount field, the parent is asked not to
     					// intercept touches, so the field can scroll its own text. ACTION_UP hands
     					// control back, and masking with ACTION_MASK strips the pointer-index
     					// bits. Returning false lets the EditText handle the event as usual.
     					v.getParent().requestDisallowInterceptTouchEvent(true);
     					switch (event.getAction() & MotionEvent.ACTION_MASK) {
     					case MotionEvent.ACTION_UP:
     						// Allow ScrollView to intercept touch events.
     						v.getParent().requestDisallowInterceptTouchEvent(false);
     						break;
     					}
     				}

     				return false;
     			}
     		});		

     		mCallback.updateTitle(context.getString(R.string.PX_add_cost));
     		
		// A bad colour string or a missing connection state is caught here, which leaves the
		// header undecorated but still returns the view.
		try {
			GradientDrawable sdLLB = new GradientDrawable();
			sdLLB.setCornerRadius(12);
			sdLLB.setColor(Color.parseColor(cState.getColour_light()));
			header.setBackground(sdLLB);

		} catch (Exception e) {
			e.printStackTrace();
		}
     		
		return view;
	}


	public interface EQSetTitle {
		public void updateTitle(String title);
	}

	/* Process selected action on the questions*/
	public interface ProcessAction {
		public void processAction(long action);
	}
	
	/**
	 * Both casts share one try, so a host that lacks ProcessAction also gets the SetTitle message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (EQSetTitle) activity;
			nCallback = (ProcessAction) activity;
			
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	
	}

}
