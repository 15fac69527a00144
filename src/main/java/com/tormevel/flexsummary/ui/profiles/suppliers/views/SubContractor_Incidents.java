/*
 * Lists the incident reports tied to one subcontractor, newest first, through
 * FacilityIncidentReportsAdapter. onAttach stores the host as SetTitle before onCreateView runs.
 * onCreateView loads the subcontractor and its employees, then builds a where clause that matches
 * reports by company id, by "S-" prefixed employee ids, and by the report ids that
 * Helper_IR_summary_cc returns for those employees. It runs the clause through
 * Helper_IncidentSummary. When there are no rows, the error layout is shown and the title has no
 * count.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityIncidentReportsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

public class SubContractor_Incidents extends BaseFragment{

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
		View root = null;
		
		// Filter based on subContractor ID's
		String subEmployeeIds [] = null;
		String subEmployeePrefix [] = null;
		
		// Get me all my employee ID's
		SubEmployee_m [] subutilization = Helper_SubEmployee.getAllCompany(context, mSubcontractor.getSubcontractorId(), false);
		
		// Both arrays are sized to the employee count and filled in step. For example, employees
		// 12 and 15 give subEmployeeIds {"'S-12'", "'S-15'"}, quoted for SQL, and
		// subEmployeePrefix {"12", "15"}.
		if(subutilization != null){
			
			subEmployeeIds = new String[subutilization.length];
			subEmployeePrefix = new String[subutilization.length];
			
			int count = 0;
			for (SubEmployee_m subUtility : subutilization) {
				
				  subEmployeeIds[count] = "'S-" + subUtility.getSubemployeeId() + "'";
				  subEmployeePrefix[count] = "" + subUtility.getSubemployeeId();
				  
				count++;
			}
		
		}
		
		
		try {
			
			// SQL's AND binds tighter than OR, so each OR branch repeats status > '0' to keep the
			// status filter on every branch. A full clause reads: companyid='7' AND status > '0'
			// OR employeeid IN ('S-12','S-15') AND status > '0' OR _id in (31, 40) AND status >
			// '0'.
			String where = "companyid='"+mSubcontractor.getSubcontractorId()+"' AND status > '0'";
			
			if(subEmployeeIds != null && subEmployeeIds.length > 0)
				where += " OR employeeid IN ("+util_String.implode(",", subEmployeeIds)+") AND status > '0'";
			
			
			// The bare ids, together with the "S" prefix, go to the cc helper, which returns the
			// ids of incident reports linked to those employees.
			if(subEmployeePrefix != null && subEmployeePrefix.length > 0){
				
				// So lets do some prefixed processing from the parent table
				String [] incidentReportsFromCC = Helper_IR_summary_cc.getAllSubEmployeeIncidents(context, subEmployeePrefix, "S");
				
				// If we have qualifying incident reports, include them in the filter
				if(incidentReportsFromCC != null && incidentReportsFromCC.length > 0)
					where += " OR _id in ("+util_String.implode(", ", incidentReportsFromCC)+")  AND status > '0'";
				
				
			}
			
			// Sorted by "date DESC". Any exception while building or running the query leaves the
			// cursor null, which leads to the error layout.
			mCursor = Helper_IncidentSummary._executeCursor(context,where, "date DESC ");


		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(mCursor != null && mCursor.getCount() > 0){

			// Specify the columns we want to display in the result
			String[] from = getFromDetails();

			// Specify the Corresponding layout elements in where we want the columns to go
			int[] to = getToDetails();

			// Create a simple cursor adapter for the definitions and apply them to the ListView
			FacilityIncidentReportsAdapter mAdapter = new FacilityIncidentReportsAdapter(context,R.layout.list_project_incident_reports_history,mCursor,from,to,0);

			// Populate ListView through Adapter
			root	=	inflater.inflate(R.layout.list, null);	
			// The root of the list layout is the ListView itself.
			ListView ProviderFacilityIncidentReportsListview = (ListView) root;
			ProviderFacilityIncidentReportsListview.setAdapter( mAdapter ) ;	
			
			// For example, 4 rows give "<incidents text> [ 4 ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_incidents)+" [ "+mCursor.getCount()+" ]");
			
		}		
		else
		{
			root = inflater.inflate(R.layout.list_error, container, false);
			TextView error = (TextView)root.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(R.string.PX_no_records));
			
			mCallback.updateTitle(context.getResources().getString(R.string.PX_incidents));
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
	
	/*
	 * Columns handed to the adapter; none are mapped
	 */
	private String[] getFromDetails() {
		return new String[]{};
	}

	/*
	 * View ids matching the columns of getFromDetails()
	 */
	private int[] getToDetails() {
		return new int[]{};
	}

}
