/*
 * Shows the costs recorded against one maintenance job as a list. onCreateView reads "lmid" from
 * the arguments, fetches that job's cost records through Helper_EQ_Cost.getMaintenancePush and
 * hands the array to CostAdapter. It then tints the header from the persisted connection-state
 * colours. The title is set through the host's doTitle, so onAttach must have cast the activity to
 * EQSetTitle before the view is built.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentCost extends BaseFragment {
	private Activity context;
	EQSetTitle tCallback;
	Session sess;
	ConnectionState cState;

	int lmid;
	UP_EQ_Cost[] cost;
	Dialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
		
        Bundle args = getArguments();
        // getInt returns 0 when the key is missing.
        lmid = args.getInt("lmid");
        
        // A zero id returns a null view, so the fragment shows no UI and the title is not updated.
        if (lmid == 0)
        	return null;
        
        // The fetched array goes straight to CostAdapter, which builds one row per element.
        cost = Helper_EQ_Cost.getMaintenancePush(context,lmid);
    	View rootView = inflater.inflate(R.layout.cost_action_list, container, false);
    	tCallback.doTitle(context.getResources().getString(R.string.PX_equipment_cost));
    	LinearLayout header = (LinearLayout) rootView.findViewById(R.id.add_header_list);
    	
    	ListView costs = (ListView) rootView.findViewById(R.id.listView);
    	CostAdapter adapter = new CostAdapter(context,R.layout.action_cost_item,cost);
    	costs.setAdapter(adapter);
    	
    	GradientDrawable sdLLB = new GradientDrawable();
        sdLLB.setCornerRadius(12);
        sdLLB.setColor(Color.parseColor(cState.getColour_light()));
        header.setBackground(sdLLB);
        
        TextView txtTitle = (TextView) rootView.findViewById(R.id.header_title);        
        txtTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
    	
    	rootView.setEnabled(true);
    	return rootView;
    }
	  
    /**
     * Set title
     */
	public interface EQSetTitle {
	    public void doTitle(String title);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			tCallback = (EQSetTitle) activity;
		} catch (ClassCastException e) {
			// The exception is rethrown with the host's description, so the failure names which
			// activity lacks the interface.
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

}
