/*
 * Shows the collection history of one parent equipment record as a list read from a database
 * cursor, and sends a title to the host activity. onCreateView turns the "eqid" argument into an
 * equipment record, queries history rows whose parentid matches it, and either binds them to an
 * adapter or shows a no-records box. A tap on a row reads the child equipment id stored as a view
 * tag and opens that equipment's profile. onAttach must already have stored the title callback
 * before onCreateView uses it.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.Equipment_ParentHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCollectionHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_ParentHistory extends BaseFragment {

	private Activity context;
	private EquipmentList mEquipment = null;
	EQSetTitle mCallback;
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = null;
		
		context = this.getActivity();
	    Bundle bundle = this.getArguments();
	    
	    //GET EQUIPMENT ID
		int eqid = bundle.getInt("eqid", 0);
		if(eqid>0){
	    	mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
	    }
		
			// No equipment means no where clause, which skips the query and leads to the
			// no-records layout.
			String whereParam = mEquipment == null ? null : "parentid='"+mEquipment.getEquipmentlistId()+"' ";
			
			Cursor results = null;
			
				try {
					// The order puts rows with enddate 0 first, then the rest newest enddate
					// first; end dates 5, 0, 9 come out as 0, 9, 5. Any exception from the query
					// is printed and leaves results null, so it shows as no records.
					if(whereParam!=null)
						results = Helper_EquipmentCollectionHistory._executeCursor(context, whereParam, "enddate =0 DESC, enddate DESC ");
				} catch (Exception e) {
					
					e.printStackTrace();
				}

				
			if(results!=null && results.getCount()>0){
				//CREATE LIST VIEW AND LOAD TO SHOW
				Equipment_ParentHistoryAdapter mEquipmentAdapter = null;
				String[] from = getFromDetails();
				int[] to = getToDetails();
				// The column and view-id arrays are both empty, so this fragment gives the adapter
				// no column-to-view mappings.
				mEquipmentAdapter = new Equipment_ParentHistoryAdapter(context, R.layout.equipment_parent_history, results, from, to,0);

				// The inflated root is itself the ListView, which is why it is cast directly
				// below.
				rootView = inflater.inflate(R.layout.list_clear, null);
				mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL_collection_history)+" [ "+results.getCount()+" ]");
				
			      ListView mListView = (ListView) rootView;

			      mListView.setAdapter(mEquipmentAdapter);
			      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			        public void onItemClick(AdapterView<?> parent, final View view,  int position, long id) {
			          
			        	// The tag must be a String holding a whole number; Integer.valueOf throws
			        	// on anything else.
			        	String equipmentID = (String) view.findViewById(R.id.equipment_listview_element_table_id_tag).getTag();
						    	int equipment_id = Integer.valueOf(equipmentID);
						      
						      Intent nextScreen = new Intent(context, EQActivity.class);
							  Bundle bundle = new Bundle();
							  bundle.putInt("eqid", equipment_id);
							  bundle.putInt("LIST_TYPE", 1001);
							  nextScreen.putExtras(bundle);
							  startActivity(nextScreen);
			        }
			      });
				
			      
			}else{
				  // Reached when there is no equipment, the query threw, or the cursor has no
				  // rows.
				  rootView = inflater.inflate(R.layout.list_error, container, false);
				  
				  //SHOW ERROR BOX
				  TextView textView = (TextView) rootView.findViewById(R.id.error_box);
				  textView.setText(context.getResources().getString(R.string.PX_no_records));
				  mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL_collection_history));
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
        // Rethrows with a message, so a host without EQSetTitle fails at attach time.
        try {
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
	
	private String[] getFromDetails(){
		return new String[]{};
	}
	
	private int[] getToDetails(){
		return new int[]{};
	}
}
