/*
 * Lists a project's toolbox attendance records and opens a record's PDF URL in a viewer when it is
 * tapped. onAttach stores the host activity as the SetTitle callback. onCreateView loads the
 * records for the project id from the arguments, hands them to FacilityToolboxAdapter and puts the
 * count in the title. A null or empty result shows an error layout instead.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityToolboxAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class ProjectToolboxRecord extends BaseFragment {
	
	private Activity context;
	
	SetTitle mCallback;
	
	public interface SetTitle{
		public void updateTitle(String title);
	}
	
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	context = getActivity();
    	
    	View view;
    	
    	Bundle extras = getArguments();
    	// A missing projectid reads as 0 and is passed to the lookup unchanged.
    	int projectid = extras.getInt("projectid", 0);

		view = inflater.inflate(R.layout.list_background, container, false);
		
		ListView lv = (ListView)view.findViewById(R.id.list_clear);

    	ArrayList<ToolboxAttendance> toolbox = Helper_ToolboxAttendance.getProjectCourses(context, projectid);
    	
    	if(toolbox != null && toolbox.size() > 0){
			// With four records the title is the PX_toolbox_history text followed by " [ 4 ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_history) + " [ " + toolbox.size() + " ]");
			
			FacilityToolboxAdapter customAdapter = new FacilityToolboxAdapter(getActivity(), R.layout.list_employee_toolbox_history, toolbox);
	    	lv.setAdapter(customAdapter);
	    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
				public void onItemClick(AdapterView<?> a, View v, int i, long id) {
		        	// Any exception from the cast, the parsing or starting the viewer is printed,
		        	// and the tap is ignored.
		        	try{
	        			// Grab the users selection from the list.
			        	ToolboxAttendance q = (ToolboxAttendance)a.getItemAtPosition(i);
			        	
			        	// Null check
			        	if(q != null){
			        		// If the URL exists
			    			String url = q.getPdf();
			        		if(url != null && !url.equalsIgnoreCase("")){	
			        			// Only spaces are encoded: a URL ending in "safety talk.pdf"
			        			// becomes "safety%20talk.pdf" before parsing.
			        			url = url.replace(" ", "%20");
			        			
			        			 // Start the browser and go to the specified PDF URL.
			        			 Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(url) );
						         startActivity( browse );
			        		}
			        	}
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}
		        }
		    });
		}else{
			// The list layout inflated above is discarded in favour of the error layout.
			view = inflater.inflate(R.layout.list_error, container, false);
			TextView tv = (TextView)view.findViewById(R.id.error_box);
			tv.setText(context.getResources().getString(R.string.PX_no_records));
			mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_history));
		}
		
		return view;
    }

    @Override
	public void onAttach(Activity activity) {
		        super.onAttach(activity);
				try {
		            // The cast fails with a descriptive message when the host does not implement
		            // SetTitle. onCreateView depends on mCallback having been set here.
		            mCallback = (SetTitle) activity;
		        } catch (ClassCastException e) {
		            throw new ClassCastException(activity.toString() + " must implement SetTitle");
		        }
		        
		}
}
