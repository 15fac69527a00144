/*
 * Shows one employee's project history as a cursor-backed ListView, newest start date first, and
 * sends the host activity a title with the record count. The employee comes from the "employeeid"
 * argument, and its id builds the where clause for Helper_EmployeeProjectHistory. Columns
 * projectid, startdate and enddate map in order onto three row TextViews through
 * EmployeeProjectHistoryAdapter. A null cursor, which is also the result when the query throws, or
 * an empty one shows the list_error layout with a no-records message instead.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeProjectHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeProjectHistoryAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;

public class Employee_ProjectHistory extends BaseFragment
{
    private Activity context;
    private Employee_m mEmployee = null;

    /**
     * Host activity bound in onAttach, which Android runs before onCreateView; every branch of
     * onCreateView sends a title through it.
     */
    SetTitle mCallback;

    public interface SetTitle {
        public void updateTitle(String title);
    }

    /**
     * Order matters: each column name pairs with the view id at the same index in getToDetails, so
     * projectid fills row_employee_project.
     */
    private String[] getFromDetails() {
        return new String[]{"projectid","startdate","enddate"};
    }

    private int[] getToDetails() {
        // Must stay the same length and order as getFromDetails.
        return new int[]{R.id.row_employee_project,R.id.row_employee_project_startdate,R.id.row_employee_project_enddate};
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = this.getActivity();

        Bundle bundle = getArguments();

        int id = bundle.getInt("employeeid", 0);

        if (id > 0) {
            mEmployee = Helper_Employee.getEmployee(context, id);
        }

        View theView = null;

        // The id is quoted as a string literal, e.g. id 42 gives employeeid='42'.
        String where = "employeeid='"+mEmployee.getEmployeeId()+"'";

        Cursor cursor = null;

        try {
            // Any exception is printed and cursor stays null, which routes to the error layout
            // below.
            cursor = Helper_EmployeeProjectHistory._executeCursor(context, where, "startdate DESC");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Title example with 3 rows: the replaced project term, a space, the history
                // string, then " [ 3 ]".
                mCallback.updateTitle(util_Customer.replaceVariables(context, "%PROJECT%")+" "+context.getResources().getString(R.string.PX_history)+" [ "+cursor.getCount()+" ]");

                String[] fromDetails = getFromDetails();
                int[] toDetails = getToDetails();

                EmployeeProjectHistoryAdapter adapter = new EmployeeProjectHistoryAdapter(context, R.layout.list_employee_project_history, cursor, fromDetails, toDetails, 0);

                // Inflated without a parent, and the layout's root is cast straight to ListView,
                // so list_clear's root must be a ListView.
                theView = inflater.inflate(R.layout.list_clear, null);
                ListView listView = (ListView) theView;
                listView.setAdapter(adapter);
            } else {
                theView = inflater.inflate(R.layout.list_error, container, false);
                TextView errors = (TextView) theView.findViewById(R.id.error_box);
                errors.setText(context.getResources().getString(R.string.PX_no_records));
                mCallback.updateTitle(util_Customer.replaceVariables(context, "%PROJECT%")+" "+context.getResources().getString(R.string.PX_history));
            }
        } else {
            // Same error view and count-free title as the empty case.
            theView = inflater.inflate(R.layout.list_error, container, false);
            TextView errors = (TextView) theView.findViewById(R.id.error_box);
            errors.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(util_Customer.replaceVariables(context, "%PROJECT%")+" "+context.getResources().getString(R.string.PX_history));
        }

        return theView;
    }

    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }

    }
}
