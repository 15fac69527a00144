/*
 * Shows the personal and system root-cause factors of one stored incident as a single scrolling
 * list and passes edits back to the host activity. onCreateView loads the incident named by the
 * "iid" argument. When either factor table has no rows for that incident, a background task first
 * copies every active setup factor into it, and setFactorsAdapter then rebuilds the whole list
 * from storage. onAttach checks that the host implements both callback interfaces before the view
 * is built, and onUpdateIncident keeps this fragment's incident and the activity's in step.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.CustomChild;
import com.tormevel.flexsummary.flexir.utils.CustomFooter;
import com.tormevel.flexsummary.flexir.utils.CustomHeader;
import com.tormevel.flexsummary.flexir.utils.CustomItem;
import com.tormevel.flexsummary.flexir.utils.CustomListItem;
import com.tormevel.flexsummary.flexir.utils.UP_BothFactorsRecycleviewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_PersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_PersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SystemFactors;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class RootCauses2 extends BaseFragment implements UP_BothFactorsRecycleviewAdapter.updateIncidentListener{
	/**
	 * Tags passed to setListType on each factor item and footer, marking which of the two blocks
	 * it belongs to.
	 */
	public static final int PERSONAL_FACTOR = 1;//personal factor
	public static final int SYSTEM_FACTOR = 2;	//system factor

	int sectionName;
    updateTitle tCallback;
    /**
     * Static, so it is shared by every instance: each onAttach overwrites it with the latest host
     * activity, and onUpdateIncident in any instance reports to that one.
     */
    static doUpdateIncident aCallback;
    RecyclerView mRecyclerView;
    
    ArrayList<IR_SetupPersonalFactors> types;
    ArrayList<IR_SetupSystemFactors> typesSystem;
    /**
     * Saved factor rows for the incident. onCreateView reads them first to decide whether seeding
     * is needed, and every setFactorsAdapter call reads them again so newly seeded rows appear.
     */
    ArrayList<UP_IR_PersonalFactors> pfList = null;
    ArrayList<UP_IR_SystemFactors> sfList = null;

    UP_IR_PersonalFactors personalFactorsSelection = null;
    UP_IR_SystemFactors systemFactorsSelection = null;

    /**
     * Header title and intro texts from the option store. A missing option becomes empty, so the
     * header never reads "null" through the string concatenation below.
     */
    String IR_TITLE_ROOTCAUSE_PERSONAL = "";
    String IR_intro_IR_TITLE_ROOTCAUSE_PERSONAL = "";


    String IR_TITLE_ROOTCAUSE_SYSTEM = "";
    String IR_intro_IR_TITLE_ROOTCAUSE_SYSTEM = "";
    
	/**
	 * Incident being edited; onUpdateIncident replaces it with the adapter's copy.
	 */
	UP_IR_Incident aIncident;
	private Activity context;

	/**
	 * Rows in display order: personal header, one child per personal factor, personal footer, then
	 * the same three parts for system factors.
	 */
	private ArrayList<CustomListItem> listItemArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();

		View view = inflater.inflate(R.layout.ir_root_causes_lists_empty, container, false);
		 mRecyclerView = view.findViewById(R.id.list_factors);
		
		Bundle bundle = this.getArguments();
		// Both arguments default to 0. An id of 0 or less skips all loading and leaves the list
		// without an adapter, though the title is still set.
		int iId = bundle.getInt("iid",0);
		sectionName = bundle.getInt("section_name",0);
		if(iId >0){			
			aIncident = Helper_UP_IR_Incident.getIncident(context, iId);
			
			if(aIncident != null){
				pfList = Helper_UP_IR_PersonalFactors.getAll(context, aIncident.getLocalId());
				// An empty table means the incident has not been seeded yet. Each branch calls
				// setFactorsAdapter either directly or after its task, so the list is built twice.
				// Each build reads both tables afresh, so the last one shows every row saved by
				// then.
				if(pfList == null || pfList.size()==0){
					new CreatePersonalFactorsList(context).execute();
				}
				else {
					setFactorsAdapter();
				}
				
				sfList = Helper_UP_IR_SystemFactors.getAll(context, aIncident.getLocalId());
				if(sfList == null || sfList.size()==0){
					new CreateSystemFactorsList(context).execute();
				}
				else {
					setFactorsAdapter();
				}
			}
		}
		
		// Clears the title first so it stays blank when the section id has no record. tCallback is
		// set in onAttach, which runs before onCreateView.
		tCallback.doTitle("");
		IR_Section Section  = Helper_IR_Section.getId(context, sectionName);
		if(Section !=null){
			tCallback.doTitle(Section.getName());
		}
		
		return view;
	}

	/**
	 * Rebuilds every row from storage and installs a fresh adapter, so it can run again after
	 * seeding to pick up new rows. aIncident must already be loaded, since its local id is read
	 * without a null check.
	 */
	public void setFactorsAdapter(){
		listItemArrayList = new ArrayList<CustomListItem>();
		pfList = Helper_UP_IR_PersonalFactors.getAll(context, aIncident.getLocalId());
		 IR_TITLE_ROOTCAUSE_PERSONAL = Helper_FlexOption.getID(context, "IR_TITLE_ROOTCAUSE_PERSONAL");
		if(IR_TITLE_ROOTCAUSE_PERSONAL == null){
			IR_TITLE_ROOTCAUSE_PERSONAL = "";
		}
		IR_intro_IR_TITLE_ROOTCAUSE_PERSONAL = Helper_FlexOption.getID(context, "IR_intro_IR_TITLE_ROOTCAUSE_PERSONAL");
		if(IR_intro_IR_TITLE_ROOTCAUSE_PERSONAL == null){
			IR_intro_IR_TITLE_ROOTCAUSE_PERSONAL = "";
		}

		IR_TITLE_ROOTCAUSE_SYSTEM = Helper_FlexOption.getID(context, "IR_TITLE_ROOTCAUSE_SYSTEM");
		if(IR_TITLE_ROOTCAUSE_SYSTEM == null){
			IR_TITLE_ROOTCAUSE_SYSTEM = "";
		}

		IR_intro_IR_TITLE_ROOTCAUSE_SYSTEM = Helper_FlexOption.getID(context, "IR_intro_IR_TITLE_ROOTCAUSE_SYSTEM");
		if(IR_intro_IR_TITLE_ROOTCAUSE_SYSTEM == null){
			IR_intro_IR_TITLE_ROOTCAUSE_SYSTEM = "";
		}
		
		//header of the personal factors list
		CustomHeader aListHeader = new CustomHeader();
        aListHeader.setHeaderTitle(""+IR_TITLE_ROOTCAUSE_PERSONAL);
        aListHeader.setIntro(""+IR_intro_IR_TITLE_ROOTCAUSE_PERSONAL);
        aListHeader.setCustomHeader(aListHeader);
        listItemArrayList.add(aListHeader);

		if(pfList != null && pfList.size()>0){		
			for(UP_IR_PersonalFactors p: pfList){
		        CustomChild aListChild = new CustomChild();
		        CustomItem aItem = new CustomItem();
		 
		        aItem.setLocalId(p.getLocalId());
		        aItem.setIncidentid(p.getIncidentid());
		        aItem.setId(p.getPfid());
		        aItem.setIncluded(p.getIncluded());
		        aItem.setExtra(p.getExtra());
		        aItem.setListType(PERSONAL_FACTOR);

		        aListChild.setCustomAudit(aItem);
		        listItemArrayList.add(aListChild);
			}
		}
		
		//footer of the personal factors list
        CustomFooter aListFooter = new CustomFooter();
		// Comments are copied only when present, so a null leaves the footer as constructed.
		if(aIncident != null && aIncident.getPfcomments() != null){
			aListFooter.setSupportingComments(aIncident.getPfcomments());
		}
		aListFooter.setCustomFooter(aListFooter);
        aListFooter.setListType(PERSONAL_FACTOR);
        listItemArrayList.add(aListFooter);

		aListHeader = new CustomHeader();
        aListHeader.setHeaderTitle(""+IR_TITLE_ROOTCAUSE_SYSTEM);
        aListHeader.setIntro(""+IR_intro_IR_TITLE_ROOTCAUSE_SYSTEM);
        aListHeader.setCustomHeader(aListHeader);
        listItemArrayList.add(aListHeader);

		sfList = Helper_UP_IR_SystemFactors.getAll(context, aIncident.getLocalId());
		if(sfList != null && sfList.size()>0){		
			for(UP_IR_SystemFactors s: sfList){
				CustomChild aListChild = new CustomChild();
				CustomItem aItem = new CustomItem();
				
				aItem.setLocalId(s.getLocalId());
				aItem.setIncidentid(s.getIncidentid());
				aItem.setId(s.getSfid());
				aItem.setIncluded(s.getIncluded());
				aItem.setExtra(s.getExtra());
				aItem.setListType(SYSTEM_FACTOR);

				aListChild.setCustomAudit(aItem);
				listItemArrayList.add(aListChild);
			}
		}

		//footer of the system factors list
        aListFooter = new CustomFooter();
		if(aIncident != null && aIncident.getSfcomments() != null){
			aListFooter.setSupportingComments(aIncident.getSfcomments());
		}
		aListFooter.setListType(SYSTEM_FACTOR);
		aListFooter.setCustomFooter(aListFooter);
        listItemArrayList.add(aListFooter);

		/*creating Recycle View*/
		if (listItemArrayList != null && listItemArrayList.size() > 0) {
			if (aIncident != null) {
				UP_BothFactorsRecycleviewAdapter adapterFactors = new UP_BothFactorsRecycleviewAdapter(listItemArrayList, context, aIncident, this);
				LinearLayoutManager llm = new LinearLayoutManager(context,  LinearLayoutManager.VERTICAL, false);
				mRecyclerView.setLayoutManager(llm);
				mRecyclerView.setItemAnimator(new DefaultItemAnimator());
				mRecyclerView.setAdapter(adapterFactors);
			}
		}

	}
	
	public interface updateTitle {
        public void doTitle(String v);
    }
	
	// Interface to communicate with the host activity
	public interface doUpdateIncident{
		public void updateIncident(UP_IR_Incident aIncident);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
         
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Both casts must succeed; a host that implements only one interface fails here with
            // the rethrown ClassCastException.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateIncident) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

	
	private class CreatePersonalFactorsList extends AsyncTask<Void, Void, Void>{

		Context context;
		CreatePersonalFactorsList(Context context){
			this.context = context;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread. For each active setup personal factor it saves one row
			// holding the incident's local id and that factor's id, and it reuses the outer types
			// and personalFactorsSelection fields.
			types = Helper_IR_SetupPersonalFactors.getAllActive(context);
			if(types!= null && types.size()>0){
				for(IR_SetupPersonalFactors at:types){					
					personalFactorsSelection = new UP_IR_PersonalFactors();
					personalFactorsSelection.setIncidentid(aIncident.getLocalId());
					personalFactorsSelection.setPfid(at.getReportpersonalfactorsId());
					Helper_UP_IR_PersonalFactors.Save(context, personalFactorsSelection);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Back on the main thread, this rebuilds the list so the seeded rows appear.
			setFactorsAdapter();
			super.onPostExecute(result);
		}

	}

	private class CreateSystemFactorsList extends AsyncTask<Void, Void, Void>{

		Context context;
		CreateSystemFactorsList(Context context){
			this.context = context;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Seeds system-factor rows the same way, one per active setup system factor.
			typesSystem = Helper_IR_SetupSystemFactors.getAllActive(context);
			if(typesSystem!= null && typesSystem.size()>0){
				for(IR_SetupSystemFactors at:typesSystem){
					systemFactorsSelection = new UP_IR_SystemFactors();
					systemFactorsSelection.setIncidentid(aIncident.getLocalId());
					systemFactorsSelection.setSfid(at.getReportsystemfactorsId());
					Helper_UP_IR_SystemFactors.Save(context, systemFactorsSelection);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			setFactorsAdapter();
			super.onPostExecute(result);
		}

	}

	@Override
	public void onUpdateIncident(UP_IR_Incident upir_incident) {
		this.aIncident = upir_incident;
		aCallback.updateIncident(aIncident);
	}

}
