/*
 * Shows an employee's toolbox attendance history as a list and opens a row's pdf address when
 * tapped, or a no-records layout when nothing is returned. onCreateView loads the employee from
 * the fragment arguments, fetches ToolboxAttendance rows through Helper_ToolboxAttendance and
 * passes them directly to EmployeeToolboxAdapter, with no copy into another type. The title and
 * count go to the host through SetTitle, whose callback onAttach stores before the view is
 * created.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeToolboxAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

/**
 * Summary: This class obtains toolbox data, if data is retrieved the ListAdapter
 * {@link EmployeeToolboxAdapter} is called to populate the ListView,
 * if no data is available an error layout is inflated
 *
 */
public class EmployeeToolboxRecord extends BaseFragment {

    private Employee_m mEmployee = null;
    private Activity context;
    /**
     * Host activity, cast in onAttach; used for the title in both branches of onCreateView.
     */
    SetTitle mCallback;

    public EmployeeToolboxRecord() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View v = inflater.inflate(R.layout.list_background, container, false);

        // The fragment must be created with an arguments bundle, and the course lookup below reads
        // mEmployee directly, so this screen requires a positive id that the helper resolves to an
        // employee.
        int employeeid = getArguments().getInt("employeeid", 0);
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }

        ListView list = (ListView) v.findViewById(R.id.list_clear);

        // This list is the adapter's data, so each tapped item is cast back to ToolboxAttendance.
        ArrayList<ToolboxAttendance> filterTraining = Helper_ToolboxAttendance.getEmployeCourses(context, mEmployee.getEmployeeId(), 0);

        if (filterTraining != null && filterTraining.size() > 0) {

            //Set record count
            mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_history) + " [ " + filterTraining.size() + " ]");

            //Send data to the adapter
            EmployeeToolboxAdapter hm = new EmployeeToolboxAdapter(context, R.layout.list_employee_toolbox_history, filterTraining);

            //Apply the list
            list.setAdapter(hm);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // The whole handler sits inside the try, so a failed cast or no app for the
                    // Uri is printed instead of ending the screen.
                    try {
                        ToolboxAttendance item = (ToolboxAttendance) arg0.getItemAtPosition(arg2);
                        if (item != null) {
                            // Rows with a null or empty pdf address start no activity.
                            if (item.getPdf() == null || item.getPdf().equalsIgnoreCase("")) {
                                //TODO feedback - no pdf
                            } else {
                                // The pdf string is parsed as a Uri and handed to whichever app
                                // handles ACTION_VIEW for it.
                                Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPdf()));
                                startActivity(httpIntent);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else { // no records

            LayoutInflater errorInflater = inflater;
            // The error layout is returned in place of v, so the list layout inflated earlier is
            // discarded.
            View e = errorInflater.inflate(R.layout.list_error, container, false);

            TextView training = (TextView) e.findViewById(R.id.error_box);
            training.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_toolbox_history));

            return e;
        }
        return v;
    }

    /**
     * Implemented by the host activity to receive the screen title.
     */
    public interface SetTitle {
        void updateTitle(String title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement SetTitle fails here at attach time with a readable
            // message.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

}
