/*
 * Lists the team that Helper_Employee.getSupervisorsEmployees returns for the employee given in
 * the fragment arguments, and opens any tapped member in EPActivity. onCreateView loads the
 * employee, fetches the team, shows it through EmployeeSpinnerRecycle and reports the title with
 * the count to the host through SetTitle. Tapping a row starts EPActivity with that person's id
 * under the same "employeeid" key this fragment reads. With no employee or an empty team, a
 * no-records layout is returned and the title has no count.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EmployeeSpinnerRecycle;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.ArrayList;

/**
 * Summary: This class obtains the list of staff supervised by the current employee
 * through {@link Helper_Employee}; selecting a staff member opens them in
 * {@link EPActivity}.
 * The host activity must implement {@link SetTitle} to receive the title.
 */

public class EmployeeStaff extends BaseFragment {

    /**
     * Set in onAttach; onCreateView calls it in both the list and the no-records branch.
     */
    SetTitle mCallback;
    private Employee_m mEmployee = null;
    private Activity context;
    String order = null;
    /**
     * Stays null when no employee was found, which leads to the no-records layout.
     */
    ArrayList<Employee_m> list = null;

    public EmployeeStaff() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The fragment must be created with an arguments bundle; a missing key gives 0 and no
        // employee.
        int employeeid = getArguments().getInt("employeeid", 0);
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }
        View v = null;
        if (mEmployee != null) {
            list = Helper_Employee.getSupervisorsEmployees(context, mEmployee.getEmployeeId());
        }
        if (list != null && list.size() > 0) {
            //Set my record count
            mCallback.updateTitle(context.getResources().getString(R.string.PX_EMPLOYEETITLE_team) + " [ " + list.size() + " ]");
            EmployeeSpinnerRecycle adapterMain = new EmployeeSpinnerRecycle(context, list);

            // Inflated with no parent, so the returned root is the ListView itself and can be cast
            // directly below.
            v = inflater.inflate(R.layout.list_no_divider, null);
            ListView lv = (ListView) v;
            lv.setAdapter(adapterMain);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Rows are the Employee_m records from the list given to the adapter.
                    Employee_m item = (Employee_m) arg0.getItemAtPosition(arg2);
                    if (item != null) {
                        Bundle arguments = new Bundle();
                        // The tapped employee's id is sent under the same "employeeid" key this
                        // fragment reads from its own arguments.
                        Intent i = new Intent(context, EPActivity.class);
                        arguments.putInt("employeeid", item.getEmployeeId());
                        i.putExtras(arguments);
                        startActivity(i);
                    }
                }
            });
        } else { // no records

            LayoutInflater errorInflater = inflater;
            // The error layout becomes the returned view, with the no-records text in its error
            // box.
            v = errorInflater.inflate(R.layout.list_error, container, false);

            TextView training = (TextView) v.findViewById(R.id.error_box);
            training.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_EMPLOYEETITLE_team));

        }

        return v;
    }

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
