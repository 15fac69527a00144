/*
 * Shows a list of one subcontractor's employees, or only its points of contact when the "poc"
 * argument is true. onAttach must run first, because it stores the host activity as the SetTitle
 * callback that onCreateView uses to set a title with the record count. onCreateView reads
 * "subcontractorid" from the arguments, loads the subcontractor and its employees, and shows
 * either a list without dividers or an error layout that names the company. Tapping a row opens
 * SEPActivity for that employee.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.SubEmployeeSpinnerRecycle;
import com.tormevel.flexsummary.ui.profiles.SEPActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class SubContractor_Employees extends BaseFragment{
	
	/**
	 * The host activity, captured in onCreateView and used as the context for the data helpers and
	 * the intent.
	 */
	private Activity context;
	
	private Subcontractor mSubcontractor = null;
	
	/**
	 * Employees of the loaded subcontractor; this stays null when no subcontractor was found.
	 */
	ArrayList<SubEmployee_m> subemployees;
	/**
	 * Passed to Helper_SubEmployee.listCompany, and also chooses which title string is shown.
	 */
	boolean pointOfContact = false;

	SetTitle mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		
		Bundle bunde = getArguments();
		// A missing id defaults to 0, which skips the lookup below, so mSubcontractor stays null
		// and the error layout is shown.
		int subcontractorid = bunde.getInt("subcontractorid", 0);
		pointOfContact = bunde.getBoolean("poc");
		
		if(subcontractorid>0){
			mSubcontractor = Helper_Subcontractor.getSubcontractor(context, subcontractorid);
		}
		
		if(mSubcontractor != null)
		subemployees = Helper_SubEmployee.listCompany(context, mSubcontractor.getSubcontractorId(), pointOfContact);
		
		View root = null;
		
		// A null list and an empty list both lead to the error layout. For example, 3 contacts
		// give the title "<point of contact text> [ 3 ]".
		if(subemployees != null && subemployees.size() > 0)
		{
			
			if(pointOfContact)
				mCallback.updateTitle(getString(R.string.PX_point_of_contact) + " [ "+subemployees.size()+" ]");
			else mCallback.updateTitle(getString(R.string.PX_EMPLOYEETITLEPLURAL) + " [ "+subemployees.size()+" ]");
			
			
			// Populate ListView through Adapter
			SubEmployeeSpinnerRecycle SubEmployeeSpinnerRecycleAdapter = new SubEmployeeSpinnerRecycle(context,subemployees);
			
			// Use below code to remove Divider 
			root	=	inflater.inflate(R.layout.list_no_divider, null);	
			// The root of list_no_divider is the ListView itself, which is why the inflated view
			// is cast directly.
			ListView mlist = (ListView) root;
			mlist.setAdapter( SubEmployeeSpinnerRecycleAdapter ) ;
			mlist.setOnItemClickListener( new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The adapter was built from SubEmployee_m objects, so the clicked item
					// carries the employee id to open.
					SubEmployee_m cursor = (SubEmployee_m) parent.getItemAtPosition(position);  
					if (cursor != null) {  

						Bundle bunde = new Bundle();

						Intent openAppActivity = new Intent( context,SEPActivity.class);

						// SEPActivity receives the employee through the "subemployeeid" extra.
						bunde.putInt("subemployeeid", cursor.getSubemployeeId());

						openAppActivity.putExtras(bunde);
						startActivity( openAppActivity );
					}  

				}

			});
			
		}
		else
		{
			root = inflater.inflate(R.layout.list_error, container, false);
			TextView error = (TextView)root.findViewById(R.id.error_box);
			// The company name comes before the no-records text only when a subcontractor was
			// loaded; otherwise only the no-records text is shown.
			error.setText((mSubcontractor != null ? mSubcontractor.getCompanyname() + " " : "")+getString(R.string.PX_no_records));
			
			if(pointOfContact)
				mCallback.updateTitle(getString(R.string.PX_point_of_contact));
			else mCallback.updateTitle(getString(R.string.PX_EMPLOYEETITLEPLURAL));
		}



		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {


		super.onAttach(activity);		
		try {
			// An activity that does not implement SetTitle makes the attach fail with a message
			// that names the activity.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}

	}
	
	/**
	 * Implemented by the host activity so that it can receive this screen's title.
	 */
	public static interface SetTitle {

		public void updateTitle(String title);
	}

}
