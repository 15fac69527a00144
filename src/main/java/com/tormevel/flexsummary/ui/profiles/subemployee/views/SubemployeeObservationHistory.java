/*
 * Shows a subcontractor employee's discipline records as an observations list, or a no-records
 * message. onAttach stores the host activity as the SetTitle callback used for the title.
 * onCreateView reads the employee id from the arguments, loads the employee, and fetches records
 * by employee id and sub id only when the employee exists. A non-empty result is bound to
 * EmployeeDisciplineAdapter in a bare ListView layout, and the observations title gets the count.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_Discipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Discipline;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeDisciplineAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class SubemployeeObservationHistory extends BaseFragment {

	/**
	 * The host activity, captured in onCreateView for lookups, resources and the adapter.
	 */
	private Activity context; 
	private SubEmployee_m mSubEmployee = null;
	SetTitle mCallback;
	// Container Activity must implement this interface
	public interface SetTitle {
		public void updateTitle(String title);
	}
	/**
	 * The loaded discipline records, which stay null when no employee was found.
	 */
	ArrayList<Discipline> dis = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// A host that does not implement SetTitle fails here, and the exception names that
			// activity.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		context = getActivity();
		View view = null;

		/** Getting the arguments to the Bundle object */
		Bundle data = getArguments();

		// A missing key gives 0, and the lookup below is skipped.
		int subemployeeId = data.getInt("subemployeeid", 0);		
		if(subemployeeId > 0)
			mSubEmployee = Helper_SubEmployee.getSubemployee(context, subemployeeId);

		// Records are fetched only for a loaded employee, and use both its employee id and its sub
		// id.
		if(mSubEmployee != null)
			dis = Helper_Discipline.getEmployeeDisciplineRecords(context, mSubEmployee.getSubemployeeId(), mSubEmployee.getSubid());

		if(dis != null && dis.size() >0){
			// Two records give the observations text followed by " [ 2 ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_observations) + " [ "+ dis.size() +" ]");
			EmployeeDisciplineAdapter adapter = new EmployeeDisciplineAdapter(context,
					R.layout.list_employee_discipline, dis);

			// Inflated without a parent because the layout's root is the ListView itself, which
			// the cast relies on.
			view = inflater.inflate(R.layout.list_clear, null);
			((ListView) view).setAdapter(adapter);

		} else {
			// Used when there is no employee or the employee has no records.
			view = inflater.inflate(R.layout.list_error, container,	false);

			/**setting the view when no records found*/
			TextView textview = (TextView) view.findViewById(R.id.error_box);
			textview.setText(context.getResources().getString(R.string.PX_no_records));

			// The empty case uses the same observations text, without the count suffix.
			mCallback.updateTitle(context.getResources().getString(R.string.PX_observations));
		}	
		return view;
	}
}
