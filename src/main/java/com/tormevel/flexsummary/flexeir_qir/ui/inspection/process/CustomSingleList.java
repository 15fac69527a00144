/*
 * Shows one stored checklist for an incident in a ListView, with optional intro text above it. The
 * incident comes from "iid" and the list type from "type". When the incident has no stored rows of
 * that type, CreateList seeds them in the background from the setup definitions for its module and
 * then calls setListAdapter. Otherwise setListAdapter runs at once. The title is the name of the
 * section whose id is passed as "section_name".
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.utils.UP_ListAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_custom_lists;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * This Fragment manages a single-list.
 */
public class CustomSingleList extends BaseFragment {
	public interface updateTitle {
		public void doTitle(String val);
	} 

	/**
	 * Holds the stored rows for this incident and type; setListAdapter reloads it each time it
	 * runs.
	 */
	ArrayList<UP_EIR_custom_lists> up_customList = null;
	/**
	 * Assigned on the background thread of CreateList.
	 */
	ArrayList<EIR_SetupCustomListsJoined> types;

	updateTitle tCallback; 

	UP_EIR_Incident aIncident;

	UP_ListAdapter mAdapterDetails; 
	ConnectionState cState;
	ListView customListView;
	
	int sectionName;
	/**
	 * The default "" is replaced by the "type" argument, which is null when that argument is
	 * absent.
	 */
	String type = "";

	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = this.getActivity();

		cState = util_Persist.retrieveConnectionState(context);
	
		View mainView = inflater.inflate(R.layout.ir_custom_single_lists,container, false);


		customListView = (ListView) mainView.findViewById(R.id.list_single);

		Bundle args1 = getArguments();
		int iid = args1.getInt("iid", 0);
		type = args1.getString("type");
		sectionName= args1.getInt("section_name", 0);
		if (iid > 0) {
			aIncident= Helper_UP_EIR_Incident.getIncident(context, iid);

			if (aIncident!=null) {
				
				up_customList = Helper_UP_EIR_customlist.getAllCustom(context, aIncident.getLocalId(), type);
				if (up_customList == null || up_customList.size() == 0) {
					new CreateList(context,type).execute();
				}else{
					setListAdapter();
				}
			}
		}

		// The title is cleared first, so a missing section leaves it blank.
		tCallback.doTitle("");
		EIR_Section tSection= Helper_EIR_Section.getId(context, sectionName);
		if(tSection!=null){
			tCallback.doTitle(tSection.getName());
		}

		TextView intro_text = (TextView)mainView.findViewById(R.id.text_intro);

		// ScrollingMovementMethod lets long intro text scroll inside the TextView's own bounds.
		intro_text.setMovementMethod(new ScrollingMovementMethod());

		String s_intro=null;
		if (aIncident!=null){
			// For example, module M and type T look up the key "M_intro_T". With no incident there
			// is no lookup, and the intro view is hidden.
			String iID=aIncident.getModule()+"_intro_"+type;
			s_intro=Helper_FlexOption.getID(context,iID);
		}

		if (s_intro!=null){
			intro_text.setText(s_intro);
		}else{
			intro_text.setVisibility(View.GONE);
		}

		return mainView;

	}
/**
 * Reloads rows from storage, so rows saved by CreateList are shown. When there are still none, no
 * adapter is set and the list stays empty.
 */
public void setListAdapter(){
	up_customList = Helper_UP_EIR_customlist
			.getAllCustom(context, aIncident.getLocalId(), type);

	if (up_customList != null && up_customList.size() > 0) {
		mAdapterDetails = new UP_ListAdapter(context, R.layout.ir_lists_item, up_customList);
		customListView.setAdapter(mAdapterDetails);
	}
}

	/**
	 * In the background, this saves one row per setup definition of type t in the incident's
	 * module, carrying the incident id, the list id and the master list type. The list is then
	 * shown on the main thread. With no definitions nothing is saved, so seeding is tried again on
	 * the next visit.
	 */
	private class CreateList extends AsyncTask<Void, Void, Void> {

		Context context;
		String t;
		CreateList(Context context, String t) {
			this.context = context;
			this.t = t;
		}

		@Override
		protected Void doInBackground(Void... params) {

			
				types = Helper_EIR_SetupCustomListJoined.getAllForType(context, t,aIncident.getModule());

				if (types != null && types.size() > 0) {

					for (EIR_SetupCustomListsJoined mType : types) {
						UP_EIR_custom_lists cList = new UP_EIR_custom_lists();
						cList.setIncidentid(aIncident.getLocalId());
						cList.setIrlistId(mType.getListcustommultiId());
						cList.setType(mType.getMasterlist());

						Helper_UP_EIR_customlist.Save(context, cList);

					}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setListAdapter();
			super.onPostExecute(result);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement updateTitle causes a ClassCastException naming the
			// activity.
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

}
