/*
 * Lists the employees tied to a project and opens an employee profile when one is tapped. onAttach
 * first stores the host activity as the SetTitle callback. onCreateView then reads the project id
 * from the arguments and loads the project. It turns the project's permission id strings into
 * integers and fetches the matching facility users. A non-empty list is shown with its count in
 * the title, while an empty or failed load shows an error layout instead.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EmployeeSpinnerRecycle;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Array;

import java.util.ArrayList;

public class Facility_Users extends BaseFragment {
	
	private Project mProject = null;
	private Activity context;
	private ListView mListView;
	/**
	 * Stays null when the project is missing, the id array is empty or a lookup throws, and any of
	 * these sends onCreateView to the error layout.
	 */
	ArrayList<Employee_m> list = null;
	
	SetTitle mCallback;
	
	public interface SetTitle{
		public void updateTitle(String title);
	}
	
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	context = getActivity();
    	
    	View view;

    	// The fragment must be created with arguments; a missing projectid reads as 0, which skips
    	// the project lookup.
    	Bundle extras = getArguments();
    	int projectid = extras.getInt("projectid", 0);
    	
    	if(projectid > 0){
    		mProject = Helper_Project.getProject(context, projectid);
    	}
    	
    	// Exceptions from the lookups are printed and swallowed, so list stays null and the
    	// no-records view is shown.
    	try{
    		if(mProject != null){
    			Integer[] ints = util_Array.convertStringArraytoIntArray(Helper_ProjectPermissions.getProjectIDSforEmployee(context, mProject.getProjectid()));
    			if(mProject != null && ints != null && ints.length > 0)
    				list = Helper_Employee.getFacilityUsers(context, ints);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}

		if(list != null && list.size() > 0){
			// With three employees the title reads the PX_users text followed by " [ 3 ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_users) + " [ " + list.size() + " ]");
			EmployeeSpinnerRecycle customAdapter = new EmployeeSpinnerRecycle(context, list);
			view = inflater.inflate(R.layout.list_folding, container, false);

			mListView = (ListView)view.findViewById(R.id.listview);
			
			mListView.setAdapter(customAdapter);
	    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
				public void onItemClick(AdapterView<?> a, View v, int i, long id) {
					
		        	Employee_m q = (Employee_m)a.getItemAtPosition(i);
		        	
		        	if(q != null){
		        		Intent launchNext = new Intent(context, EPActivity.class);
		        		Bundle b = new Bundle();
			    		// EPActivity receives the tapped employee's id under the "employeeid" key.
			    		b.putInt("employeeid", q.getEmployeeId());
			    		launchNext.putExtras(b);
			    		
			    		context.startActivity(launchNext);
		        	}
				}
			});
		}else{
			view = inflater.inflate(R.layout.list_error, container, false);
			TextView tv = (TextView)view.findViewById(R.id.error_box);
			tv.setText(context.getResources().getString(R.string.PX_no_records));
			mCallback.updateTitle(context.getResources().getString(R.string.PX_users));
		}
    	
		return view;
    }

    @Override
	public void onAttach(Activity activity) {
		        super.onAttach(activity);
				try {
		            // The cast fails fast with a clear message when the host activity does not
		            // implement SetTitle. onCreateView relies on mCallback being set, and onAttach
		            // runs before it.
		            mCallback = (SetTitle) activity;
		        } catch (ClassCastException e) {
		            throw new ClassCastException(activity.toString() + " must implement SetTitle");
		        }
		        
		}
}
