/*
 * Displays, read-only, the manual controls of a stored job risk item chosen by the "aid" argument,
 * using the same list layout as the editable controls screen but with its add button hidden.
 * onCreateView looks the item up, fills the RecyclerView once through setControlAdapter, and sends
 * the controls string resource as the title to the host. onAttach requires the host to implement
 * updateTitle.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRM_ControlAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Control;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Control;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SectionControlCompleted extends BaseFragment {
	private Activity context;
	private JRM_Items aAudit;
	ConnectionState cState;
	JRM_ControlAdapter mAdapterDetails;
	updateTitle tCallback;
	RecyclerView controlTypes;

	ArrayList<JRM_Control> control = null;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);

		View view = inflator.inflate(R.layout.jrm_control_list, container,
				false);


		controlTypes = (RecyclerView) view.findViewById(R.id.recyclerViewMain);

		Bundle bData = getArguments();
		
		// getArguments must be non-null; an id of 0 or less, or an unknown one, leaves aAudit null
		// and the list empty, though the title is still set.
		int aid = bData.getInt("aid", 0);
		if (aid > 0) {
			aAudit = Helper_JRM_Items.getId(context, aid);
		}
		
		
		
		if (aAudit != null) {
			setControlAdapter();
		}
		
		tCallback.doTitle("" +getResources().getString(R.string.PX_controls));
		

		
		//actions
		
		FloatingActionButton actionA = (FloatingActionButton) view
				.findViewById(R.id.fab);
		// The button from the shared layout is hidden because this screen offers no add action.
		actionA.hide();

		return view;
	}

	/**
	 * Loads controls by the item's jrmitemId, not by the id passed in the arguments, and wires the
	 * list only when at least one exists. The separator is added without a count check; this runs
	 * once per inflated view, so each new RecyclerView gets one.
	 */
	public void setControlAdapter() {
		control = Helper_JRM_Control.getManualControls(context, aAudit.getJrmitemId());
	
		if (control != null && control.size() > 0) {
			mAdapterDetails = new JRM_ControlAdapter(context, control);
			
			controlTypes.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            controlTypes.setLayoutManager(mLayoutManager);
            
            SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.flex_grey), 3f);
            controlTypes.addItemDecoration(decoration);
			
			controlTypes.setAdapter(mAdapterDetails);
			
			
			
		}
		
		
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails with a ClassCastException naming the activity if the host does not implement
		// updateTitle, which onCreateView calls unconditionally.
		try {
			tCallback = ((updateTitle) activity);

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}

	}
	
	public interface updateTitle {
		public void doTitle(String title);
	}

}
