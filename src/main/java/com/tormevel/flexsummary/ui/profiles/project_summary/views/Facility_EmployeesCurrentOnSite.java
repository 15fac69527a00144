/*
 * Builds a screen listing the employees and subcontractor employees recorded as on site for one
 * project, taken from the "projectid" fragment argument. onAttach must run first, because it
 * stores the host activity as the SetTitle callback that onCreateView calls on every path.
 * onCreateView loads the project, fetches both lists, shows a titled list section for each list
 * that has entries, and reports a combined count to the host's title. If neither list could be
 * fetched, a single no-records view replaces the whole layout.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EmployeeSpinnerRecycle;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.SubEmployeeSpinnerRecycle;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.ListUtils;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Facility_EmployeesCurrentOnSite extends BaseFragment {

    /**
     * Attach to the parent instance activity
     * @param activity
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement SetTitle; otherwise attaching fails with a
            // ClassCastException naming the activity, since onCreateView relies on this callback
            // being set.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    public interface SetTitle {
        void updateTitle(String value);
    }

    SetTitle mCallback;

    ListView employeeListView;
    ListView subemployeeListView;

    //Global variable to hold the current project
    private Project mProject = null;
    private Activity context;
    ConnectionState cState;
    /**
     * Both lists stay null when there is no project, which is not the same as empty: two null
     * lists lead to the no-records view, while an empty list only hides its own section.
     */
    ArrayList<Employee_m> currentTAemployees = null;
    ArrayList<SubEmployee_m> currentTAsubemployees = null;

    /**
     * Counts are taken only from lists that have entries; they stay 0 for a null or empty list and
     * are summed for the title.
     */
    int employeeSize = 0;
    int subemployeeSize = 0;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    context = getActivity();
    Bundle args = getArguments();

    cState = util_Persist.retrieveConnectionState(context);

    //Get the current project id
    int projectid = args.getInt("projectid", 0);

    // A missing "projectid" key yields 0, so mProject stays null and both lists below become null.
    if (projectid > 0) {
        mProject = Helper_Project.getProject(context, projectid);
    }

    //Create the view
    View new_view = inflater.inflate(R.layout.ta_present_lists, container, false);

    employeeListView = new_view.findViewById(R.id.list_a);
    subemployeeListView = new_view.findViewById(R.id.list_b);

    //Get employees currently on site
    currentTAemployees = mProject == null ? null : Helper_Employee.listTaProjectEmployees(context, mProject.getProjectid());

    currentTAsubemployees = mProject == null ? null : Helper_SubEmployee.listTaProjectSubEmployees(context, mProject.getProjectid());

    LinearLayout aTitle = new_view.findViewById(R.id.layout_a_title);
    TextView aTv = new_view.findViewById(R.id.title_a);
    LinearLayout bTitle = new_view.findViewById(R.id.layout_titl_b);
    TextView bTv = new_view.findViewById(R.id.title_b);

    // One drawable filled with the light theme colour is set as the background of both title bars.
    GradientDrawable shape = new GradientDrawable();
    shape.setCornerRadius(12);

    shape.setColor(android.graphics.Color.parseColor(cState.getColour_light()));
    aTitle.setBackground(shape);
    bTitle.setBackground(shape);

    aTv.setTextColor(android.graphics.Color.parseColor(cState.getColour_dark()));
    aTv.setText(R.string.PX_EMPLOYEETITLE);

    bTv.setTextColor(android.graphics.Color.parseColor(cState.getColour_dark()));
    bTv.setText(R.string.PX_subemployee);

    // Both title sections start hidden; each is shown only when its list has at least one entry,
    // so an empty list leaves its section and list invisible.
    aTitle.setVisibility(View.GONE);
    bTitle.setVisibility(View.GONE);
    if (currentTAemployees != null && currentTAemployees.size() > 0) {
        // For example, three employees give the heading text followed by " [ 3 ]".
        String aText = context.getResources().getString(R.string.PX_EMPLOYEETITLE) + " [ " + currentTAemployees.size() + " ]";
        aTv.setText(aText);
        employeeSize = currentTAemployees.size();
        aTitle.setVisibility(View.VISIBLE);
        EmployeeSpinnerRecycle spinnerRecycle = new EmployeeSpinnerRecycle(context, currentTAemployees);
        employeeListView.setAdapter(spinnerRecycle);
        ListUtils.setDynamicHeight(employeeListView);
    }

    if(currentTAsubemployees != null && currentTAsubemployees.size() > 0) {
        String aText = context.getResources().getString(R.string.PX_subemployee) + " [ " + currentTAsubemployees.size() + " ]";
        bTv.setText(aText);
        subemployeeSize = currentTAsubemployees.size();
        bTitle.setVisibility(View.VISIBLE);
        SubEmployeeSpinnerRecycle spinnerRecycle = new SubEmployeeSpinnerRecycle(context, currentTAsubemployees);
        subemployeeListView.setAdapter(spinnerRecycle);
        ListUtils.setDynamicHeight(subemployeeListView);
    }

    View viewCheck = null;

    // The error view replaces the layout only when both lists are null; if just one is null, the
    // other section still shows.
    if (currentTAsubemployees == null && currentTAemployees == null) {
        //Neither employee list could be retrieved
        viewCheck = inflater.inflate(R.layout.list_error, container, false);
        TextView view = (TextView) viewCheck.findViewById(R.id.error_box);
        view.setText(context.getResources().getString(R.string.PX_no_records));

    }

    // The title count depends on which lists exist: with 3 employees and 2 subcontractor employees
    // it ends "[ 5 ]"; if both exist but are empty it ends "[ 0 ]"; with neither it carries no
    // count.
    if (currentTAemployees != null && currentTAsubemployees != null) {
        int combotot = employeeSize + subemployeeSize;
        String titleee = context.getResources().getString(R.string.PX_time_and_attendance) + " [ "+ combotot + " ]";
        mCallback.updateTitle(titleee);
    } else if (currentTAemployees != null) {
        String titleee = context.getResources().getString(R.string.PX_time_and_attendance) + " [ "+ currentTAemployees.size() + " ]";
        mCallback.updateTitle(titleee);
    } else if(currentTAsubemployees != null) {
        String titleee = context.getResources().getString(R.string.PX_time_and_attendance) + " ( "+ currentTAsubemployees.size() + " )";
        mCallback.updateTitle(titleee);
    } else {
        mCallback.updateTitle(context.getResources().getString(R.string.PX_time_and_attendance));
    }

    //Return the view
    if (viewCheck != null) {
        return viewCheck;
    } else {
        return new_view;
    }

}




}
