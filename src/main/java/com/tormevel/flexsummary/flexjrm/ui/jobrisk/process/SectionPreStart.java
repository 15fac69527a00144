/*
 * Shows the pre-start checklist entries of a locally stored job risk record, with a title and an
 * optional scrolling introduction taken from the main section named "PreStartChecklist". onAttach
 * binds the host activity as updateTitle before onCreateView runs, so the title can be pushed
 * while the view is built. The record comes from the "aid" argument. setListAdapter then loads the
 * checklist rows by the record's local id and binds them only when any exist.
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
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.UP_JRM_PrestartAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_prestart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_prestart;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionPreStart extends BaseFragment{

	
	ListView customListView;
	private Activity context;
	ConnectionState cState;
	ArrayList<UP_JRM_prestart> prestarts= null;
	 UP_JRM_PrestartAdapter mAdapterDetails;

	/**
	 * Null until onCreateView finds a record; setListAdapter dereferences it without a check.
	 */
	private UP_JRM_job_risk aAudit;
	updateTitle tCallback;
	public interface updateTitle {
		public void doTitle(String title);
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
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		
		// A zero or absent id skips the lookup, so aAudit stays null and the list is never bound.
		int aid = getArguments().getInt("aid", 0);
		if(aid > 0) {
		    aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
		}
		View view = inflater.inflate(R.layout.jrm_list_with_induction, container,false);
		customListView = (ListView) view.findViewById(R.id.listView);
		
		LinearLayout layout_intro  =(LinearLayout) view.findViewById(R.id.layout_introduction);
		
		TextView introview = (TextView)view.findViewById(R.id.vtitle);
		
		JRM_MainSections mjrm = HelperJRM_MainSections.getByName(context,"PreStartChecklist");
		
		// Without a matching main section, the title is not updated and the introduction panel
		// keeps its layout default visibility.
		if(mjrm != null) {
			tCallback.doTitle(""+mjrm.getName());
			// A null or empty introduction hides the panel rather than showing an empty scrolling
			// box.
			if(mjrm.getIntroduction() == null || mjrm.getIntroduction().equalsIgnoreCase("")){
				layout_intro.setVisibility(LinearLayout.GONE);
			}else {
				layout_intro.setVisibility(LinearLayout.VISIBLE);
				layout_intro.setVisibility(LinearLayout.VISIBLE);
				introview.setText(""+mjrm.getIntroduction());
				introview.setMovementMethod(new ScrollingMovementMethod());
			}
		}
		// The list is filled only after the introduction is set up, and only when a record was
		// found.
		if(aAudit != null) {
			setListAdapter();
		}
		return view;
	}
	
	public void setListAdapter() {
		prestarts = Helper_UP_JRM_prestart.getAll(context,aAudit.getLocalId());
		// A null or empty result leaves the list without an adapter.
		if (prestarts != null && prestarts.size()>0){
			
		
			mAdapterDetails = new UP_JRM_PrestartAdapter(context, R.layout.jrm_prestart_item, prestarts);
			customListView.setAdapter(mAdapterDetails);}
	}
	
	
	
}
