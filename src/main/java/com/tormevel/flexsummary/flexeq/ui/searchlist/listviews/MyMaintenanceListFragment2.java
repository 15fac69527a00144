/*
 * Lists open maintenance records for the current session in folding cells and lets the user start,
 * reassign or open them, or review their history. onCreateView queries the shared Realm instance
 * held by MyMaintenance2 and narrows the results step by step: by status, then by company or
 * operator, then by the filter from its arguments. It sorts them by start date and wraps each row
 * in an Equipment_Maintenance for the adapter. The adapter reports row actions back through the
 * four listener methods on this fragment. onAttach stores the host's count and scroll callbacks
 * and must run before onCreateView.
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
import com.tormevel.flexsummary.flexeq.ui.personal.MyMaintenance2;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListMaintenanceArrayAdapter;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQnewActionsActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.ramotion.foldingcell.FoldingCell;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class MyMaintenanceListFragment2 extends BaseFragment implements FoldingCellListMaintenanceArrayAdapter.OnHistoryClickListener,
FoldingCellListMaintenanceArrayAdapter.OStartClickListener, FoldingCellListMaintenanceArrayAdapter.OnReasignClickListener, FoldingCellListMaintenanceArrayAdapter.OnOpenClickListener {
			
	Context context;
	Session sess;
	
	private ListView theListView;
	int FILTER__TYPE = 3 ;
	String FILTER_TEXT = "";
	int _scroll = 0;
	
	updateCount mCallback;
	scrollUpdate mScroll;
	

	FoldingCellListMaintenanceArrayAdapter adapter;
	ArrayList<Equipment_Maintenance> maintenances = null;
	/**
	 * Holds the Realm query result; it is replaced after each filter step, and the final sorted
	 * result is what the list is built from.
	 */
	RealmResults<DATA_EQ_maintenance_history> results = null;

	

	public interface updateCount{
        public void updateCount(int number);
    }
	
	public interface scrollUpdate{
        public void updateScroll(int number);
    }

	public MyMaintenanceListFragment2() {}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = this.getActivity();
		sess = util_Persist.retrieveSession(context);
		View rootView;
	    Bundle bundle = this.getArguments();
	    
	    rootView = inflater.inflate(R.layout.list_view_folding, container, false);

		  if(bundle!=null){
	    	  FILTER__TYPE = bundle.getInt("FILTER__TYPE", 3);
	    	  FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
	    	  _scroll = bundle.getInt("LAST_SCROLL",0);
	      }

	      theListView = (ListView) rootView.findViewById(R.id.mainListView);

		  // MyMaintenance2.realm must already be open on this thread when the view is created. The
		  // status bounds keep only values strictly between 0 and 3.
		  results = MyMaintenance2.realm.where(DATA_EQ_maintenance_history.class).greaterThan("status", 0).lessThan("status",3).findAll();

		  // A positive company id filters by company alone; otherwise rows must also have the
		  // signed-in user as operator.
		  if(sess.getCompany()>0){
			  results = results.where().equalTo("companyid", sess.getCompany()).findAll();
		  }else {
			  results = results.where().equalTo("companyid", sess.getCompany()).equalTo("operator", sess.getSession_eid()).findAll();
		  }

		  switch (FILTER__TYPE) {
			case 0: //Maintenance Type - define where
					// For the type and project filters, FILTER_TEXT must be an integer string;
					// parseInt throws NumberFormatException on anything else, including the empty
					// default.
					int _v  =  Integer.parseInt(FILTER_TEXT);
				results = results.where().equalTo("typeid", _v).findAll();
				break;
			case 1: //Maintenance Category - define where
					// FILTER_TEXT must be a numeric category id; the category's equipment ids
					// become an in() filter on equipmentid.
					Integer[] cats =  Helper_EquipmentListRealm.getAllCategroyID(context, Integer.valueOf(FILTER_TEXT));
				results = results.where().in("equipmentid", cats).findAll();
				break;
			case 2: //Project - define where
					int p_lr =  Integer.parseInt(FILTER_TEXT);
				results = results.where().equalTo("projectid", p_lr).findAll();
				break;
			// Type 3, which is also the default, adds nothing beyond the status and company
			// filters.
			case 3: //SHOW any
				break;
			}

		 // Earliest start date comes first in the list.
		 results = results.sort("startdate", Sort.ASCENDING);

		 maintenances = new ArrayList<>();

		  if(results!=null){

			  // Each Realm row is handed to a new Equipment_Maintenance through init, and the
			  // adapter receives only these objects.
			  for(DATA_EQ_maintenance_history item : results){
				  Equipment_Maintenance now = new Equipment_Maintenance();
				  now.init(item);
				  maintenances.add(now);
			  }

		  }

		 
	      // maintenances was just created, so it is never null here; the list is always shown, and
	      // an empty result reports a count of 0.
	      if(maintenances!=null){

				theListView.setVisibility(View.VISIBLE);
				mCallback.updateCount(maintenances.size());
				  
				  adapter = new FoldingCellListMaintenanceArrayAdapter(context,maintenances, (FoldingCellListMaintenanceArrayAdapter.OStartClickListener)this, 
						  (FoldingCellListMaintenanceArrayAdapter.OnHistoryClickListener)this, (FoldingCellListMaintenanceArrayAdapter.OnReasignClickListener)this,
						  (FoldingCellListMaintenanceArrayAdapter.OnOpenClickListener)this);
			      
			      theListView.setAdapter(adapter);

	      }else{
	    	  theListView.setVisibility(View.GONE);
	    	  mCallback.updateCount(0);
	      }

		return rootView;

	}

	/**
	 * The clicked view must be a FoldingCell or the cast throws; passing false to toggle animates
	 * the fold, and the position is then registered with the adapter.
	 */
	@Override
	public void onOpenClick(View view, int position) {
		final FoldingCell cell = (FoldingCell) view;

		cell.toggle(false);
		adapter.registerToggle(position);
	}
	
	/**
	 * Opens the actions screen in maintenance-history mode for one maintenance type on one piece
	 * of equipment.
	 */
	@Override
	public void onHistoryClick(int typeid, int equipmentid) {

		Bundle nextData = new Bundle();
		nextData.putInt("eqid", equipmentid);
		nextData.putString("action", "maintenance_history");
		nextData.putInt("typeid", typeid);
		
		Intent nextScreen = new Intent(context, EQnewActionsActivity.class);
		nextScreen.putExtras(nextData);
		this.startActivity(nextScreen);
	}
	
	/**
	 * Opens the actions screen in "reasign" mode, passing the maintenance record under "mid".
	 */
	@Override
	public void onReasignClick(int mid, int equipmentid) {

		Bundle nextData = new Bundle();
		nextData.putInt("eqid", equipmentid);
		nextData.putString("action", "reasign");
		nextData.putInt("mid", mid);
		
		Intent nextScreen = new Intent(context, EQnewActionsActivity.class);
		nextScreen.putExtras(nextData);
		this.startActivity(nextScreen);
	}
	
	/**
	 * Starts maintenance record mid; a missing due record does nothing. With a known type, NFC
	 * hardware and a verifyNFC value of 1, the tag check screen opens with action 3. Otherwise the
	 * maintenance wrapper opens with eqid and mid.
	 */
	@Override
	public void onStartClick(int mid, int equipmentid) {

		final Bundle bundle = new Bundle();
		bundle.putInt("eqid", equipmentid);
		bundle.putInt("mid", mid);

		Equipment_Maintenance due = Helper_Equipment_Maintenance.getID(context,mid);

		  if(due!=null){
			  
			  Equipment_MasterMaintenance maintenanceType = Helper_EquipmentMaintenance_Master.getID(context, due.getTypeid());
		      if(maintenanceType!=null){
		   
		    	PackageManager pm = context.getPackageManager();

		    	if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
		            // nfc is supported
		    		
		    		if(maintenanceType.getVerifyNFC()==1){
		    			Intent nextScreen = new Intent(context, VerifyCardActivity.class);
						   nextScreen.putExtra("eqid", equipmentid);
						   nextScreen.putExtra("mid", mid);
						   nextScreen.putExtra("action", 3);
						   this.startActivity(nextScreen);
		    		}else{
		    			Intent nextScreen = new Intent(context, Maintenance_Wrapper.class);
		  			  	nextScreen.putExtras(bundle);
		  			  	this.startActivity(nextScreen);
		    		}
		    		
		    	} else {
		    		Intent nextScreen = new Intent(context, Maintenance_Wrapper.class);
		  			nextScreen.putExtras(bundle);
		  			this.startActivity(nextScreen);
		    	}
		     
			   
		    	
		       		
		      }else{
		    	  
		    	  // When the master type cannot be found, a type id of 99 still opens the wrapper;
		    	  // any other type shows a toast asking for a sync.
		    	  if(due.getTypeid()==99){ 
		    		  Intent nextScreen = new Intent(context, Maintenance_Wrapper.class);
		  			nextScreen.putExtras(bundle);
		  			this.startActivity(nextScreen);
		  			
		    	  }else{

		    		  Toast toast = Toast.makeText(context, getResources().getString(R.string.PX_type_missing_maintenance_type_missing_preform_sync_and_try_again), Toast.LENGTH_SHORT);
				      toast.show();
		    	  }
		    	  
		    	  
		      }
		      
		      

		  }

		
	}

	 @Override
	    public void onAttach(Activity activity) {
			// The activity must implement both callbacks. Only scrollUpdate is checked with a
			// readable message, so a host lacking updateCount fails with a ClassCastException on
			// the second cast.
			super.onAttach(activity);

	        if (!(activity instanceof scrollUpdate))
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");

	        mScroll = (scrollUpdate) activity;
	        mCallback = (updateCount) activity;

	    }
	
}
