/*
 * Shows the weekly inspections in which the employee from the fragment arguments is the inspector,
 * newest first, using a Cursor from Helper_WeeklyInspection and EmployeeWeeklyInspectionAdapter.
 * onCreateView builds the selection from the employee id, limits it to rows whose active value is
 * '1', and reports the title and row count to the host through SetTitle, which onAttach stores. If
 * the query returns no rows or throws, a no-records layout is returned in place of the list.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeWeeklyInspectionAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Summary: This class obtains weekly inspection data, if data is retrieved the ListAdapter
 * {@link EmployeeWeeklyInspectionAdapter} is called to populate the ListView,
 * if no data is available an error layout is inflated
 *
 */
public class EmployeeWeeklyInspections extends BaseFragment {

    private Employee_m mEmployee = null;
    private Activity context;
    /**
     * Host activity, cast in onAttach; used for the title in both branches of onCreateView.
     */
    SetTitle mCallback;

    public EmployeeWeeklyInspections() {}

    /**
     * Implemented by the host activity to receive the screen title.
     */
    public interface SetTitle {
        void updateTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The fragment must be created with an arguments bundle, and the selection below reads
        // mEmployee directly, so a positive id that the helper resolves is required.
        int employeeid = getArguments().getInt("employeeid", 0);
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }
        Cursor weeklyinspections = null;
        // For example, id 42 gives inspector='42' AND active='1'.
        String sel = "inspector='" + mEmployee.getEmployeeId() + "' AND active='1'";	//active
        try {
            // Ordered by the date column with the latest first; an exception leaves the cursor
            // null, which leads to the no-records layout.
            weeklyinspections = Helper_WeeklyInspection._executeCursor(context, sel, "date DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View v = null;

        if (weeklyinspections != null && weeklyinspections.getCount() > 0) {

            //update the title
            mCallback.updateTitle(context.getResources().getString(R.string.PX_weekly_inspection) + " [ " + weeklyinspections.getCount() + " ]");

            //prep data
            String[] from = getFromDetails();
            int[] to = getToDetails();

            //send list to the adapter
            EmployeeWeeklyInspectionAdapter emp = new EmployeeWeeklyInspectionAdapter(context, R.layout.list_employee_weekly_inspections, weeklyinspections, from, to, 0);

            // Inflated with no parent, so the returned root is the ListView itself and can be cast
            // directly below.
            v = inflater.inflate(R.layout.list_clear, null);
            ListView lv = (ListView) v;

            //Inflate the list
            lv.setAdapter(emp);

        } else {
            LayoutInflater errorInflater = inflater;
            // The error layout becomes the returned view, with the no-records text in its error
            // box and a title without a count.
            v = errorInflater.inflate(R.layout.list_error, container, false);

            TextView training = (TextView) v.findViewById(R.id.error_box);
            training.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_weekly_inspection));

        }
        return v;
    }

    private String[] getFromDetails() {
        return new String[]{};
    }

    private int[] getToDetails() {
        return new int[]{};
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement SetTitle fails here at attach time with a readable
        // message.
        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

}
