/*
 * Builds the list of open maintenance records for the session's project from Realm and sends card
 * taps to the maintenance screens. onCreateView queries the shared Realm instance held by
 * AllActiveMaintenance and narrows the results by the filter type from the arguments. It sorts
 * them by start date, converts each row into an Equipment_Maintenance and gives the list to a
 * folding-cell adapter that calls the four handlers here. The hosting activity, captured in
 * onAttach, receives the count. onStartClick applies the read-only permission rule, then opens NFC
 * verification or the maintenance wrapper depending on the master record.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_maintenance_history;
import com.tormevel.flexsummary.flexeq.ui.VerifyCardActivity;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.personal.AllActiveMaintenance;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListMaintenanceArrayAdapter;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.ramotion.foldingcell.FoldingCell;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class AllMaintenanceListFragment extends BaseFragment implements FoldingCellListMaintenanceArrayAdapter.OnHistoryClickListener, FoldingCellListMaintenanceArrayAdapter.OStartClickListener, FoldingCellListMaintenanceArrayAdapter.OnReasignClickListener, FoldingCellListMaintenanceArrayAdapter.OnOpenClickListener {
	
	int FILTER__TYPE = 3;
	String FILTER_TEXT = "";
	int _scroll = 0;
	/**
	 * Equipment ids that narrow case 3; they are Integer objects because the array goes straight
	 * into Realm's in() query.
	 */
	Integer [] activeEquipment;
	/**
	 * Ids derived from the EQ permission's category list; they are applied after activeEquipment,
	 * so a row must match both lists.
	 */
	private Integer[] limiter;
	
	Context context;
	Session sess;
	
	private ListView theListView;
	
	updateCount mCallback;
	scrollUpdate mScroll;

	
	FoldingCellListMaintenanceArrayAdapter adapter;
	
	ArrayList<Equipment_Maintenance> maintenances = null;	
	/**
	 * Realm-backed rows, usable only while AllActiveMaintenance.realm stays open.
	 */
	RealmResults<DATA_EQ_maintenance_history> results = null;

	@Override 
	public void onHistoryClick(int id, int eqid)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("eqid", eqid);
		bundle.putString("action", "maintenance_history");
		bundle.putInt("typeid", id);
	
		Intent i = new Intent(context, EQnewActionsActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * Opens the actions screen in reassign mode, passing the maintenance id as mid.
	 */
	@Override public void onReasignClick(int id, int eqid) 
	{
		Bundle bundle = new Bundle();
		bundle.putInt("eqid", eqid);
		bundle.putString("action", "reasign");
		bundle.putInt("mid", id);
		Intent i = new Intent(context, EQnewActionsActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	/**
	 * id is the maintenance id. A missing maintenance does nothing, and a missing master lets the
	 * start proceed only for type 99.
	 */
	@Override public void onStartClick(int id, int eqid)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("eqid", eqid);
		bundle.putInt("mid", id);
		
		Equipment_Maintenance maintenance = Helper_Equipment_Maintenance.getID(context, id);
		if(maintenance!=null)
		{
			// Permissions
			if(sess!=null)
			{
				// EQM is the permission key for maintenance; when the group has no such row, the
				// start goes ahead.
				Permissions p = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQM");
				if(p!=null)
				{
					// if user has read, and not write nor admin, allow only if it is their maintenance!
					if(p.getRead()==1 && p.getAdmin()==0 && p.getWrite()==0)
					{
						// A read-only user is stopped when the record is outside the session's
						// company or assigned to an operator other than the session's employee.
						if(!(maintenance.getCompanyid() == sess.getCompany() && maintenance.getOperator() == sess.getSession_eid()))
						{
							Toast.makeText(context, R.string.PX_you_do_not_have_permissions_to_conduct_maintenance_not_assigned_to_you, Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
			}
			// /Permissions
			
			Equipment_MasterMaintenance master = Helper_EquipmentMaintenance_Master.getID(context,maintenance.getTypeid());
			if(master!=null)
			{
				// Without NFC hardware the verify flag is skipped and the wrapper opens directly.
				boolean hasNFC = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
				if(hasNFC)
				{
					if(master.getVerifyNFC() == 1)
					{
						// Action 3 goes to VerifyCardActivity with the ids as separate extras
						// instead of the bundle.
						Intent i = new Intent(context, VerifyCardActivity.class);
						i.putExtra("eqid", eqid);
						i.putExtra("mid", id);
						i.putExtra("action", 3);
						startActivity(i);
					}
					else
					{
						Intent i = new Intent(context, Maintenance_Wrapper.class);
						i.putExtras(bundle);
						startActivity(i);
					}
				}
				else
				{
					Intent i = new Intent(context, Maintenance_Wrapper.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			}
			else
			{
				// Type 99 has no master record yet may still start; any other missing type shows a
				// toast.
				if(maintenance.getTypeid() == 99)
				{
					Intent i = new Intent(context, Maintenance_Wrapper.class);
					i.putExtras(bundle);
					startActivity(i);
				}
				else
				{
					Toast.makeText(context, R.string.PX_maintenance_type_missing, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onOpenClick(View v, int pos) {
		((FoldingCell) v).toggle(false);
        
		// Guarded because adapter is only created in onCreateView.
		if(adapter!=null)
			adapter.registerToggle(pos);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		context = getActivity();
		sess = util_Persist.retrieveSession(context);

		Bundle bundle = getArguments();
		View rootView = inflater.inflate(R.layout.list_view_folding, container, false);
		if(bundle!=null)
		{
			FILTER__TYPE = bundle.getInt("FILTER__TYPE", 3);
			FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
			_scroll = bundle.getInt("LAST_SCROLL", 0);
		}
		theListView = (ListView) rootView.findViewById(R.id.mainListView);
		// Requires AllActiveMaintenance.realm to be open and a session to exist; with integer
		// status this keeps only the values 1 and 2.
		results = AllActiveMaintenance.realm.where(DATA_EQ_maintenance_history.class)
				.greaterThan("status", 0)
				.lessThan("status", 3)
				.equalTo("projectid", sess.getSession_pid())
				.findAll();

		// Each case re-queries the previous results, so its condition is combined with the status
		// and project filter.
		switch(FILTER__TYPE) 
		{ 
		case 0: // Type
			// FILTER_TEXT must be numeric for cases 0 and 1, or parseInt throws
			// NumberFormatException.
			int typeID = Integer.parseInt(FILTER_TEXT);				
			results = results.where()
					.equalTo("typeid", typeID)
					.findAll();
			break; 
			case 1: // Category
				int categoryID = Integer.parseInt(FILTER_TEXT);
				Integer [] cat = Helper_EquipmentListRealm.getAllCategroyID(context, categoryID);
				
				results = results.where()
						.in("equipmentid", cat)
						.findAll();
				break;
			case 2: // Operator
				// The text has the form company_operator, so "5_21" keeps rows with companyid 5
				// and operator 21.
				String operatorArray[] = FILTER_TEXT.split("\\_");
				int operatorID = Integer.parseInt(operatorArray[1]);
				int companyID = Integer.parseInt(operatorArray[0]);
				results = results.where()
						.equalTo("operator", operatorID)
						.equalTo("companyid", companyID)
						.findAll();
				break;
			case 3: // Permissions
			// This case is also the default when no arguments are passed. The EQ permission's
			// extra field holds a JSON array of category ids, which become the limiter.
			Permissions p = Helper_Permissions.getPermissionForGroup(context, sess.getSession_usergroup(), "EQ");
			Integer [] ids = null;
			if(p!=null)
			{
				Gson gson = new Gson();
				ids = gson.fromJson(p.getExtra(), Integer[].class);
			}
			
			if(ids!=null)
				limiter = Helper_EquipmentListRealm.getIntAllCategroy_IDS(context, ids);

			activeEquipment = Helper_EquipmentListRealm.getAllIntEgiupment_ID(context);
			if(activeEquipment!=null && activeEquipment.length>0)
			{
				// An empty or null id array skips its filter, so no ids means all project rows are
				// shown rather than none.
				results = results.where().in("equipmentid", activeEquipment).findAll();
			}
			if(limiter!=null && limiter.length>0)
			{
				results = results.where().in("equipmentid", limiter).findAll();
				}
				break;
			case 4:
				break;
			default: 
				// Nothing! 
		}
		
		// Sorted after filtering, earliest start date first.
		results = results.sort("startdate", Sort.ASCENDING);
		
		// Each Realm row is copied into a model through init, so the adapter gets an ArrayList
		// rather than the RealmResults.
		maintenances = new ArrayList<Equipment_Maintenance>();
		if(results!=null)
		{
			for(int i = 0; i < results.size();i++)
			{
				DATA_EQ_maintenance_history history = results.get(i);
				 
				Equipment_Maintenance m = new Equipment_Maintenance();
				m.init(history);
				
				maintenances.add(m);
			}
		}
		
		if(maintenances!=null)
		{
			theListView.setVisibility(View.VISIBLE);
			// results.size() equals maintenances.size(), since one model is added per row.
			mCallback.updateCount(results.size());
			adapter = new FoldingCellListMaintenanceArrayAdapter(context, maintenances, this, this, this, this);
			theListView.setAdapter(adapter);
			
		}
		else
		{
			theListView.setVisibility(View.GONE);
			mCallback.updateCount(0);
		}
		return rootView;
	}
	
	 public interface scrollUpdate
	 {
		 public void updateScroll(int scrollPosition);
	 }
	 
	 public interface updateCount
	 {
		 public void updateCount(int count);
	 }
	 
	 /**
	  * Drops this fragment's references to the models and adapter; the ListView keeps the adapter
	  * it was given.
	  */
	 public void cleanData()
	 {
		 maintenances = null;
		 if(adapter!=null)
			 adapter = null;
	 }
	 
	 /**
	  * Only scrollUpdate is checked; the activity must also implement updateCount, or the cast
	  * throws ClassCastException.
	  */
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Activity must implement fragment's callbacks.
	        if (!(activity instanceof scrollUpdate)) 
	        {
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");
	        }
	        mScroll = (scrollUpdate)activity;
	        mCallback = (updateCount)activity;
	    }

}
