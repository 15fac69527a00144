/*
 * Shows the sub-classification rows stored for one incident in a ListView, with an intro text
 * above them, and sends the section name to the host as the title. If the incident has no stored
 * rows yet but its type has setup sub-classifications, a background task saves one row per setup
 * entry. setListAdapter then reads the rows back and binds them. onAttach checks that the host
 * implements updateTitle.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexir.utils.UP_SubClassificationAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_sub_classification;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SubClasifications extends BaseFragment {
	
	int sectionName;
    updateTitle tCallback;
    
    ListView customListView;
 
    UP_IR_Incident aIncident;
    UP_SubClassificationAdapter mAdapterDetails;
    ConnectionState cState;

    ArrayList<IR_SetupSubClassification> types;
    /**
     * Saved rows for the incident; each setListAdapter call replaces them.
     */
    ArrayList<UP_IR_sub_classification> details = null;

    String type = "";
    
	private Activity context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);

		View view = inflater.inflate(R.layout.ir_custom_single_lists, container, false);
		customListView = view.findViewById(R.id.list_single);
		
		Bundle bundle = this.getArguments();
		// Both arguments default to 0. An id of 0 or less, or an unknown incident, leaves the list
		// without an adapter.
		int iId = bundle.getInt("iid",0);
		sectionName = bundle.getInt("section_name",0);
		if(iId >0){			
			aIncident = Helper_UP_IR_Incident.getIncident(context, iId);
			
			if(aIncident != null){
				details = Helper_UP_IR_sub_classification.getAll(context, aIncident.getLocalId());
				// Setup entries are looked up by the incident's type id. If that type has none,
				// nothing is seeded and the list stays empty. CreateList fetches the same entries
				// again in the background.
				if(details == null || details.size()==0){
					types = Helper_IR_SetupSubClassification.getAll(context,aIncident.getTypeid());
					if(types!= null && types.size()>0){
						new CreateList(context).execute();
					}
				}
				else {
					setListAdapter();
				}
			}
		}
		
		tCallback.doTitle("");
		IR_Section Section  = Helper_IR_Section.getId(context, sectionName);
		if(Section !=null){
			tCallback.doTitle(Section.getName());
		}
		
		//set intro
        TextView textIntro = view.findViewById(R.id.text_intro);
		// Lets a long intro scroll inside its own view. A missing option hides the view instead of
		// showing an empty box.
		textIntro.setMovementMethod(new ScrollingMovementMethod());
		String intro = Helper_FlexOption.getID(context, "IR_intro_SubClassification");
		if (intro != null){
			textIntro.setText(intro);
		} else {
			textIntro.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Reads the rows from storage again and binds a new adapter. With no rows it leaves the list
	 * unchanged.
	 */
	public void setListAdapter(){
		details = Helper_UP_IR_sub_classification.getAll(context, aIncident.getLocalId());
		if(details != null && details.size()>0){			
			mAdapterDetails = new UP_SubClassificationAdapter(context, R.layout.ir_lists_item, details);
			customListView.setAdapter(mAdapterDetails);
        }
	}
	
	public interface updateTitle {
        public void doTitle(String v);
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
         
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // onCreateView uses tCallback and runs after onAttach, so a host without updateTitle
            // fails here first with the rethrown exception.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

	
	private class CreateList extends AsyncTask<Void, Void, Void>{

		Context context;
		CreateList(Context context){
			this.context = context;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// For each setup sub-classification, saves one row holding the incident's local id and
			// that entry's id as its type id. onPostExecute then runs on the main thread and binds
			// the saved rows.
			types = Helper_IR_SetupSubClassification.getAll(context,aIncident.getTypeid());
			if(types!= null && types.size()>0){
				for(IR_SetupSubClassification at:types){					
					UP_IR_sub_classification activities = new UP_IR_sub_classification();
					activities.setIncidentid(aIncident.getLocalId());
					activities.setTypeid(at.getReportsubclassificationId());
					Helper_UP_IR_sub_classification.Save(context, activities);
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
}
