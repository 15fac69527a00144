/*
 * Shows the equipment items that belong to one parent equipment record as a clickable list, and
 * sends a title to the host activity. onCreateView reads the "eqid" argument, loads that
 * equipment, then loads its collection. A non-empty collection fills a ListView; a missing id,
 * unknown equipment or empty collection shows a no-records box instead. onAttach must run first,
 * because it stores the host activity as the title callback that both branches call.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EquipmentSpinner;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class Equipment_ParentCollection extends BaseFragment {

	private Activity context;
	private ListView mListView;
	private EquipmentList mEquipment = null;
	/**
	 * Stays null when no equipment was found, which sends onCreateView to the no-records layout.
	 */
	ArrayList<EquipmentList> equipmentCollection;

	EQSetTitle mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = this.getActivity();
	    Bundle bundle = this.getArguments();

	    //GET EQUIPMENT ID
		int eqid = bundle.getInt("eqid", 0);
		// The default of 0 means no id was given, so no lookup happens and mEquipment stays null.
		if(eqid>0){
	    	mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
	    }

		if(mEquipment!=null){
			 equipmentCollection = Helper_EquipmentListRealm.getParentCollection(context,mEquipment.getEquipmentlistId());
		}

		View rootView;
		if(equipmentCollection!=null && equipmentCollection.size()>0){
		EquipmentSpinner mEquipmentSearchAdapter = new EquipmentSpinner(context,equipmentCollection);

		  rootView = inflater.inflate(R.layout.list_folding, container, false);

		  mListView = (ListView) rootView.findViewById(R.id.listview);
		  
		  // The title carries the item count; for example, three items give the label followed by
		  // " [ 3 ]".
		  mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL_sub_items_list)+" [ "+equipmentCollection.size()+" ]");
		  
		  mListView.setAdapter(mEquipmentSearchAdapter);
		  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        public void onItemClick(AdapterView<?> parent, final View view,  int position, long id) {
			  // The row object comes from the adapter, so a tap opens the profile for that child
			  // item's own id, not the parent's.
			  EquipmentList equipment  = (EquipmentList) parent.getItemAtPosition(position);

	          if(equipment!=null){
	        	  Intent nextScreen = new Intent(context, EQActivity.class);
				  Bundle bundle = new Bundle();
				  bundle.putInt("eqid", equipment.getEquipmentlistId());
				  bundle.putInt("LIST_TYPE", 1001);
				  nextScreen.putExtras(bundle);
				  startActivity(nextScreen);
	          }
	        }
	      });
		}else{
			  // Reached for a zero id, unknown equipment, or a null or empty collection.
			  rootView = inflater.inflate(R.layout.list_error, container, false);
			  TextView textView = (TextView) rootView.findViewById(R.id.error_box);
			  textView.setText(context.getResources().getString(R.string.PX_no_records));
			  mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL_sub_items_list));  
		}
		

		return rootView;

	}

	/**
	    * Container Activity must implement this interface
	    */
	   public interface EQSetTitle {

		   public void updateTitle (String text);
	   }

		@Override
	    public void onAttach(Activity activity) {
			super.onAttach(activity);
	        // Rethrows with a message, so a host activity that lacks EQSetTitle fails at attach
	        // time instead of at the first title update.
	        try {
	            mCallback = (EQSetTitle) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement SetTitle");
	        }
	    }

}
