/*
 * Shows the personal protective equipment list for one incident, and fills that list the first
 * time it is opened. onCreateView reads the incident id and section id from the fragment
 * arguments, loads the incident and its stored PPE rows, and binds those rows to the list. If no
 * rows are stored, CreateList saves one row per configured PPE type on a background thread, then
 * binds the list from storage on the UI thread. The section name is sent to the host activity as
 * the screen title through updateTitle, which onAttach requires the activity to implement.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeir_qir.utils.UP_IR_PPE_Adapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class PPE extends BaseFragment{
	/**
	 * Host activity, cast in onAttach; it is set before onCreateView runs, so doTitle can be
	 * called there.
	 */
	updateTitle tCallback;
	ListView ppeTypes;
	UP_IR_PPE_Adapter mAdapterDetails;
	ArrayList<UP_EIR_PPE> irPpes=null;
	private Activity context;
	int sectionName;
	ArrayList<EIR_SetupPPE> types;
	boolean createNew=false;
	UP_EIR_Incident aIncident;
	ConnectionState cState;
	/**
	 * Scratch row reused by CreateList for each type it saves; it is written from the background
	 * thread.
	 */
	UP_EIR_PPE i=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		context=getActivity();
		cState=util_Persist.retrieveConnectionState(context);
		View v = inflater.inflate(R.layout.ir_list, parent, false);
		ppeTypes=(ListView) v.findViewById(R.id.list);
		Bundle b=this.getArguments();	
		// Missing arguments default to 0, and an id of 0 or less skips loading entirely, so the
		// list stays empty.
		int incidentId=b.getInt("iid", 0);
		sectionName=b.getInt("section_name", 0);
		
		if(incidentId>0){
			aIncident= Helper_UP_EIR_Incident.getIncident(context, incidentId);
			if(aIncident!=null){
				irPpes = Helper_UP_EIR_PPE.getAllPPE(context, aIncident.getLocalId());
				// A null result and an empty result both mean the incident has never been filled
				// with PPE rows.
				if(irPpes==null||irPpes.size()==0){
					
					// Filling hits storage once per type, so it runs off the UI thread; the list
					// is bound only after the task completes.
					new CreateList(context).execute();
				}else{
					setPPEAdapter();
				}
			}
		}
		// Cleared first so the previous section's title does not remain when the section lookup
		// returns null.
		tCallback.doTitle("");
		EIR_Section mIR_Section = Helper_EIR_Section.getId(context, sectionName);
		if(mIR_Section!=null){
			tCallback.doTitle(mIR_Section.getName());
		}
		TextView introView = (TextView) v.findViewById(R.id.text_intro);
		// This screen never shows intro text.
		introView.setVisibility(View.GONE);
		return v;
	}
	private class CreateList extends AsyncTask<Void, Void, Void>{
		Context context;
		CreateList(Context context) {
			this.context=context;
		}
		protected Void doInBackground(Void... params) {
			// The configured PPE catalogue; if it is null or empty nothing is saved, onPostExecute
			// then finds no rows, and no adapter is set.
			types=Helper_EIR_SetupPPE.getAllPPE(context);
			if(types!=null&&types.size()>0){
				for(EIR_SetupPPE type:types){
					i=new UP_EIR_PPE();
					// Links each new row to the incident by its local id, the same key that
					// setPPEAdapter queries with.
					i.setIncidentid(aIncident.getLocalId());
					i.setPpeid(type.getReportppeId());
					
					Helper_UP_EIR_PPE.Save(context, i);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, where setting the ListView adapter is allowed.
			setPPEAdapter();
			
			super.onPostExecute(result);
		}
	}
	
	public void setPPEAdapter(){
		// Rows are re-read from storage rather than taken from the task, so the list shows exactly
		// what was saved.
		irPpes = Helper_UP_EIR_PPE.getAllPPE(context, aIncident.getLocalId());
		// With no rows the ListView keeps its previous adapter, which here is none.
		if(irPpes!=null&& irPpes.size()>0){
			mAdapterDetails=new UP_IR_PPE_Adapter(context, R.layout.ir_ppe_item, irPpes);
			ppeTypes.setAdapter(mAdapterDetails);
		}
	}
	public interface updateTitle{
		void doTitle(String title);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that does not implement updateTitle makes attachment fail with a
			// ClassCastException carrying its own message.
			tCallback = (updateTitle) activity;
			
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
	}
}
