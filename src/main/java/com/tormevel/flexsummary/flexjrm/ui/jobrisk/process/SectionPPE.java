/*
 * Shows the PPE entries recorded against one locally stored job risk record, under an optional
 * introduction taken from the main section named "PPE". onAttach binds the host activity as the
 * updateTitle callback, and onCreateView then uses it to push the section name as the title.
 * onCreateView reads the record id from the "aid" argument and loads the record. Only when that
 * record exists does it fill the list through setPPEAdapter, which reads the PPE rows by the
 * record's local id.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.UP_JRM_PPEAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionPPE extends BaseFragment{

	
	/**
	 * List found in the inflated layout and filled by setPPEAdapter; it stays empty when no rows
	 * exist.
	 */
	ListView ppeTypes;
	private Activity context;
	ConnectionState cState;
	ArrayList<UP_JRM_PPE> ppes= null;
	 UP_JRM_PPEAdapter mAdapterDetails;

	/**
	 * Set in onCreateView from the "aid" argument; setPPEAdapter dereferences it, so it must be
	 * non-null before that call.
	 */
	private UP_JRM_job_risk aAudit;
	updateTitle tCallback;
	public interface updateTitle {
		public void doTitle(String title);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		View view = inflater.inflate(R.layout.jrm_list_with_induction, container,false);
		ppeTypes = (ListView) view.findViewById(R.id.listView);
		LinearLayout layout_intro  =(LinearLayout) view.findViewById(R.id.layout_introduction);
		
		TextView introview = (TextView)view.findViewById(R.id.vtitle);
		JRM_MainSections mjrm = HelperJRM_MainSections.getByName(context,"PPE");
		
		// If no main section named "PPE" exists, neither the title nor the introduction panel is
		// touched, so both keep their layout defaults.
		if(mjrm != null) {
			tCallback.doTitle(""+mjrm.getName());
			// A null or empty introduction hides the whole panel instead of showing a blank
			// scrolling area.
			if(mjrm.getIntroduction() == null || mjrm.getIntroduction().equalsIgnoreCase("")){
				layout_intro.setVisibility(LinearLayout.GONE);	
				
			}else {
				layout_intro.setVisibility(LinearLayout.VISIBLE);
				
				introview.setText(""+mjrm.getIntroduction());
				introview.setMovementMethod(new ScrollingMovementMethod());
			}
		}
		
		// An id of 0, which is also the value when the key is absent, skips the lookup and leaves
		// aAudit null, so no list is bound; the arguments bundle itself must be set.
		int aid =getArguments().getInt("aid", 0);
		if(aid > 0) {
		  aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
		}
		if(aAudit != null) {
			
			setPPEAdapter();
			
		}
		return view;
	}
	
	public void setPPEAdapter() {
		ppes = Helper_UP_JRM_PPE.getAll(context,aAudit.getLocalId());
		// A null or empty result leaves the list without an adapter.
		if(ppes != null && ppes.size()>0){
			mAdapterDetails = new UP_JRM_PPEAdapter(context, R.layout.jrm_ppe_item, ppes);
			ppeTypes.setAdapter(mAdapterDetails);}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement updateTitle, or attaching fails with a
		// ClassCastException that names the activity.
		try {
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}	  
	}
}
