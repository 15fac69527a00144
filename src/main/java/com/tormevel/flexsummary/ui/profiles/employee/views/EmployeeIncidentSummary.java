/*
 * Shows the incident history of one employee as a list, or a "no records" message. The employee is
 * loaded from the "employeeid" argument, and Helper_IR_summary_cc supplies the ids of further
 * incidents linked to that employee. A WHERE clause is built from both. It is run through
 * Helper_IncidentSummary._executeCursor with newest first, and the cursor feeds
 * EmployeeIncidentSummaryAdapter. The host activity's title shows the row count.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeIncidentSummaryAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_String;

public class EmployeeIncidentSummary extends BaseFragment {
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
        // A missing bundle or id gives 0, which leaves mEmployee null, so no query runs and the
        // error layout is shown.
        int employeeid = b != null ? b.getInt("employeeid", 0) : 0;
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }

        String[] ids = mEmployee == null ? null : Helper_IR_summary_cc.getAllEmployeeIncidents(context, mEmployee.getEmployeeId(),0);

        // For employee 7 this is "employeeid='7' AND type='0' AND status > '0'"; without an
        // employee it stays null.
        String Where = mEmployee == null ? null : "employeeid='" + mEmployee.getEmployeeId() + "' AND type='0' AND status > '0'";


        if(ids != null && ids.length > 0){
            // With ids {"3","9"} the clause gains " OR _id in (3, 9)  AND status > '0'". SQL binds
            // AND before OR, so this reads as (own rows with type 0 and positive status) OR
            // (listed ids with positive status).
            Where = Where + " OR _id in (" + util_String.implode(", ",ids) + ")  AND status > '0'";
        }


        Cursor cs = null;

        try {
            if (Where != null) {
                // Any query exception is logged and leaves cs null, which leads to the error
                // layout.
                cs = Helper_IncidentSummary._executeCursor(context, Where, "date DESC ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = null;

        // A null or empty cursor shows the error view; otherwise the count is added to the title.
        if (cs != null && cs.getCount() > 0) {
            mCallback.updateTitle(context.getResources().getString(R.string.PX_incident_history) + " [ " + cs.getCount() + " ]");
            String[] from = getFromDetails();
            int[] to = getToDetails();
            EmployeeIncidentSummaryAdapter si = new EmployeeIncidentSummaryAdapter(context, R.layout.list_project_incident_reports_history, cs, from, to, 0);
            // The root of list_clear is cast to a ListView, so that layout's root element must be
            // one.
            view = inflater.inflate(R.layout.list_clear, null);

            ListView sl = (ListView) view;
            sl.setAdapter(si);
        } else {
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView et = (TextView) view.findViewById(R.id.error_box);
            et.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_incident_history));
        }

        return view;
    }

    public interface SetTitle {
        void updateTitle(String text);
    }
}
