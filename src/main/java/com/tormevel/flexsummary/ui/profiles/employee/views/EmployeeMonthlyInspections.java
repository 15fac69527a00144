/*
 * Lists the monthly inspections carried out by one employee, or a "no records" message. The
 * employee is loaded from the "employeeid" argument, and a WHERE clause on the inspector column is
 * run through Helper_MonthlyInspection._executeCursor with newest first. A non-empty cursor feeds
 * EmployeeMonthlyInspectionAdapter in a ListView, and the host activity's title shows the row
 * count.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_MonthlyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeMonthlyInspectionAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class EmployeeMonthlyInspections extends BaseFragment {
    private Activity context;
    private Employee_m mEmployee = null;

    SetTitle mCallback;

    /**
     * Empty column and view mappings, passed only to the adapter constructor.
     */
    private String[] getFromDetails() {
        return new String[]{};
    }

    private int[] getToDetails() {
        return new int[]{};
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SetTitle, or attaching fails with a ClassCastException.
        try {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle b = getArguments();
        // The bundle is not null-checked here, so the fragment needs arguments; an id of 0 skips
        // the lookup.
        int employeeid = b.getInt("employeeid", 0);
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }

        // For employee 7 this is "inspector='7' AND status>'1'", so only rows whose status
        // compares above '1' are listed; without an employee it stays null and no query runs.
        String Where = mEmployee == null ? null : "inspector='" + mEmployee.getEmployeeId() + "' AND status>'1'";

        Cursor cs = null;

        try {
            if (Where != null) {
                cs = Helper_MonthlyInspection._executeCursor(context, Where, "date DESC ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = null;
        // A null or empty cursor falls through to the error view and a title without a count.
        if (cs != null && cs.getCount() > 0) {
            mCallback.updateTitle(context.getResources().getString(R.string.PX_monthly_inspection) + " [ " + cs.getCount() + " ]");
            String[] from = getFromDetails();
            int[] to = getToDetails();
            EmployeeMonthlyInspectionAdapter si = new EmployeeMonthlyInspectionAdapter(context, R.layout.list_employee_monthly_inspections, cs, from, to, 0);
            // The inflated root of list_clear is cast to a ListView.
            view = inflater.inflate(R.layout.list_clear, null);

            ListView sl = (ListView) view;
            sl.setAdapter(si);
        } else {
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView et = (TextView) view.findViewById(R.id.error_box);
            et.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_monthly_inspection));
        }

        return view;
    }

    public interface SetTitle {
        void updateTitle(String text);
    }
}
