/*
 * Shows the checklist entries saved for one maintenance record as a list, or an error panel when
 * there are none. onAttach captures the host activity as the title callback. onCreateView then
 * reads the session, the connection state and the "lmid" argument before building the view through
 * doList, which also sets the screen title.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance_Checklist;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class MaintenanceCheckList extends BaseFragment {
	
	ViewGroup container;
	LayoutInflater inflater;
	EQSetTitle tCallback;
	private Activity context;
	boolean OVER_DEBUG = false;
	UP_EQM_Maintenance[] aMaintenance;
	ConnectionState cState;
	Project project;
	Session sess;
	int masterid;
	updateAction actionCallback;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		context = getActivity();
		sess = util_Persist.retrieveSession(context);
		cState = util_Persist.retrieveConnectionState(context);
		// A missing "lmid" argument falls back to 0, and that value is used as the record id for
		// the checklist lookup in doList.
		masterid = getArguments().getInt("lmid",0);
		return doList();
	}


	/**
	 * Builds the fragment's root view. It depends on context, masterid, cState and inflater from
	 * onCreateView and on tCallback from onAttach, so it must not run before both.
	 */
	public  View doList(){
	
		UP_EQM_Maintenance_Checklist[] types = Helper_UP_EQM_Maintenance_Checklist.getPush(context, masterid);
		
		tCallback.updateTitle(getResources().getString(R.string.PX_pre_check_list));

		
		// A null result and an empty array are handled the same way: both lead to the error layout
		// instead of the list.
		if(types!=null && types.length > 0){
			
			MaintenanceChecklistAdapter adapterArr = new MaintenanceChecklistAdapter(context, R.layout.maintenance_checklist, types, cState);
			// The list is inflated without a parent, so it takes no layout parameters from the
			// container; the fragment framework attaches the returned view itself.
			ListView listView = (ListView) inflater.inflate(R.layout.list_clear,null);
				listView.setAdapter(adapterArr);
			
			return listView;

		}else{

			android.view.View view = inflater.inflate(R.layout.list_error, container,false);
			TextView error = (TextView) view.findViewById(R.id.error_box);
				error.setText(getResources().getString(R.string.PX_no_check_list_set));

			return view;

		}

		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails for any activity that does not implement EQSetTitle, and the failure
			// is rethrown with the activity's name in the message.
			tCallback = (EQSetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	
	}

	
	/**
	 * Implemented by the host activity; doList calls it every time the view is built, to set the
	 * screen title.
	 */
	public interface EQSetTitle {
		public void updateTitle(String string);
	}

	public interface updateAction{
		public void processActionBack(long size, int index);
	}

	

}
