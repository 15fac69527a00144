/*
 * Lists one subcontractor's active safety details in display order. onAttach stores the host as
 * SetTitle before onCreateView runs. onCreateView loads the subcontractor, queries
 * Helper_SubSafetyDetails with a subid and active filter sorted by displayorder, and binds the
 * cursor to SubContractorSafetyDetailsAdapter. When the query fails or returns no rows, it shows
 * the error layout. The title carries the row count only when there are rows.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubSafetyDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SubContractorSafetyDetailsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class SubContractor_SafetyDetailsHistory extends BaseFragment{
/**
 * The host activity, used as the context for the helpers and for resource strings.
 */
private Activity context;
	
	private Subcontractor mSubcontractor = null;
	

	SetTitle mCallback;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		
		Bundle bunde = getArguments();
		// A missing id defaults to 0, and then no lookup is done.
		int subcontractorid = bunde.getInt("subcontractorid", 0);
		
		if(subcontractorid>0){
			mSubcontractor = Helper_Subcontractor.getSubcontractor(context, subcontractorid);
		}
		
		Cursor mCursor = null;
		
		String where ="";
		where += "subid='"+mSubcontractor.getSubcontractorId()+"' AND active>'0'";

		
		try {
			// Rows come in "displayorder ASC" order. An exception leaves the cursor null, and the
			// error layout follows.
			mCursor = Helper_SubSafetyDetails._executeCursor( context, where , "displayorder ASC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		View root = null;
		
		if(mCursor != null && mCursor.getCount() > 0)
		{
			
			// Specify the columns we want to display in the result
			String[] from = getFromDetails();

			// Specify the Corresponding layout elements in where we want the columns to go
			int[] to = getToDetails();

			// Create a simple cursor adapter for the definitions and apply them to the ListView
			SubContractorSafetyDetailsAdapter SubContractorSafetyDetailsData = new SubContractorSafetyDetailsAdapter(context,R.layout.list_subcontractor_safety_details_history,mCursor,from,to,0);

			// Populate ListView through Adapter
			root	=	inflater.inflate(R.layout.list, null);	
			// The root of the list layout is the ListView itself.
			ListView mlist = (ListView) root;
			
			mlist.setAdapter( SubContractorSafetyDetailsData ) ;
			
			// For example, 6 rows give "<safety details text> [ 6 ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_safety_details)+" [ "+mCursor.getCount()+" ]");

		}
		else
		{
			root = inflater.inflate(R.layout.list_error, container, false);
			TextView error = (TextView)root.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(R.string.PX_no_records));
			
			mCallback.updateTitle(context.getResources().getString(R.string.PX_safety_details));
		}


		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {


		super.onAttach(activity);		
		try {
			// The host activity must implement SetTitle, or the attach fails with a message that
			// names it.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}

	}
	
	/**
	 * Implemented by the host so that it can receive this screen's title.
	 */
	public static interface SetTitle {

		public void updateTitle(String title);
	}
	
	/**
	 * Empty column list handed to the adapter.
	 */
	private String[] getFromDetails() {
		return new String[]{};
	}

	private int[] getToDetails() {
		return new int[]{};
	}
}
