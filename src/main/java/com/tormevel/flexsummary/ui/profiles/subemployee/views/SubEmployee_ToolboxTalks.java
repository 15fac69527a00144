/*
 * Shows a subcontractor employee's toolbox-talk attendance as a list, or a no-records message when
 * there is none. onAttach stores the host activity as the SetTitle callback. onCreateView then
 * reads the employee id from the arguments, loads the employee and their attendance records, and
 * passes the records straight to EmployeeToolboxAdapter. A tapped row that carries a pdf string is
 * opened through an ACTION_VIEW intent.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeToolboxAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class SubEmployee_ToolboxTalks extends BaseFragment {

	/**
	 * The host activity, captured in onCreateView for data lookups, resources and the adapter.
	 */
	private Activity context; 
	/**
	 * Loaded only when the arguments hold a positive employee id.
	 */
	private SubEmployee_m mSubEmployee = null;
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
			// The cast fails for a host that lacks SetTitle, and the rethrown exception names that
			// activity.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		context = getActivity();
		View view = inflater.inflate(R.layout.list_background, container, false);

		/** Getting the arguments to the Bundle object */
		Bundle data = getArguments();

		// With no id under this key the result is 0, and no lookup is made.
		int subemployeeId = data.getInt("subemployeeid", 0);		
		if(subemployeeId > 0)
			mSubEmployee = Helper_SubEmployee.getSubemployee(context, subemployeeId);

		// Records are matched on both the employee id and the sub id of the loaded employee.
		ArrayList<ToolboxAttendance> empTraining = Helper_ToolboxAttendance.getEmployeCourses(context,mSubEmployee.getSubemployeeId(), mSubEmployee.getSubid());

		ListView list_clear = (ListView) view.findViewById(R.id.list_clear);

		if(empTraining != null && empTraining.size() >0){
			// The title carries the record count, so five records show the toolbox-history text
			// and " [ 5 ]".
			mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_history) + " [ "+ empTraining.size() +" ]");
			// The adapter takes the ToolboxAttendance records as loaded, with no copy into
			// separate row objects.
			EmployeeToolboxAdapter adapter = new EmployeeToolboxAdapter(context,
					R.layout.list_employee_toolbox_history, empTraining);
			list_clear.setAdapter(adapter);
			/**Select item from  listview*/
			list_clear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					ToolboxAttendance current = (ToolboxAttendance) parent.getItemAtPosition(position);
					if(current !=null){
						try {
							// Only rows with a non-empty pdf string react to a tap.
							if(current.getPdf() !=null && !current.getPdf().equalsIgnoreCase("")){
								// Any exception from parsing or starting the viewer is printed,
								// and the tap is otherwise ignored.
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(current.getPdf()));
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			// The error layout replaces the list layout inflated at the top.
			view = inflater.inflate(R.layout.list_error, container, false);

			/**setting the view when no records found*/
			TextView textview = (TextView) view.findViewById(R.id.error_box);
			textview.setText(context.getResources().getString(R.string.PX_no_records));

			// The empty-case title uses a different string resource from the toolbox-history text
			// used when records exist.
			mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_talks));
		}

		return view;
	}
}
