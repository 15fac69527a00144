/*
 * Shows an employee's orientation course history as a tappable list, or a no-records layout when
 * nothing is found. onCreateView reads the employee id from the fragment arguments, loads the
 * employee and their orientation attendance through the helpers, copies each row into a
 * CustomAttendance and hands that list to EmployeeOrientationAdapter. Tapping a row opens its pdf
 * address with an ACTION_VIEW intent. The title and count reach the host activity through
 * SetTitle, whose callback onAttach stores before onCreateView runs in the fragment lifecycle.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;
import com.tormevel.flexsummary.ui.profiles.custom.CustomAttendance;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeOrientationAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

/**
 * Summary: This class obtains orientation data, if data is retrieved the ListAdapter
 * {@link EmployeeOrientationAdapter} is called to populate the ListView,
 * if no data is available an error layout is inflated
 *
 */
public class EmployeeOrientationRecord extends BaseFragment {

    /**
     * Stays null when the argument id is missing or not positive, or when the helper returns no
     * employee; in that case the course lookup is skipped.
     */
    private Employee_m mEmployee = null;
    private Activity context;
    /**
     * Host activity, cast in onAttach; every title update in onCreateView goes through it.
     */
    SetTitle mCallback;
    /**
     * Rows given to the adapter; a new empty list is made on each onCreateView, so a recreated
     * view starts without earlier entries.
     */
    ArrayList<CustomAttendance> orientation;

    public EmployeeOrientationRecord() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View v = inflater.inflate(R.layout.list_background, container, false);

        // A missing arguments bundle and a missing key both give 0, which the check below treats
        // as no employee.
        int employeeid = getArguments() != null ? getArguments().getInt("employeeid", 0) : 0;
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }

        // A null employee leaves loadCourses null, which leads to the no-records branch further
        // down.
        ArrayList<OrientationAttendance> loadCourses = mEmployee == null ? null
                : Helper_OrientationAttendance.getEmployeCourses(context, mEmployee.getEmployeeId(), 0);
        orientation = new ArrayList<>();
        ListView list = (ListView) v.findViewById(R.id.list_clear);

        if (loadCourses != null && loadCourses.size() > 0){
            // Each attendance row is copied field by field into a CustomAttendance, the item type
            // EmployeeOrientationAdapter receives and the click handler casts back.
            for (OrientationAttendance oa : loadCourses) {
                CustomAttendance temp = new CustomAttendance();
                temp.setType(oa.getTypeid());
                temp.setProjectid(oa.getProjectid());
                temp.setCourseid(oa.getCourseid());
                temp.setCompleteddate(oa.getCompleteddate());
                temp.setCompleted(oa.getCompleted());
                temp.setPdf(oa.getPdf());
                orientation.add(temp);
            }
        }

        if (orientation!= null && orientation.size() > 0){

            // The title carries the count, e.g. three courses give the orientation history string
            // followed by " [ 3 ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_orientation_history) + " [ " + orientation.size() + " ]");

            EmployeeOrientationAdapter employeeOrientationAdapter =
                    new EmployeeOrientationAdapter(context, R.layout.list_employee_orientation_history, orientation);
            list.setAdapter(employeeOrientationAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // The item at the tapped position is one of the CustomAttendance objects built
                    // above.
                    CustomAttendance item = (CustomAttendance) arg0.getItemAtPosition(arg2);
                    if (item != null){
                        try {
                            // Rows with a null or empty pdf address start no activity.
                            if (item.getPdf() == null || item.getPdf().equalsIgnoreCase("")){

                            } else {
                                // The pdf string is parsed as a Uri and handed to whichever app
                                // handles ACTION_VIEW for it; an exception from starting it, such
                                // as no matching app, is caught and printed so the tap does not
                                // end the screen.
                                Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPdf()));
                                startActivity(httpIntent);
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            });

        } else { // no records
            // The error layout is returned in place of v, so the list layout inflated earlier is
            // discarded; the title is then set without a count.
            LayoutInflater errorInflater = inflater;
            View e = errorInflater.inflate(R.layout.list_error, container, false);

            TextView training = (TextView) e.findViewById(R.id.error_box);
            training.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_orientation_history));

            return e;
        }
        return v;
    }

    /**
     * Implemented by the host activity to receive the screen title.
     */
    public interface SetTitle { void updateTitle(String title); }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement SetTitle fails here at attach time with a readable
        // message, before any title update is attempted.
        try { mCallback = (SetTitle) activity; }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
}
