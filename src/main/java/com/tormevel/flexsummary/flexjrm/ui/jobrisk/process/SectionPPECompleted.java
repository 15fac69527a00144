/*
 * Shows the PPE entries of a completed job risk item, read through the data helpers rather than
 * the local upload store. The "aid" argument selects the item, and the item's jrm item id keys the
 * PPE lookup in setPPEsAdapter. onAttach casts the host activity to updateTitle. After the list is
 * set up, that callback receives a fixed string resource as the title.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRM_PPEAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionPPECompleted extends BaseFragment{

	
	ListView hazardTypes;
	private Activity context;
	ConnectionState cState;
	ArrayList<JRM_PPE> ppes= null;
	 JRM_PPEAdapter mAdapterDetails;

	private JRM_Items aAudit;
	updateTitle tCallback;
	public interface updateTitle {
		public void doTitle(String title);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		View view = inflater.inflate(R.layout.jrm_list_with_induction, container,false);
		hazardTypes = (ListView) view.findViewById(R.id.listView);
		// Zero or a missing key leaves aAudit null and the list unbound, but the title below is
		// still set.
		int aid =getArguments().getInt("aid", 0);
		if(aid > 0) {
		  aAudit = Helper_JRM_Items.getId(context, aid);
		}
		if(aAudit != null) {
			
			setPPEsAdapter();
			
		}
		
		tCallback.doTitle(getResources().getString(R.string.PX_pPE));  
		return view;
	}
	
	public void setPPEsAdapter() {
		// Rows are fetched by the item's jrm item id, not by the aid argument, so aAudit must be
		// non-null here.
		ppes = Helper_JRM_PPE.getAll(context,aAudit.getJrmitemId());
		if(ppes != null && ppes.size()>0){
			// Rows are drawn with the hazards item layout, and the list is bound only when at
			// least one row exists.
			mAdapterDetails = new JRM_PPEAdapter(context, R.layout.jrm_hazards_item, ppes);
			hazardTypes.setAdapter(mAdapterDetails);}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement updateTitle, or attaching throws a ClassCastException
		// naming the activity.
		try {
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}	  
	}
}
