/*
 * Shows the pre-start checklist entries of a completed job risk item. The "aid" argument selects
 * the item, and setListAdapter loads its checklist rows by jrm item id and binds them when any
 * exist. The title is a fixed string resource, sent through the updateTitle callback that onAttach
 * takes from the host activity.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRM_PrestartAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_PreStart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_PreStart;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionPreStartCompleted extends BaseFragment{

	
	ListView customListView;
	private Activity context;
	ConnectionState cState;
	ArrayList<JRM_PreStart> prestarts= null;
	 JRM_PrestartAdapter mAdapterDetails;

	private JRM_Items aAudit;
	updateTitle tCallback;
	public interface updateTitle {
		public void doTitle(String title);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		// Uses its own pre-start layout, whose list has the id R.id.list rather than
		// R.id.listView.
		View view = inflater.inflate(R.layout.jrm_prestart_layout, container,false);
		customListView = (ListView) view.findViewById(R.id.list);
		// Zero or an absent key leaves aAudit null, so no rows are loaded.
		int aid =getArguments().getInt("aid", 0);
		if(aid > 0) {
		  aAudit = Helper_JRM_Items.getId(context, aid);
		}
		if(aAudit != null) {
			
			setListAdapter();
			
		}
		// The title is set whether or not an item was found.
		tCallback.doTitle(getResources().getString(R.string.PX_pre_start));  
		return view;
	}
	
	public void setListAdapter() {
		// Rows are keyed by the item's jrm item id, so aAudit must already be set.
		prestarts = Helper_JRM_PreStart.getAll(context,aAudit.getJrmitemId());
		if(prestarts != null && prestarts.size()>0){
			mAdapterDetails = new JRM_PrestartAdapter(context, R.layout.jrm_prestart_item, prestarts);
			customListView.setAdapter(mAdapterDetails);}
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
