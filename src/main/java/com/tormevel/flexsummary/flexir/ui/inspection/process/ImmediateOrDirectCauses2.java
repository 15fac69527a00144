/*
 * Shows an incident's substandard actions and substandard conditions as one scrolling list, each
 * group with a header, its rows and a footer holding supporting comments. onCreateView loads the
 * incident named by the "iid" argument. If either group has no stored rows yet, a background task
 * first saves one row per active setup entry and then rebuilds the list.
 * setActionsConditionsAdapter rereads both groups from storage each time, so it can run after
 * either task and still show what is stored. Changes made in the list return through
 * onUpdateIncident and go on to the host activity, which onAttach requires to implement both
 * callback interfaces.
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
import com.tormevel.flexsummary.flexir.utils.UP_BothActionConditionRecycleviewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupStandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_SubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SubstandardActions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_SubstandardCondition;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Implements the adapter's listener so that incident changes made inside the list reach this
 * fragment.
 */
public class ImmediateOrDirectCauses2 extends BaseFragment implements UP_BothActionConditionRecycleviewAdapter.updateIncidentListener{

	int sectionName;
	UP_IR_Incident aIncident;
	/**
	 * Static, so every instance of this class reports to the activity set by the most recent
	 * onAttach.
	 */
	static doUpdateIncident aCallback;
	updateTitle tCallback;
	/**
	 * Tags set on each row item and footer: 1 marks the actions group, 2 marks the conditions
	 * group.
	 */
	public static final int ACTIONS  = 1;
	public static final int CONDITIONS = 2;
	/**
	 * Setup entries read by the creation tasks; each entry becomes one stored row for the
	 * incident.
	 */
	ArrayList<IR_SetupSubstandardActions> types;
	ArrayList<IR_SetupSubstandardConditions> typesSystem;
	ArrayList<UP_IR_SubstandardActions> actionList = null;
	ArrayList<UP_IR_SubstandardCondition> conditionsList = null;
	/**
	 * Scratch rows that the creation tasks fill and save one at a time.
	 */
	UP_IR_SubstandardCondition currentConditionItem = null;
	UP_IR_SubstandardActions currentActionItem = null;
	ConnectionState cState;

	RecyclerView mRecyclerView;

	private ArrayList<CustomListItem> listItemArrayList;

	private Activity context;
	/**
	 * Header titles and intro texts, read from options in onCreateView; a missing option becomes
	 * an empty string, so the headers never receive null.
	 */
	String IR_TITLE_IDCAUSE_ACTION = "";
	String IR_intro_IR_TITLE_IDCAUSE_ACTION = "";
	String IR_TITLE_IDCAUSE_CONDITION = "";
	String IR_intro_IR_TITLE_IDCAUSE_CONDITION = "";

	@Override
	public void onUpdateIncident(UP_IR_Incident mIncident) {
		aIncident = mIncident;
		aCallback.updateIncident(aIncident);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);

		View view = inflater.inflate(R.layout.ir_root_causes_lists_empty, container, false);

		mRecyclerView = view.findViewById(R.id.list_factors);
		
		Bundle bundle = this.getArguments();
		// A missing or zero iid loads no incident; no list is built and only the title is set.
		int aiid = bundle.getInt("iid", 0);
		sectionName = bundle.getInt("section_name", 0);

		IR_TITLE_IDCAUSE_ACTION = Helper_FlexOption.getID(context,"IR_TITLE_IDCAUSE_ACTION");
		if (IR_TITLE_IDCAUSE_ACTION == null) IR_TITLE_IDCAUSE_ACTION="";

		IR_intro_IR_TITLE_IDCAUSE_ACTION = Helper_FlexOption.getID(context,"IR_intro_IR_TITLE_IDCAUSE_ACTION");
		if (IR_intro_IR_TITLE_IDCAUSE_ACTION == null) IR_intro_IR_TITLE_IDCAUSE_ACTION="";

		IR_TITLE_IDCAUSE_CONDITION = Helper_FlexOption.getID(context,"IR_TITLE_IDCAUSE_CONDITION");
		if (IR_TITLE_IDCAUSE_CONDITION == null) IR_TITLE_IDCAUSE_CONDITION="";

		IR_intro_IR_TITLE_IDCAUSE_CONDITION = Helper_FlexOption.getID(context,"IR_intro_IR_TITLE_IDCAUSE_CONDITION");
		if (IR_intro_IR_TITLE_IDCAUSE_CONDITION == null) IR_intro_IR_TITLE_IDCAUSE_CONDITION="";

		if (aiid > 0) {
			aIncident = Helper_UP_IR_Incident.getIncident(context, aiid);
			if (aIncident != null) {
				actionList = Helper_UP_IR_SubstandardActions.getAll(context, aIncident.getLocalId());
				// With no stored action rows, the rows are created in the background and the list
				// is built when the task finishes; otherwise the list is built at once.
				if ( (actionList==null)||(actionList.size() == 0)) {
					new CreateSubstandardActionsList(context).execute();
				} else {
					setActionsConditionsAdapter();
				}
				// Conditions are checked the same way, so the list can be built twice, once for
				// each group, each time from whatever both groups hold in storage at that moment.
				conditionsList = Helper_UP_IR_SubstandardConditions.getAll(context, aIncident.getLocalId());

				if ( (conditionsList==null)||(conditionsList.size() == 0)) {
					new CreateSubstandardConditionsList(context).execute();
				} else {
					setActionsConditionsAdapter();
				}
			}
		}
		// The title is cleared first, so a section id with no matching section leaves a blank
		// title.
		tCallback.doTitle("");
		IR_Section section = Helper_IR_Section.getId(context,sectionName);
		if ( section != null )	tCallback.doTitle(section.getName());

		return view;
	}

	/**
	 * Builds the rows in a fixed order: actions header, one child per stored action, actions
	 * footer, conditions header, one child per stored condition, conditions footer. For example, 3
	 * actions and 2 conditions give 2 + 3 + 2 + 2 = 9 entries. aIncident must be non-null, because
	 * its local id is read here before any null check.
	 */
	public void setActionsConditionsAdapter(){
		listItemArrayList = new ArrayList<>();
		actionList = Helper_UP_IR_SubstandardActions.getAll(context, aIncident.getLocalId());

		CustomHeader header = new CustomHeader();
		header.setHeaderTitle(""+IR_TITLE_IDCAUSE_ACTION);
		header.setIntro(""+IR_intro_IR_TITLE_IDCAUSE_ACTION);
		header.setCustomHeader(header);
		listItemArrayList.add(header);

		if ((actionList!=null)&&(actionList.size()>0)) {
			for (UP_IR_SubstandardActions actionItem : actionList) {
				CustomChild child = new CustomChild();
				CustomItem customItem = new CustomItem();
				// Copies the stored row's ids, included flag and extra text into the item; the
				// action's acts id becomes the item id.
				customItem.setLocalId(actionItem.getLocalId());
				customItem.setIncidentid(actionItem.getIncidentid());
				customItem.setId(actionItem.getActsid());
				customItem.setIncluded(actionItem.getIncluded());
				customItem.setExtra(actionItem.getExtra());
				customItem.setListType(ACTIONS);
				child.setCustomAudit(customItem);
				listItemArrayList.add(child);
			}
		}

		CustomFooter footer1 = new CustomFooter();
		// When there are no stored comments, the footer is added with none set.
		if ((aIncident != null) &&(aIncident.getSacomments() != null)) {
			footer1.setSupportingComments(aIncident.getSacomments());
		}
		footer1.setCustomFooter(footer1);
		footer1.setListType(ACTIONS);
		listItemArrayList.add(footer1);

		CustomHeader header2 = new CustomHeader();
		header2.setHeaderTitle(""+IR_TITLE_IDCAUSE_CONDITION);
		header2.setIntro(""+IR_intro_IR_TITLE_IDCAUSE_CONDITION);
		header2.setCustomHeader(header2);
		listItemArrayList.add(header2);

		// Conditions are reread here as well, so rows saved by the conditions task appear even
		// when this run was started by the actions task.
		conditionsList = Helper_UP_IR_SubstandardConditions.getAll(context, aIncident.getLocalId());
		if ((conditionsList!=null)&&(conditionsList.size()>0)) {
			for (UP_IR_SubstandardCondition conditionItem : conditionsList) {
				CustomChild child = new CustomChild();
				CustomItem customItem = new CustomItem();
				customItem.setLocalId(conditionItem.getLocalId());
				customItem.setIncidentid(conditionItem.getIncidentid());
				// For conditions, the conditions id becomes the item id.
				customItem.setId(conditionItem.getConditionsid());
				customItem.setIncluded(conditionItem.getIncluded());
				customItem.setExtra(conditionItem.getExtra());
				customItem.setListType(CONDITIONS);
				child.setCustomAudit(customItem);
				listItemArrayList.add(child);
			}
		}

		CustomFooter footer2 = new CustomFooter();
		if ((aIncident != null) &&(aIncident.getSccomments() != null)) {
			footer2.setSupportingComments(aIncident.getSccomments());
		} 
		footer2.setListType(CONDITIONS);
		footer2.setCustomFooter(footer2);
		listItemArrayList.add(footer2);

		// At least the two headers and two footers are always present by this point, so the
		// adapter is set whenever aIncident is non-null.
		if ((listItemArrayList != null)&&(listItemArrayList.size() > 0)
				&&(aIncident != null)) {
			// This fragment is passed as the adapter's listener, so edits made in the list reach
			// onUpdateIncident.
			UP_BothActionConditionRecycleviewAdapter mAdapter = new UP_BothActionConditionRecycleviewAdapter(listItemArrayList, context,aIncident,this);
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
			mRecyclerView.setLayoutManager(mLinearLayoutManager);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * Saves one condition row per active setup condition off the main thread, then rebuilds the
	 * list on the main thread.
	 */
	private class CreateSubstandardConditionsList extends AsyncTask<Void, Void, Void>
	{
		Context context;

		CreateSubstandardConditionsList (Context context){
			this.context = context;			
		}

		protected Void doInBackground(Void... none) {
			// When no active setup conditions exist, nothing is saved and the rebuilt list shows
			// only the conditions header and footer.
			typesSystem = Helper_IR_SetupSubstandardConditions.getAllActive(context);
			
			if ((typesSystem!=null)&&(typesSystem.size()>0)) {
				for (IR_SetupSubstandardConditions state:typesSystem) { 
					// Only the incident's local id and the setup condition id are set before each
					// row is saved.
					currentConditionItem = new UP_IR_SubstandardCondition();
					currentConditionItem.setIncidentid(aIncident.getLocalId());
					currentConditionItem.setConditionsid(state.getReportsubconditionsId());
					Helper_UP_IR_SubstandardConditions.Save(context,currentConditionItem);						
				}
			} 			
			return null;
		}

		protected void onPostExecute(Void none) {
			// Runs on the main thread after doInBackground, so the RecyclerView is touched only
			// from there.
			setActionsConditionsAdapter();
			super.onPostExecute(none);
		}
	}

	/**
	 * Does the same as the conditions task for actions: one saved action row per active setup
	 * action, then a rebuild.
	 */
	private class CreateSubstandardActionsList extends AsyncTask<Void, Void, Void>
	{
		Context context;
		
		CreateSubstandardActionsList (Context context){
			this.context = context;
		}
		protected Void doInBackground(Void... none) {
			types = Helper_IR_SetupStandardActions.getAllActive(context);
		
			if ((types!=null)&&(types.size()>0)) {
				for (IR_SetupSubstandardActions state:types) { 
					currentActionItem = new UP_IR_SubstandardActions();
					currentActionItem.setIncidentid(aIncident.getLocalId());
					// The setup entry's id is stored as the row's acts id, which the list later
					// shows as the item id.
					currentActionItem.setActsid(state.getReportsubactsId());
					Helper_UP_IR_SubstandardActions.Save(context,currentActionItem);						
				}
			}  
			return null;
		}

		protected void onPostExecute(Void none) {
			setActionsConditionsAdapter();
			super.onPostExecute(none);
		}
	}

	/**
	 * Attaching happens before onCreateView, so both callbacks are set by the time onCreateView
	 * calls doTitle.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			tCallback = (updateTitle) activity;			
			aCallback = (doUpdateIncident) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Implemented by the host activity to receive the incident after each change made in the list.
	 */
	public interface doUpdateIncident {
		public void updateIncident (UP_IR_Incident Parameters);		
	}

	/**
	 * Implemented by the host activity to show the section name as the title.
	 */
	public interface updateTitle {
		public void doTitle (String title);
	}

}
