/*
 * Shows two related checklists for one incident, the "a" and "b" variants of the "type" argument,
 * in a single RecyclerView. On the first visit each half has no stored rows, so a background task
 * seeds them from setup definitions for the incident's module and then rebuilds the view. Halves
 * that already have rows are shown at once. set_AB_Adapter always reloads both halves from storage
 * and flattens them into one list: header A, the A rows, header B, the B rows. It can therefore
 * run twice during one onCreateView, and each run replaces the adapter. The title comes from the
 * section whose id is passed as "section_name".
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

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
import com.tormevel.flexsummary.flexeir_qir.utils.CustomChild;
import com.tormevel.flexsummary.flexeir_qir.utils.CustomHeader;
import com.tormevel.flexsummary.flexeir_qir.utils.CustomItem;
import com.tormevel.flexsummary.flexeir_qir.utils.CustomListItem;
import com.tormevel.flexsummary.flexeir_qir.utils.UP_BothDoubleListRecycleviewAdapter;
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

public class CustomDoubleList2 extends BaseFragment {
	
	/**
	 * Implemented by the host activity; onAttach requires it.
	 */
	public interface updateTitle {
		public void doTitle(String val);
	} 
	
	/**
	 * These tags are stored on each CustomItem to mark which half of the double list the row came
	 * from.
	 */
	public static final int LIST_A = 1;
	public static final int LIST_B = 2;


	ArrayList<UP_EIR_custom_lists> aList = null;
	ArrayList<UP_EIR_custom_lists> bList = null;

	ConnectionState cState;
	RecyclerView mRecyclerView;
	UP_EIR_Incident aIncident;
	/**
	 * The setup definitions are assigned on the background threads of the seeding tasks.
	 */
	ArrayList<EIR_SetupCustomListsJoined> A_types;
	ArrayList<EIR_SetupCustomListsJoined> B_types;
	updateTitle tCallback; 
	
	int sectionName;
	String type;
	private Activity context;
	private ArrayList<CustomListItem> listItemArrayList;
	/**
	 * Header titles and intro texts for the two halves. They start as "" and are reset to ""
	 * whenever the option lookup returned null, so the headers never show "null".
	 */
	String IR_TITLE_A="";
	String IR_intro_A_title="";
	String IR_TITLE_B="";
	String IR_intro_B_title="";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = this.getActivity();

		cState = util_Persist.retrieveConnectionState(context);

		View mainView = inflater.inflate(R.layout.ir_custom_double_lists_new, container,
				false);

		mRecyclerView = mainView.findViewById(R.id.list);

		Bundle args1 = getArguments();
		int iid = args1.getInt("iid", 0);  
		// The "type" string is a base that gets "a" or "b" appended. For example, module M and
		// type T give the row type "Ta", the title key "M_TITLE_Ta" and the intro key
		// "M_intro_M_TITLE_Ta".
		type = args1.getString("type");
		sectionName= args1.getInt("section_name", 0);
		
		if (iid > 0) {
			aIncident= Helper_UP_EIR_Incident.getIncident(context, iid);
			
			if (aIncident!=null) {
				IR_TITLE_A=Helper_FlexOption.getID(context, aIncident.getModule()+"_TITLE_" + type + "a");
				IR_intro_A_title=Helper_FlexOption.getID(context, aIncident.getModule()+"_intro_" + aIncident.getModule()+"_TITLE_" + type + "a");
				IR_TITLE_B=Helper_FlexOption.getID(context, aIncident.getModule()+"_TITLE_" + type + "b");
				IR_intro_B_title=Helper_FlexOption.getID(context, aIncident.getModule()+"_intro_" + aIncident.getModule()+"_TITLE_" + type + "b");

				// Each half is checked on its own. A half with rows calls set_AB_Adapter straight
				// away, so with both halves present the view is built twice in a row. With both
				// halves empty, each task rebuilds on completion, and the first rebuild may show
				// only one seeded half until the other finishes.
				aList = Helper_UP_EIR_customlist.getAllCustom(context, aIncident.getLocalId(), type + "a");
				if (aList == null || aList.size() == 0) {
					new Create_A_List(context,type).execute();
				}else{
					set_AB_Adapter();
				}
				bList = Helper_UP_EIR_customlist.getAllCustom(context, aIncident.getLocalId(), type + "b");
				if (bList == null || bList.size() == 0) {
					new Create_B_List(context,type).execute();
				}else{
					set_AB_Adapter();
				}
			}
		}
		
		// The title is cleared first, so a missing section leaves it blank rather than showing an
		// earlier value.
		tCallback.doTitle("");
		EIR_Section tSection= Helper_EIR_Section.getId(context, sectionName);
		if(tSection!=null){
			tCallback.doTitle(tSection.getName());
		}
		
		return mainView;
	}
	/**
	 * Builds the flat list from storage rather than from the fields, so rows saved by a seeding
	 * task show up. Both headers are always added, even when a half has no rows. It is called only
	 * once aIncident has been loaded.
	 */
	public void set_AB_Adapter(){

		listItemArrayList = new ArrayList<>();

		aList= Helper_UP_EIR_customlist
				.getAllCustom(context, aIncident.getLocalId(), type + "a");


		CustomHeader aaHeader=new CustomHeader();
		if (IR_TITLE_A==null){
			IR_TITLE_A="";
		}

		aaHeader.setHeaderTitle(IR_TITLE_A+"");
		if (IR_intro_A_title==null){
			IR_intro_A_title="";
		}
		aaHeader.setIntro(IR_intro_A_title+"");
		aaHeader.setCustomHeader(aaHeader);
		listItemArrayList.add(aaHeader);
		if (aList != null && aList.size() > 0) {
			for (UP_EIR_custom_lists cList : aList) {

				// Each stored row is wrapped as a CustomChild around a CustomItem whose fields are
				// copied one by one, then tagged with LIST_A.
				CustomChild preChild=new CustomChild();

				CustomItem aaItem=new CustomItem();
				aaItem.setLocalId(cList.getLocalId());
				aaItem.setIncidentid(cList.getIncidentid());
				aaItem.setId(cList.getIrlistId());
				aaItem.setIncluded(cList.getIncluded());
				aaItem.setExtra(cList.getExtra());
				aaItem.setListType(LIST_A);
				preChild.setCustomAudit(aaItem);

				listItemArrayList.add(preChild);
			}
		}
		bList= Helper_UP_EIR_customlist
				.getAllCustom(context, aIncident.getLocalId(), type + "b");

		CustomHeader abHeader=new CustomHeader();
		if (IR_TITLE_B==null){
			IR_TITLE_B="";
		}
		abHeader.setHeaderTitle(IR_TITLE_B+"");
		if (IR_intro_B_title==null){
			IR_intro_B_title="";
		}
		abHeader.setIntro(IR_intro_B_title+"");
		abHeader.setCustomHeader(abHeader);
		listItemArrayList.add(abHeader);
		if (bList != null && bList.size() > 0) {
			for (UP_EIR_custom_lists cList : bList) {

				CustomChild preChild=new CustomChild();

				CustomItem aaItem=new CustomItem();
				aaItem.setLocalId(cList.getLocalId());
				aaItem.setIncidentid(cList.getIncidentid());
				aaItem.setId(cList.getIrlistId());
				aaItem.setIncluded(cList.getIncluded());
				aaItem.setExtra(cList.getExtra());
				// B rows get the LIST_B tag so they stay apart from A rows in the shared list.
				aaItem.setListType(LIST_B);
				preChild.setCustomAudit(aaItem);

				listItemArrayList.add(preChild);
			}
		}
		// The list always holds at least the two headers, so in practice only the aIncident check
		// can skip installing the adapter.
		if (listItemArrayList!=null && listItemArrayList.size()>0 && aIncident!=null){
			UP_BothDoubleListRecycleviewAdapter adapter = new UP_BothDoubleListRecycleviewAdapter(listItemArrayList, context, aIncident);
			final LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
			mRecyclerView.setLayoutManager(manager);
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.setAdapter(adapter);
		}



	}
	/**
	 * In the background, this reads the setup definitions for type plus "b" in the incident's
	 * module and saves one row per definition, carrying the incident id, the list id and the
	 * master list type. onPostExecute then rebuilds the view on the main thread. When there are no
	 * definitions nothing is saved, so the next visit will try seeding again.
	 */
	private class Create_B_List extends AsyncTask<Void, Void, Void> {
		Context context;
		String t;
		
		Create_B_List(Context context, String t) {
			this.context = context;
			this.t = t;

		}

		@Override
		protected Void doInBackground(Void... params) {
			
				B_types = Helper_EIR_SetupCustomListJoined.getAllForType(context, t +"b",aIncident.getModule());

				if (B_types != null && B_types.size() > 0) {

					for (EIR_SetupCustomListsJoined mType : B_types) {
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
			set_AB_Adapter();
			super.onPostExecute(result);
		}
	}

	/**
	 * This is the same seeding step as Create_B_List, applied to the "a" definitions.
	 */
	private class Create_A_List extends AsyncTask<Void, Void, Void> {
		Context context;
		String t;

		Create_A_List(Context context, String t) {
			this.context = context;
			this.t = t;
		}

		@Override
		protected Void doInBackground(Void... params) {

			A_types = Helper_EIR_SetupCustomListJoined.getAllForType(context, t +"a",aIncident.getModule());

			if (A_types != null && A_types.size() > 0) {

				for (EIR_SetupCustomListsJoined mType : A_types) {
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
			set_AB_Adapter();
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
			throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
		}
	}


}
