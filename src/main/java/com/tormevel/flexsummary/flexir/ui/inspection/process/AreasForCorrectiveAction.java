/*
 * Fragment showing an incident's corrective-action records and editing its supporting comments.
 * onCreateView loads the incident from "iid" and then its records. When there are none, CreateList
 * saves one record per setup corrective-action type in the background and then builds the list;
 * otherwise the list is built at once. Comment edits are saved as on the analysis screen, but only
 * when non-blank, and the floating button opens CorrectiveActionActivity with IR_SUB_AREACA. The
 * fields types, i and caList are written by the background task and read by setCAAdapter on the
 * main thread, which onPostExecute runs after those writes.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.UP_CorrectiveActionsAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_CorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.ListUtils;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class AreasForCorrectiveAction extends BaseFragment{

	private Activity context;
	int sectionName;
	updateTitle tCallback;
	/**
	 * Static, so it is shared by every instance of this fragment and holds the host of whichever
	 * instance attached last.
	 */
	static doUpdateIncident aCallback;
	ListView caListView;
	UP_CorrectiveActionsAdapter mAdapterDetails;
	UP_IR_Incident aIncident;
	/**
	 * Filled by CreateList with the setup action types; i below ends up holding the last record
	 * that task created.
	 */
	ArrayList<IR_SetupCorrectiveActions> types;
	ArrayList<UP_IR_CorrectiveActions> caList = null;
	UP_IR_CorrectiveActions i = null;
	boolean createNew = false;

	ConnectionState cState;
	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		View rootView = inflater.inflate(
				R.layout.ir_ca_list, container, false);
		caListView = (ListView) rootView.findViewById(R.id.list_ca);
        Bundle args = getArguments();
		// A missing or non-positive "iid" skips loading, leaving aIncident null and the list
		// empty.
		int incidentId = args.getInt("iid", 0);
		int section = 0;
		sectionName = args.getInt("section_name", section);
		String title = "";
		if(incidentId > 0){
			aIncident = Helper_UP_IR_Incident.getIncident(context, incidentId);
			if(aIncident != null){
				caList = Helper_UP_IR_CorrectiveActions.getAll(context, aIncident.getLocalId());
				// Records are seeded only when the incident has none. With three setup types and
				// no saved records, three rows are saved and then shown; if there are no setup
				// types, nothing is saved and the next opening tries again.
				if(caList == null || caList.size() == 0){					
					CreateList cList = new CreateList(context);
					cList.execute();
				}else{
					setCAAdapter();
				}
			}
		}
		// The title is cleared first, then replaced by the section name only when section_name
		// matches a section.
		tCallback.doTitle(title);
		IR_Section nSection = Helper_IR_Section.getId(context, sectionName);
		if(nSection != null){
			tCallback.doTitle(nSection.getName());
		}
		
		final TextView supportingTitle = (TextView) rootView.findViewById(R.id.title_supporting_comments);
		final TextView caTitle = (TextView) rootView.findViewById(R.id.title_ca);
		LinearLayout background = (LinearLayout) rootView.findViewById(R.id.layout_supporting_comments);
		final EditText supportingComments = (EditText) rootView.findViewById(R.id.edit_supporting_comments);

		GradientDrawable shape =  new GradientDrawable();
		shape.setCornerRadius( 12 );
		shape.setColor(Color.parseColor(cState.getColour_light()));
		// The intro text comes from the option stored under this key; when that option is missing,
		// the layout's own text stays.
		String txt = Helper_FlexOption.getID(context, "IR_intro_AreasForCorrectiveAction");
		if(txt != null){
			caTitle.setText(txt);
		}


		background.setBackground(shape);
		supportingTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
		
		if(aIncident != null){
			// Null and empty stored comments both leave the field blank.
			if(aIncident.getCacomments() != null && !aIncident.getCacomments().equalsIgnoreCase("")){
				supportingComments.setText(aIncident.getCacomments());
			}
		}
		supportingComments.setOnTouchListener(new View.OnTouchListener() {
	        //Override onTouch to let touchListener know when there is a scrollable view within it's layout and that the container should not be scrolled
	        public boolean onTouch(View v, MotionEvent event){
	            if (v.getId() == R.id.edit_supporting_comments) {
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                switch (event.getAction() & MotionEvent.ACTION_MASK){
	                case MotionEvent.ACTION_UP:
	                    v.getParent().requestDisallowInterceptTouchEvent(false);
	                    break;
	                }
	            }

	            return false;
	        }
	    });
		// Added after the initial setText, so loading the stored comment does not save it again.
		supportingComments.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {

		    	// Only non-blank text is stored, trimmed; deleting all text therefore leaves the
		    	// last stored comment in place. The save task is started before the host is
		    	// notified.
		    	if(!supportingComments.getText().toString().trim().equalsIgnoreCase("")){
		    		aIncident.setCacomments(supportingComments.getText().toString().trim());

					SaveItem save = new SaveItem(context, aIncident);
					save.execute();
					
					aCallback.updateIncident(aIncident);
		    	}
		    	
		    } 

		    public void onTextChanged(CharSequence s, int start, 
		    int before, int count){

		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, 
		    int count,int after){

		    }

		});




		
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the incident's local id, module id 6 and IR_SUB_AREACA; this assumes
				// aIncident was loaded in onCreateView.
				Intent intent = new Intent(context, CorrectiveActionActivity.class);
		        Bundle extras = new Bundle();
		        extras.putInt("mainid", aIncident.getLocalId());
		        extras.putInt("moduleid", 6);
		        extras.putInt("caType", ActionConstants.IR_SUB_AREACA);
		        intent.putExtras(extras);
		        startActivity(intent);
			}
		});
		
		return rootView;
	}
	
	/**
	 * Re-reads the records from storage rather than reusing caList, so rows just saved by
	 * CreateList are included; an empty result leaves any existing adapter in place.
	 */
	public void setCAAdapter() {
		caList = Helper_UP_IR_CorrectiveActions.getAll(context, aIncident.getLocalId());
		if(caList != null && caList.size() > 0){
			mAdapterDetails = new UP_CorrectiveActionsAdapter(context, R.layout.ir_lists_item, caList);
			caListView.setAdapter(mAdapterDetails);

			ListUtils.setDynamicHeight(caListView);

		}
	}
	
	/**
	 * Saving runs in doInBackground and the list is built in onPostExecute, because the adapter
	 * and the ListView must be touched on the main thread.
	 */
	private class CreateList extends AsyncTask<Void, Void, Void> {
				
		Context context;
	

		CreateList(Context context){
			this.context = context;		
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			types = Helper_IR_SetupCorrectiveActions.getAll(context);
			if(types != null && types.size() > 0){
				
				for(IR_SetupCorrectiveActions type : types) {
					
					// A fresh record per type, linked to the incident's local id and the type's
					// corrective-action id, so no two Save calls share an object.
					i = new UP_IR_CorrectiveActions();
					i.setIncidentid(aIncident.getLocalId());
					i.setCaid(type.getReportcorrectiveactionId());
					
					Helper_UP_IR_CorrectiveActions.Save(context, i);
					
				}
				

			}
			
			return null;
		}

		
		@Override
	    protected void onPostExecute(Void result) {
			setCAAdapter();

	        super.onPostExecute(result);
	    }
	 }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// Casting here makes a host lacking either interface fail at attach time; because
        	// aCallback is static, this also replaces it for any other instance.
        	tCallback = (updateTitle) activity;
        	aCallback = (doUpdateIncident) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
	
	public interface updateTitle{
		public void doTitle(String title);
	}
	
	public interface doUpdateIncident{
	       public void updateIncident(UP_IR_Incident aIncident);
	}

	/**
	 * Same background update as the analysis screen: Helper_UP_IR_Incident.Update runs off the
	 * main thread, and the "SUCCESS" result is not used.
	 */
	public class SaveItem extends AsyncTask<Void, Void, String> {
		
		Context context;
		UP_IR_Incident item;

		SaveItem(Context context, UP_IR_Incident item){
			this.context = context;
			this.item = item;
		}
		
		@Override
		public String doInBackground(Void... params) {

			Helper_UP_IR_Incident.Update(context, item);

			return "SUCCESS";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
		}		
	}
	
}
