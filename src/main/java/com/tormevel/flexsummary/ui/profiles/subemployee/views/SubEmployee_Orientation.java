/*
 * Shows a subcontractor employee's orientation attendance as a tappable list, or a no-records
 * message when there is none. onAttach stores the host activity as the SetTitle callback, and the
 * fragment lifecycle runs it before onCreateView, which relies on it. onCreateView reads the
 * employee id from the arguments, loads the employee and their attendance records, and copies each
 * record into a CustomAttendance row for SubEmployeeOrientationAdapter. The host title gets the
 * row count, so three records give the orientation-history text followed by " [ 3 ]". Tapping a
 * row that carries a pdf string opens it through an ACTION_VIEW intent.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
import com.tormevel.flexsummary.ui.profiles.custom.CustomAttendance;
import com.tormevel.flexsummary.ui.profiles.subemployee.listadapters.SubEmployeeOrientationAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class SubEmployee_Orientation extends BaseFragment {

	/**
	 * The host activity, captured in onCreateView and used for data lookups, string resources and
	 * the adapter.
	 */
	private Activity context; 
	/**
	 * Stays null unless the arguments hold a positive employee id.
	 */
	private SubEmployee_m mSubEmployee = null;
	/**
	 * Rows handed to the adapter, rebuilt on every onCreateView call.
	 */
	ArrayList<CustomAttendance> orientation;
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
			// A host that lacks the interface fails here with a message naming the activity, not
			// later with a bare cast error.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		context = getActivity();
		// The default list layout, which the else branch replaces with the error layout when there
		// are no rows.
		View view = inflater.inflate(R.layout.list_background, container, false);

		/** Getting the arguments to the Bundle object */
		Bundle data = getArguments();

		// A missing key yields 0, which skips the employee lookup.
		int subemployeeId = data.getInt("subemployeeid", 0);		
		if(subemployeeId > 0)
			mSubEmployee = Helper_SubEmployee.getSubemployee(context, subemployeeId);

		// Attendance is looked up by both the employee id and the sub id of the loaded employee.
		ArrayList<OrientationAttendance> empTraining = Helper_OrientationAttendance.getEmployeCourses(context,mSubEmployee.getSubemployeeId(), mSubEmployee.getSubid());

		ListView list_clear = (ListView) view.findViewById(R.id.list_clear);
		
		orientation = new ArrayList<CustomAttendance>();
		
		if(empTraining != null && empTraining.size() >0){
			for (OrientationAttendance training : empTraining) {
				// Only type, project, course, completion date, completed flag and pdf are copied,
				// so the adapter can use only these fields.
				CustomAttendance toolboxTalk = new CustomAttendance();
				toolboxTalk.setType(training.getTypeid());
				toolboxTalk.setProjectid(training.getProjectid());
				toolboxTalk.setCourseid(training.getCourseid());
				toolboxTalk.setCompleteddate(training.getCompleteddate());
				toolboxTalk.setCompleted(training.getCompleted());
				toolboxTalk.setPdf(training.getPdf());
				orientation.add(toolboxTalk);
			}// end for each loop \\
		}

		if(orientation != null && orientation.size() >0){
		SubEmployeeOrientationAdapter adapter = new SubEmployeeOrientationAdapter(context,
				R.layout.list_subemployee_orientation, orientation);
		
		mCallback.updateTitle(context.getResources().getString(R.string.PX_orientation_history) + " [ "+ orientation.size() +" ]");

		list_clear.setAdapter(adapter);
		
		/**Select item from  listview*/
		list_clear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			CustomAttendance current = (CustomAttendance) parent.getItemAtPosition(position);
			if(current !=null){
				try {
					// Rows whose pdf is null or empty do nothing when tapped.
					if(current.getPdf() !=null && !current.getPdf().equalsIgnoreCase("")){
						// The pdf string is parsed as a URI, and any failure, such as no app able
						// to view it, is printed and ignored.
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
		// The error layout replaces the list layout that was inflated earlier.
		view = inflater.inflate(R.layout.list_error, container, false);

		/**setting the view when no records found*/
		TextView textview = (TextView) view.findViewById(R.id.error_box);
		textview.setText(context.getResources().getString(R.string.PX_no_records));

		// With no records, the title has no count suffix.
		mCallback.updateTitle(context.getResources().getString(R.string.PX_orientation_history));
	}



		return view;
	}
}
