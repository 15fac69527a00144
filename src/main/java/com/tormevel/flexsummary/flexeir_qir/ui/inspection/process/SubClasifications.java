/*
 * Shows the sub-classification list for one incident, and fills it the first time the incident is
 * opened here. onCreateView loads the incident from the id in the fragment arguments, along with
 * its stored sub-classification rows. If there are none, it fetches the setup sub-classifications
 * for the incident's type. When any exist, CreateList saves one row per entry in the background,
 * and then setListAdapter binds the stored rows on the UI thread. The section name becomes the
 * activity title through updateTitle, and an optional intro text comes from a module-specific
 * option.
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
import com.tormevel.flexsummary.flexeir_qir.utils.UP_SubClassificationAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SubClasifications extends BaseFragment{
	updateTitle tCallback;
	ListView customListView;
	UP_SubClassificationAdapter mAdapterDetails;
	ArrayList<UP_EIR_sub_classification> details=null;
	private Activity context;
	int sectionName;
	/**
	 * Setup entries for the incident's type; assigned on the UI thread and again inside the
	 * background task.
	 */
	ArrayList<EIR_SetupSubClassification> types;
	UP_EIR_Incident aIncident;
	ConnectionState cState;
	String type="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		context=getActivity();
		cState=util_Persist.retrieveConnectionState(context);
		View v = inflater.inflate(R.layout.ir_custom_single_lists, parent, false);
		customListView = (ListView) v.findViewById(R.id.list_single);
		Bundle b=this.getArguments();	
		// Missing arguments default to 0, and a non-positive id leaves both the incident and the
		// list empty.
		int incidentId=b.getInt("iid", 0);
		sectionName=b.getInt("section_name", 0);
		
		if(incidentId>0){
			aIncident= Helper_UP_EIR_Incident.getIncident(context, incidentId);
			if(aIncident!=null){
				
				details = Helper_UP_EIR_sub_classification.getAll(context, aIncident.getLocalId());
				// A null result and an empty result both mean nothing has been saved for this
				// incident yet.
				if(details==null||details.size()==0){
					
					types = Helper_EIR_SetupSubClassification.getAll(context,aIncident.getTypeid());
					if(types!=null&&types.size()>0){
						// The task starts only when the type has setup entries, so a type with
						// none leaves the list empty with no background run.
						new CreateList(context).execute();
					}
					
				}else{
					setListAdapter();
				}
			}
		}
		// Cleared first so a stale title does not remain when the section lookup returns null.
		tCallback.doTitle("");
		EIR_Section mIR_Section = Helper_EIR_Section.getId(context, sectionName);
		if(mIR_Section!=null){
			tCallback.doTitle(mIR_Section.getName());
		}
		
		TextView introView = (TextView) v.findViewById(R.id.text_intro);
		introView.setMovementMethod(new ScrollingMovementMethod());
		// The key is the incident's module followed by a fixed suffix; with no incident or no
		// stored option, the intro view is hidden.
		String intro = aIncident!=null ? Helper_FlexOption.getID(context, aIncident.getModule()+"_intro_SubClassification") : null;
		if(intro!=null){
			introView.setText(intro);
		}
		else{
			introView.setVisibility(View.GONE);
		}
		return v;
	}
	private class CreateList extends AsyncTask<Void, Void, Void>{
		Context context;
		CreateList(Context context) {
			this.context=context;
		}
		protected Void doInBackground(Void... params) {
			// Fetched again here rather than reusing the list read in onCreateView.
			types = Helper_EIR_SetupSubClassification.getAll(context,aIncident.getTypeid());
			if(types!=null&&types.size()>0){
				for(EIR_SetupSubClassification type:types){
					UP_EIR_sub_classification i=new UP_EIR_sub_classification();
					i.setIncidentid(aIncident.getLocalId());
					// Each saved row records the setup entry's id as its type id and is linked to
					// the incident by local id.
					i.setTypeid(type.getReportsubclassificationId());
					Helper_UP_EIR_sub_classification.Save(context, i);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, after every row has been saved.
			setListAdapter();
			
			super.onPostExecute(result);
		}
	}
	
	public void setListAdapter(){
				// Reads the rows back from storage, so the adapter shows them as saved; an empty
				// result leaves the list unbound.
				details = Helper_UP_EIR_sub_classification.getAll(context, aIncident.getLocalId());
				if(details!=null&& details.size()>0){
					mAdapterDetails=new UP_SubClassificationAdapter(context, R.layout.ir_lists_item, details);
					customListView.setAdapter(mAdapterDetails);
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
			// ClassCastException.
			tCallback = (updateTitle) activity;
			
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
	}
}
