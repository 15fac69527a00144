/*
 * Lists incident summaries for a subcontractor employee: those filed under employeeid "S-<id>"
 * plus any incident ids that Helper_IR_summary_cc returns for the user with "S". Results are
 * limited to status above '0' and sorted by date, newest first. A non-empty cursor feeds an
 * EmployeeIncidentSummaryAdapter in a ListView and puts the row count in the title; otherwise an
 * error layout shows the no-records text. The cursor stays open while the list reads it and is
 * closed in onDestroy through finish().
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeIncidentSummaryAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

public class SubEmployee_Incidents extends BaseFragment {
	private Activity context;
	SetTitle mCallback;
	private SubEmployee_m mSubEmployee = null;
	/**
	 * Kept as a field so finish() can close it when the fragment is destroyed.
	 */
	Cursor mCursor = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		final Bundle bundle = getArguments();
		int supervisorID = bundle.getInt("subemployeeid", 0);

		if (supervisorID > 0) {
			mSubEmployee = Helper_SubEmployee.getSubemployee(context, supervisorID);
		}

		
		View v = null;
		// Needs the record loaded above; every later id comes from the record, not from the
		// argument.
		int userid = mSubEmployee.getSubemployeeId();
		String userIncidents[] = Helper_IR_summary_cc.getAllIncidents(context, userid, "S");
		// For id 42 the base clause reads employeeid='S-42' AND status > '0'; linked ids 7 and 9
		// would append OR _id in (7, 9)  AND status > '0'.
		String where ="employeeid='S-" + mSubEmployee.getSubemployeeId() + "' AND status > '0'";

		// also include incidents the subemployee is linked to
		if (userIncidents!=null && userIncidents.length > 0)
			where = where+" OR _id in ("+util_String.implode(", ", userIncidents)+")  AND status > '0'";

		try {
			// A failing query is logged and leaves mCursor null, which leads to the no-records
			// view.
			mCursor = Helper_IncidentSummary._executeCursor(context,where,"date DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((mCursor != null) && (mCursor.getCount() > 0)) {
			EmployeeIncidentSummaryAdapter mSummaryAdapter = new EmployeeIncidentSummaryAdapter(
					context,
					R.layout.list_project_incident_reports_history, mCursor,
					new String[] {}, new int[] {},
					0);

			View layout = inflater.inflate(R.layout.list_clear, null);
			// The root of list_clear is cast directly to ListView, so that layout's root must be a
			// ListView.
			ListView lv = (ListView) layout;
			lv.setAdapter(mSummaryAdapter);
			v = layout;
			
			
			// The title adds the row count in brackets; a count of 3 appends " [ 3 ]" to the
			// incident history text.
			mCallback
					.updateTitle(context.getResources().getString(
							R.string.PX_incident_history)
							+ " [ " + mCursor.getCount() + " ]");
		} else {

			View layout = inflater.inflate(R.layout.list_error,
					container, false);
			TextView error = (TextView) layout
					.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(
					R.string.PX_no_records));

			v = layout;
			mCallback
					.updateTitle(context.getResources().getString(
							R.string.PX_incident_history));
		}
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * The isClosed check lets repeated calls do nothing, and any exception while closing is
	 * ignored.
	 */
	public void finish() {
		try {
			if(mCursor!=null && !mCursor.isClosed())
				mCursor.close();
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Throws a readable message naming the activity when it does not implement SetTitle.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}

	public interface SetTitle {
		public void updateTitle(String title);
	}
}
