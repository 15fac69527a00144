/*
 * Lists one subcontractor's project assignments, newest approval first, limited to active projects
 * when any exist. onAttach stores the host as the SetTitle callback before onCreateView uses it.
 * onCreateView builds a SQL where clause, runs it through Helper_SubProjects, and binds the cursor
 * to SubContractorFacilityDetailsAdapter; when there are no rows it shows the error layout.
 * Tapping a row reads the project id stored as the tag of that row's LinearLayout1 and opens
 * PROJActivity for it.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.ui.profiles.PROJActivity;
import com.tormevel.flexsummary.ui.profiles.suppliers.listadapters.SubContractorFacilityDetailsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_String;

public class SubContractor_FacilityDetailsHistory extends BaseFragment{
	
	private Activity context;
	
	private Subcontractor mSubcontractor = null;
	

	SetTitle mCallback;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		
		Bundle bunde = getArguments();
		// A missing id defaults to 0, so no subcontractor is loaded and the query below is never
		// run.
		int subcontractorid = bunde.getInt("subcontractorid", 0);
		
		if(subcontractorid>0){
			mSubcontractor = Helper_Subcontractor.getSubcontractor(context, subcontractorid);
		}
		
		Cursor mCursor = null;
		// The clause is built in two parts. With active project ids {4, 9} and subcontractor 7 it
		// becomes "projectid IN (4,9) AND subid='7' AND active='1'". With no active ids, only the
		// subid part follows the leading space.
		String where =" ";
		
		String [] pidsActive = Helper_Project.getActivePID(context);
		
		// The clause is narrowed to active projects only when there are some, and its trailing AND
		// expects the subcontractor condition to follow.
		if(pidsActive != null && pidsActive.length > 0){
			where = "projectid IN ("+util_String.implode(",", pidsActive)+") AND ";
		}
		
		if(mSubcontractor != null){
			where += "subid='"+mSubcontractor.getSubcontractorId()+"' AND active='1'";
		}
		
		// Logs the finished clause under the tag "PID".
		L.i("PID", where);
		
		try {
			// The query runs only when a subcontractor was loaded. Otherwise, or if the query
			// throws, the cursor stays null and the error layout is shown.
			if(mSubcontractor != null){
				mCursor = Helper_SubProjects._executeCursor( context, where , "approved DESC ");
			}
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
			SubContractorFacilityDetailsAdapter SubContractorFacilityDetailsData = new SubContractorFacilityDetailsAdapter(context,R.layout.list_subcontractor_facility_details_history,mCursor,from,to,0);

			// Populate ListView through Adapter
			root	=	inflater.inflate(R.layout.list, null);	
			// The root of the list layout is the ListView itself.
			ListView mlist = (ListView) root;
			
			// util_Customer.replaceVariables resolves "%PROJECT%" into the title. Five rows give
			// "<project word> <details> [ 5 ]".
			mCallback.updateTitle(util_Customer.replaceVariables(context, "%PROJECT%")+" "+ context.getString(R.string.PX_details)+" [ "+mCursor.getCount()+" ]");
			
			mlist.setAdapter( SubContractorFacilityDetailsData ) ;
			
			mlist.setOnItemClickListener( new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The project id is read from the row view's tag, not from the cursor. The tag
					// must hold a decimal id, or parseInt throws NumberFormatException.
					String spid =  ((LinearLayout)view.findViewById( R.id.LinearLayout1 )).getTag().toString();
					
					Intent openAppActivity = new Intent( context,PROJActivity.class);
					openAppActivity.putExtra("projectid", Integer.parseInt(spid));
					startActivity( openAppActivity );

				}

			});

		}
		else
		{
			root = inflater.inflate(R.layout.list_error, container, false);
			TextView error = (TextView)root.findViewById(R.id.error_box);
			// When there are no rows, the title below has no count.
			error.setText(context.getResources().getString(R.string.PX_no_records));
			
			mCallback.updateTitle(util_Customer.replaceVariables(context, "%PROJECT%")+" "+ context.getString(R.string.PX_details));
		}


		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {


		super.onAttach(activity);		
		try {
			// The host activity must implement SetTitle; otherwise attaching fails with a message
			// that names it.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}

	}
	
	public static interface SetTitle {

		public void updateTitle(String title);
	}
	
	/**
	 * Empty column list handed to the adapter.
	 */
	private String[] getFromDetails() {
		return new String[]{};
	}

	/**
	 * Empty view-id list that matches the empty column list.
	 */
	private int[] getToDetails() {
		return new int[]{};
	}
	

}
