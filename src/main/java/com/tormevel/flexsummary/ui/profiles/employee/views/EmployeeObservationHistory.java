/*
 * Lists one employee's discipline records under the observation history title, or a "no records"
 * message. The employee is loaded from the "employeeid" argument, and
 * Helper_Discipline.getEmployeeDisciplineRecords is called with a second argument of 0. A
 * non-empty list is shown through EmployeeDisciplineAdapter in a ListView, and the host activity's
 * title shows the count.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_Discipline;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.hr.Discipline;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeDisciplineAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

public class EmployeeObservationHistory extends BaseFragment {
    private Activity context;
    private Employee_m mEmployee = null;
    /**
     * Stays null when no employee is found, which the check in onCreateView treats the same as an
     * empty list.
     */
    ArrayList<Discipline> dis = null;

    SetTitle mCallback;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement SetTitle, or attaching fails with a
            // ClassCastException.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle b = getArguments();
        // The bundle is not null-checked, so the fragment needs arguments; an id of 0 skips the
        // lookup.
        int employeeid = b.getInt("employeeid", 0);
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }

        if (mEmployee != null)
            dis = Helper_Discipline.getEmployeeDisciplineRecords(context, mEmployee.getEmployeeId(), 0);

        View view = null;
        // Two records give the title followed by "[ 2 ]"; null or empty shows the error layout.
        if (dis != null && dis.size() > 0) {
            mCallback.updateTitle(context.getResources().getString(R.string.PX_observation_history) + " [ " + dis.size() + " ]");
            EmployeeDisciplineAdapter ed = new EmployeeDisciplineAdapter(context, R.layout.list_employee_discipline, dis);
            // The root of list_clear is inflated without a parent and cast to a ListView.
            view = inflater.inflate(R.layout.list_clear, null);

            ListView sl = (ListView) view;
            sl.setAdapter(ed);
        } else {
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView et = (TextView) view.findViewById(R.id.error_box);
            et.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_observation_history));
        }

        return view;
    }

    public interface SetTitle {
        void updateTitle(String text);
    }
}
