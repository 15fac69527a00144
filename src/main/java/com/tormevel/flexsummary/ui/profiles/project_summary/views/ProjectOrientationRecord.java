/*
 * Builds the list from the project id in the arguments. onAttach stores the host activity as the
 * SetTitle callback. onCreateView then loads the project's attendance records and copies each into
 * a CustomAttendance for FacilityOrientationAdapter. It sets the title with the record count, and
 * an empty result swaps in an error layout.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
import com.tormevel.flexsummary.ui.profiles.custom.CustomAttendance;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityOrientationAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

/**
 * Shows the orientation attendance records of a project. Selecting a record
 * opens its PDF, if one exists.
 */
public class ProjectOrientationRecord extends BaseFragment {
	
	private Activity context;
	/**
	 * Rebuilt from scratch on every onCreateView, so it never carries records over from an earlier
	 * view.
	 */
	ArrayList<CustomAttendance> orientation;
	
	SetTitle mCallback;
	
	public interface SetTitle{
		public void updateTitle(String title);
	}
	
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	context = getActivity();
    	
    	View rView = inflater.inflate(R.layout.list_background, container, false);
    	Bundle extras = getArguments();
    	// Arguments must be set; a missing projectid is passed on as 0.
    	int projectid = extras.getInt("projectid", 0);

    	// A null or empty result leaves orientation empty, which leads to the no-records layout.
    	ArrayList<OrientationAttendance> toolbox = Helper_OrientationAttendance.getProjectCourses(context, projectid);

    	orientation = new ArrayList<CustomAttendance>();
    	
    	if(toolbox != null && toolbox.size() > 0){
	    	// Copies each record field by field into the CustomAttendance type the adapter takes.
	    	for(OrientationAttendance c : toolbox){
	    		CustomAttendance cust = new CustomAttendance();
	    		cust.setType(c.getTypeid());
	    		cust.setProjectid(c.getProjectid());
	    		cust.setCourseid(c.getCourseid());
	    		cust.setCompleteddate(c.getCompleteddate());
	    		cust.setCompleted(c.getCompleted());
	    		cust.setEmployeeid(c.getEmployeeid());
	    		cust.setCompanyid(c.getCompanyid());
	    		cust.setPdf(c.getPdf());
	    		orientation.add(cust);
	    	}
    	}
    	
		ListView lv = (ListView)rView.findViewById(R.id.list_clear);
		
		if(orientation != null && orientation.size() > 0){
			// With five records the title reads the PX_orientation_history text followed by " [ 5
			// ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_orientation_history) + " [ " + orientation.size() + " ]");
			
			FacilityOrientationAdapter customAdapter = new FacilityOrientationAdapter(getActivity(), R.layout.list_employee_orientation_history, orientation);
	    	lv.setAdapter(customAdapter);
	    	
	    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> a, View v, int i, long id) {
		        	
		        	CustomAttendance q = (CustomAttendance)a.getItemAtPosition(i);
		        	
		        	if(q != null){
		        		// Logs the tapped record under the literal tag "TAG".
		        		Log.i("TAG", "A " + q.toString());
		        		
		        		// Uri.parse takes the stored URL as it is. If no app can handle it,
		        		// startActivity throws and the exception is only printed.
		        		try{
							// Open the PDF URL, if there is one.
							if(q.getPdf() != null && !q.getPdf().equalsIgnoreCase("")){
								 Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(q.getPdf()) );
						         startActivity( browse );
							}
						}catch(Exception e){
							e.printStackTrace();
						}
		        			
		        	}
		        }
		    });
		}else{
			// Replaces the inflated list layout, so the ListView found earlier is not displayed.
			rView = inflater.inflate(R.layout.list_error, container, false);
			TextView tv = (TextView)rView.findViewById(R.id.error_box);
			tv.setText(context.getResources().getString(R.string.PX_no_records));
			mCallback.updateTitle(context.getResources().getString(R.string.PX_orientation_history));
		}
		
		return rView;
    }

    @Override
	public void onAttach(Activity activity) {
		        super.onAttach(activity);
				try {
		            // Fails with a descriptive ClassCastException when the host does not implement
		            // SetTitle. mCallback is used in onCreateView, which runs after onAttach.
		            mCallback = (SetTitle) activity;
		        } catch (ClassCastException e) {
		            throw new ClassCastException(activity.toString() + " must implement SetTitle");
		        }
		        
		}
}
