/*
 * Shows a subcontractor employee's completed, active training courses from a database cursor, or a
 * no-records message. After onAttach stores the host as the SetTitle callback, onCreateView
 * resolves the employee from the arguments, builds a selection string, and queries through
 * Helper_SubEmployeeTraining. A non-empty cursor is bound to SubEmployeeTrainingHistoryAdapter and
 * its row count goes into the title. A missing employee, a failed query or an empty cursor all
 * lead to the error view.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.ui.profiles.subemployee.listadapters.SubEmployeeTrainingHistoryAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class SubEmployee_TrainingHistory extends BaseFragment {

	private Activity context; 
	private SubEmployee_m mSubEmployee = null;
	/**
	 * Set in onAttach and used for both the counted and the plain title.
	 */
	SetTitle mCallback;

	// Container Activity must implement this interface
	public interface SetTitle {
		public void updateTitle(String title);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		context = getActivity();
		View view;

		/** Getting the arguments to the Bundle object */
		Bundle data = getArguments();

		// Null arguments are treated like a missing id, so the fragment falls through to the error
		// view.
		int subemployeeId = (data != null) ? data.getInt("subemployeeid", 0) : 0;		
		if(subemployeeId > 0)
			mSubEmployee = Helper_SubEmployee.getSubemployee(context, subemployeeId);

		// Filters on the employee id, a completion date above '0' and an active value above '0',
		// with each value quoted in the SQL text; the selection stays null when no employee was
		// found.
		String selection = (mSubEmployee == null) ? null : "employeeid='" +mSubEmployee.getSubemployeeId()+ "' AND " 
				+"datecompleted > '0' AND "+ "active > '0'";

		Cursor courses = null;

		try {
			// A query exception is printed and leaves courses null, which shows the error view.
			if (selection != null)
				courses = Helper_SubEmployeeTraining._executeCursor(context, selection, "datecompleted DESC ,expiry DESC");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if(courses!= null && courses.getCount() >0){
			String[] from = getFromDetails();

			int[] to = getToDetails();

			// The cursor goes to the adapter, with flags 0 and the from and to arrays built below.
			SubEmployeeTrainingHistoryAdapter adapter = new SubEmployeeTrainingHistoryAdapter(context,
					R.layout.list_employee_training_history, courses, from, to, 0);

			// Inflated with no parent because the layout's root is itself the ListView, as the
			// cast below expects.
			view = inflater.inflate(R.layout.list_clear, null);
			
			// The count comes from the cursor, so four matching rows show the training-history
			// text and " [ 4 ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_training_history) + " [ "+ courses.getCount() +" ]");
			((ListView) view).setAdapter(adapter);

		} else {
		view = inflater.inflate(R.layout.list_error, container, false);

		/**setting the view when no records found*/
		TextView textview = (TextView) view.findViewById(R.id.error_box);
		textview.setText(context.getResources().getString(R.string.PX_no_records));
		
		mCallback.updateTitle(context.getResources().getString(R.string.PX_training_history));

		}	

		return view;
	}
	
	/** Creating from[] required for the cursor adapter*/
	private String[] getFromDetails() {

		// Returns an empty column list, so the from argument names no columns.
		return new String[] {};
	}

	/**Creating to[] required for the cursor adapter*/
	private int[] getToDetails() {
		// Returns an empty id list that matches the empty from array.
		return new int[] {};
	}

}
