/*
 * Shows, read-only, the hazards stored for a completed job risk item and the controls under each,
 * as one flat scrolling list. onCreateView loads the item from the "aid" argument, reads the
 * global-risk option and, when an item is found, setHazardAdapter builds the list. The host
 * activity receives the screen title through updateTitle, which onAttach requires it to implement.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRMcombinedCompletedListRecycler;
import com.tormevel.flexsummary.flexjrm.utils.ControlChildModel;
import com.tormevel.flexsummary.flexjrm.utils.CustomControl;
import com.tormevel.flexsummary.flexjrm.utils.CustomHazard;
import com.tormevel.flexsummary.flexjrm.utils.HeaderHazardModel;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Control;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Hazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Control;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

public class SectionHazardsCompleted extends BaseFragment {
	
	
	/**
	 * Hazards of the loaded item; filled by setHazardAdapter.
	 */
	ArrayList<JRM_Hazard> hazards = null;
	/**
	 * True when JRM_GlobalRisk is "1" or any stored hazard has a rating above 0; the adapter gets
	 * the value as it stands after all hazards are read.
	 */
	boolean globalRR = false;
	private Activity context;
	private JRM_Items aAudit;
	updateTitle tCallback;
	ListView hazardTypes;
	JRMcombinedCompletedListRecycler mAdapterDetails;
	RecyclerView recycleview;


	public interface updateTitle {
		public void doTitle(String screenTitle);
	}
	
	ConnectionState cState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		cState  =util_Persist.retrieveConnectionState(context);
		View view = inflater.inflate(R.layout.jrm_hazard_list, container, false);

		hazardTypes = (ListView)view.findViewById(R.id.listView);
		recycleview = (RecyclerView)view.findViewById(R.id.recyclerViewMain);
		Bundle bundle = this.getArguments();
		int aid = bundle.getInt("aid",0);
		// aid 0 leaves aAudit null, so no list is built but the title is still set.
		if(aid > 0)
			aAudit = Helper_JRM_Items.getId(context, aid);
		
		String risk = com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption.getID(context, "JRM_GlobalRisk");
		if(risk != null && risk.equalsIgnoreCase("1"))
		{
			globalRR = true;
		}
		
		if(aAudit != null )
		setHazardAdapter();
		
		tCallback.doTitle(getResources().getString(R.string.PX_hazards));

		return view;
	}
	
	/**
	 * Each hazard becomes a header entry followed directly by its controls, e.g. hazard A with
	 * controls A1 and A2 and hazard B with none give [A, A1, A2, B]. Every hazard is marked
	 * selected. With no hazards the RecyclerView gets no adapter, layout manager or separator.
	 */
	public void setHazardAdapter()
	{
		
		ArrayList<SectionCustomHazards.ListItem> itemsList = new ArrayList<SectionCustomHazards.ListItem>();
		
		hazards = Helper_JRM_Hazard.getAll(context, aAudit.getJrmitemId());
		if(hazards != null && hazards.size() > 0)
		{
			for(JRM_Hazard hazard: hazards)
			{
				
				HeaderHazardModel listHazard = new HeaderHazardModel();
				CustomHazard cHazard = new CustomHazard();
				
				// The header keeps the stored hazard row id as its local id and the master hazard
				// id separately.
				cHazard.setLocalId(hazard.getJrmhazardId());

				cHazard.setHazardid(hazard.getHazardid());
				cHazard.setJrmid(hazard.getJrmid());
				cHazard.setOther(hazard.getOther());
				cHazard.setSelected(1);
				cHazard.setRr(hazard.getRr());
				if(hazard.getRr() > 0 )
					globalRR = true;
				
				listHazard.setCustomHazard(cHazard);
				itemsList.add(listHazard);
				
				// Controls are matched by the record id and the hazard's stored row id, not its
				// master hazard id.
				JRM_Control[] control = Helper_JRM_Control.getHazardControls(context, hazard.getJrmid(), hazard.getJrmhazardId());
				if(control != null && control.length >0){
					for(JRM_Control tempControl: control)
					{
						ControlChildModel cModel = new ControlChildModel();
						CustomControl cControl = new CustomControl();
						cControl.setLocalId(tempControl.getJrmcontrolid());
						cControl.setHazardid(tempControl.getHazardid());
						cControl.setJrmid(tempControl.getJrmid());
						cControl.setRiskrate(tempControl.getRisk());
						cControl.setMastercontrolId(tempControl.getControlid());
						cControl.setMeasure(tempControl.getDetails());
						cModel.setCustomControl(cControl);
						itemsList.add(cModel);
					}
				}
		}
		
	 // Created only after the loop, so globalRR already reflects every hazard's rating.
	 mAdapterDetails = new JRMcombinedCompletedListRecycler(context, itemsList, globalRR);

	    recycleview.setHasFixedSize(true);
	    LinearLayoutManager layout = new LinearLayoutManager(context);
			recycleview.setLayoutManager(layout);
		SeparatorDecoration separatorDecoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
		recycleview.addItemDecoration(separatorDecoration);
		recycleview.setAdapter(mAdapterDetails);


		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The host must implement updateTitle; otherwise attaching fails with a
			// ClassCastException.
			tCallback = (updateTitle)activity;
			
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener" );
		}
	}
}
