/*
 * Shows the employee's training records that have a completion date, read as a database Cursor
 * through Helper_EmployeeTraining and bound to rows by EmployeeTrainingHistoryAdapter.
 * onCreateView builds a selection string from the employee id and sorts by valid, then expiry
 * date, both descending. The moduleid, certno and dateexpiry columns are mapped onto three row
 * views. With no rows, or if the query throws, the no-records layout is shown, and both paths
 * report a title to the host through SetTitle.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeTrainingHistoryAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Summary: This class obtains the employee's completed training records through the helper
 * class {@link Helper_EmployeeTraining}. If data is retrieved the class
 * {@link EmployeeTrainingHistoryAdapter} is called to populate the ListView,
 * if no data is available an error layout is inflated
 */
public class EmployeeTrainingRecord extends BaseFragment {

    private Employee_m mEmployee = null;
    private Activity context;
    /**
     * Host activity, cast in onAttach; used for the title in both branches of onCreateView.
     */
    SetTitle mCallback;

    public EmployeeTrainingRecord() {}

    //Setup create a view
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

        Cursor listOfTraining = null;
        // For example, id 42 gives employeeid='42'AND datecompleted>'0', which selects that
        // employee's rows whose completion date compares above '0'.
        String sel = "employeeid='" + mEmployee.getEmployeeId() + "'"
                + "AND datecompleted>'0'";
        try {
            // Rows with higher valid come first, and among equal valid the latest expiry comes
            // first; an exception leaves the cursor null, which leads to the no-records layout.
            listOfTraining = Helper_EmployeeTraining._executeCursor(context, sel, "valid DESC ,dateexpiry DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View v = null;

        // The cursor's row count decides the branch and is also the number shown in the title.
        if (listOfTraining != null && listOfTraining.getCount() > 0) {

            //update the title
            mCallback.updateTitle(context.getResources().getString(R.string.PX_training_history) + " [ " + listOfTraining.getCount() + " ]");

            //prep data
            String[] from = getFromDetails();
            // The two arrays line up by position: moduleid fills the module view, certno the
            // certificate number view and dateexpiry the expiry view.
            int[] to = getToDetails();

            //send list to the adapter
            EmployeeTrainingHistoryAdapter emp = new EmployeeTrainingHistoryAdapter(context, R.layout.list_employee_training_history, listOfTraining, from, to, 0);

            // Inflated with no parent, so the returned root is the ListView itself and can be cast
            // directly below.
            v = inflater.inflate(R.layout.list_clear, null);
            ListView lv = (ListView) v;

            //Inflate the list
            lv.setAdapter(emp);

        } else {
            LayoutInflater errorInflater = inflater;
            // The error layout becomes the returned view, with the no-records text in its error
            // box.
            v = errorInflater.inflate(R.layout.list_error, container, false);

            TextView training = (TextView) v.findViewById(R.id.error_box);
            training.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_training_history));

        }
        return v;
    }

    public interface SetTitle {
        void updateTitle(String title);
    }

    /**
     * Cursor column names for the adapter, in the same order as the view ids from getToDetails.
     */
    private String[] getFromDetails() {
        return new String[]{"moduleid", "certno", "dateexpiry"};
    }

    private int[] getToDetails() {
        return new int[]{R.id.row_employee_training_module, R.id.row_employee_training_certificateno, R.id.row_employee_training_expiry};
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

}
