/*
 * Lists the employees assigned to a project and opens EPActivity for a tapped employee. onAttach
 * casts the host activity to SetTitle before onCreateView runs, and onCreateView uses that
 * callback to post the title with or without a count. The project comes from the "projectid"
 * argument, and users are looked up only once the project has loaded.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EmployeeSpinnerRecycle;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class Facility_Employees extends BaseFragment {
	public interface SetTitle {
		public void updateTitle(String title);
	}

	private Activity context;
	SetTitle mCallback;

	private ListView mListView;
	private Project mProject = null;

	/**
	 * Stays null when no project loads, which sends onCreateView down the no-records branch.
	 */
	ArrayList<Employee_m> list=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View mMainLayout;

		Bundle args= getArguments();
		int _pid= args.getInt("projectid", 0);
        if(_pid>0) {
            mProject = Helper_Project.getProject(context, _pid);
        }

		// Skips the user lookup entirely when the id was missing or the project was not found.
		if(mProject!=null) {
			list = Helper_Employee.getProjectUsers(context, mProject.getProjectid());
		}
		// With seven users, the title becomes "<label> [ 7 ]"; a null or empty list gives the
		// plain label and the error box.
		if(list != null && list.size() >0) {
			mCallback.updateTitle(context.getResources().getString(R.string.PX_EMPLOYEETITLEPLURAL)+" [ " + list.size()+ " ]");
			EmployeeSpinnerRecycle mAdapterDetails = new EmployeeSpinnerRecycle(context, list);
			mMainLayout = inflater.inflate(R.layout.list_folding, container, false);
			mListView = (ListView) mMainLayout.findViewById(R.id.listview);
			mListView.setAdapter(mAdapterDetails);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// Takes the item from the list's adapter at the tapped position; a null item
					// opens nothing.
					Employee_m myCur = (Employee_m) parent.getItemAtPosition(position);
					if(myCur != null){
						Intent intent = new Intent(context, EPActivity.class);
						Bundle _params = new Bundle();
						// The employee id reaches EPActivity under the "employeeid" key.
						_params.putInt("employeeid", myCur.getEmployeeId());
						intent.putExtras(_params);
						context.startActivity(intent);
					}
				}
			});
		} else {
			mMainLayout = inflater.inflate(R.layout.list_error, container, false);
			TextView error = (TextView) mMainLayout.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(R.string.PX_no_records));

			mCallback.updateTitle(context.getResources().getString(R.string.PX_EMPLOYEETITLEPLURAL));
		}
		return mMainLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented the callback
		// interface. If not, it throws an exception
		try {
			// If the host activity does not implement SetTitle, attaching fails with a
			// ClassCastException naming that activity.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}

}
