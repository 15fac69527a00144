/*
 * Shows the project's assets from a Realm query, narrowed by category or by a text search, and
 * reports taps back to the hosting activity. onCreateView reads the filter arguments, queries
 * through AssetsIn.realm and sorts by serial or asset number according to an option. It then fills
 * an AssetsOutInAdapter with the results. onAttach binds the activity as the receiver of item
 * clicks, counts and scroll updates.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexeq.searchlist.listadapters.AssetsOutInAdapter;
import com.tormevel.flexsummary.flexeq.ui.AssetsIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.Case;
import io.realm.RealmResults;
import io.realm.Sort;

public class AssetsInListFragment extends BaseFragment {
	
	/**
	 * Default 2 selects the text search when the arguments lack FILTER__TYPE.
	 */
	int FILTER__TYPE = 2;
	String FILTER_TEXT = "";
	int _scroll = 0;
	
	Context context;
	Session sess;
	
	updateCount mCallback;
	scrollUpdate mScroll;
	
	AssetsOutInAdapter adapter;
	private ListView theListView;
	
	RealmResults<DATA_EQ_list> results = null;
	
	 private Callbacks mCallbacks;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Arguments must be set before the fragment is shown, since the bundle is read without a
		// null check.
		Bundle bundle = getArguments();	
		context = getActivity();
		sess = util_Persist.retrieveSession(context);
	
		FILTER__TYPE = bundle.getInt("FILTER__TYPE", FILTER__TYPE);
		FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
		_scroll = bundle.getInt("LAST_SCROLL", 0);
		
		View rootView = inflater.inflate(R.layout.list_folding, container, false);
		theListView = (ListView) rootView.findViewById(R.id.listview);

		results = Helper_EquipmentListRealm.getProjectAssetsInRealmResults(context, AssetsIn.realm);
		switch(FILTER__TYPE) 
		{ 
		case 0 :
			break; 
		case 1 :
			// Non-numeric text is logged and falls back to category 0.
			int categroyID = 0;
			try
			{
				categroyID = Integer.parseInt(FILTER_TEXT);
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
			results = results.where().equalTo("category", categroyID).findAll();
			break;
			case 2 :
				// Keeps rows where any of the four fields contains FILTER_TEXT, ignoring case.
				results = results.where().beginGroup()
					.contains("serialno", FILTER_TEXT, Case.INSENSITIVE).or()
					.contains("name", FILTER_TEXT, Case.INSENSITIVE).or()
					.contains("assetno", FILTER_TEXT, Case.INSENSITIVE).or()
					.contains("description", FILTER_TEXT, Case.INSENSITIVE)
				.endGroup()
				.findAll();
		break; 
		default: 
			// Nothing! 
		}
		
		// Option EQ__ID set to "1" sorts by serial number; any other value, or none, sorts by
		// asset number.
		String idType = Helper_FlexOption.getID(context, "EQ__ID");
		if(idType!=null && idType.equalsIgnoreCase("1"))
			results = results.sort("serialno", Sort.ASCENDING);
		else
			results = results.sort("assetno", Sort.ASCENDING);
		
		// An empty result hides the list and reports 0, and no click listener is set.
		if(results!=null && results.size()>0)
		{
			theListView.setVisibility(View.VISIBLE);
			mCallback.updateCount(results.size());
			adapter = new AssetsOutInAdapter(context, R.layout.assets_in_out_new, results, true);		
			theListView.setAdapter(adapter);
			
			theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					DATA_EQ_list equipment = (DATA_EQ_list)parent.getItemAtPosition(position);
					
					if(equipment!=null)
					{
						// Passes the equipment list id, not the row position, to the activity.
						mCallbacks.onItemClick(equipment.getEquipmentlistId());
					}
				}
			});
		}
		else
		{
			mCallback.updateCount(0);
			theListView.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	public interface Callbacks
	{
        public void onItemClick(int id);
	}
	 
	 /**
	  * Only Callbacks is checked; the activity must also implement scrollUpdate and updateCount,
	  * or the casts throw ClassCastException.
	  */
	 @Override
     public void onAttach(Activity activity) 
     {
			super.onAttach(activity);
			
			if (!(activity instanceof Callbacks)) {
	            throw new IllegalStateException("Activity must implement fragment's callbacks.");
	        }
	        
	        mCallbacks = (Callbacks) activity;
	        
	        mScroll = (scrollUpdate)activity;
	        mCallback = (updateCount)activity;
	 }
	 
	 public interface scrollUpdate
	 {
		 public void updateScroll(int scrollPosition);
	 }
	 
	 public interface updateCount
	 {
		 public void updateCount(int count);
	 }
}
