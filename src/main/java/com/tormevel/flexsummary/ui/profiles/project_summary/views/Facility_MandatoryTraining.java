package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EmployeeSpinnerRecycle;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Array;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lists project employees picked by the mandatory training rule that the "TYPE" argument names for
 * this project.
 */
public class Facility_MandatoryTraining extends BaseFragment {

    //Global variable to hold the current project
    private Project mProject = null;
    private Activity context;

    /**
     * Interface for sending a new title back to the calling activity
     */
    public interface SetTitle {
        void updateTitle(String value);
    }

    //Global reference to the interface
    SetTitle mCallback;

    /**
     * Attach to the parent instance activity
     * @param activity
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement SetTitle, or attaching fails with a
            // ClassCastException.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    //Global reference for the list array to retrieve values
    ArrayList<Employee_m> list = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Set a new Gson object
        Gson gson = new Gson();

        //Set this object's context
        context = getActivity();

        //Get the variables passed to this fragment
        Bundle args = getArguments();

        //Get the current project id
        int projectid = args.getInt("projectid", 0);

        if (projectid > 0) {
            mProject = Helper_Project.getProject(context, projectid);
        }

        if (mProject == null) {
            View empty = inflater.inflate(R.layout.list_error, container, false);
            TextView view = (TextView) empty.findViewById(R.id.error_box);
            view.setText(context.getResources().getString(R.string.PX_cannot_find_mandatory_training_rule));
            return empty;
        }

        //Get type passed to this view
        String type = args.getString("TYPE");

        //Get the mandatory records for the selected type
        ManditoryTraining specificDetails = Helper_ManditoryTraining.getNameProject(context, type, mProject.getProjectid());

        // Without a rule for this type and project, the fragment returns an error view before any
        // employee lookup.
        if (specificDetails == null) {
            //No mandatory training rule found for this type + project
            View empty = inflater.inflate(R.layout.list_error, container, false);
            TextView view = (TextView) empty.findViewById(R.id.error_box);
            view.setText(context.getResources().getString(R.string.PX_cannot_find_mandatory_training_rule));
            return empty;
        }
        /*
        Deconstruct data. Note at this point we do not have integers...
        We have both DESCRIPTIONS of courses AND/OR module determining courses...
         */
        String [] modules = gson.fromJson(specificDetails.getModules(), String[].class);

        // A rule with no modules returns its own error view, distinct from "no records".
        if (modules == null || modules.length == 0) {
            View empty = inflater.inflate(R.layout.list_error, container, false);
            TextView view = (TextView) empty.findViewById(R.id.error_box);
            view.setText(context.getResources().getString(R.string.PX_rule_has_no_courses_set));
            return empty;
        }

        //Get the module ids that are the mandatory training for this type + project
        Integer [] moduleids = null;
        // A failure in the check or the conversion is only logged. It leaves moduleids null, which
        // selects all project users below.
        try {
            moduleids = util_Array.convertStringArraytoIntArray(Helper_EmployeeTraining.ManditoryFailedCheck(context, modules));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no module ids, every project user is listed instead of only those matched to the
        // modules.
        if (moduleids != null && moduleids.length > 0) {
            //We have modules ids
            list = Helper_Employee.getMandatoryTrainingUsers(context, mProject.getProjectid(), moduleids);
        } else {
            //Select all
            list = Helper_Employee.getProjectUsers(context, mProject.getProjectid());
        }

        View viewCheck;

        if (list != null && list.size() > 0) {
            //Build adapter
            EmployeeSpinnerRecycle spinnerRecycle = new EmployeeSpinnerRecycle(context, list);

            View new_view = inflater.inflate(R.layout.list_no_divider, null);
            ((ListView) new_view).setAdapter(spinnerRecycle);

            // The title is sent only when the rule has a non-empty description. For 3 employees it
            // reads "<failed-for text>  the <description> [ 3 ]".
            if (specificDetails != null && ! specificDetails.getDescription().equalsIgnoreCase("") && mProject != null) {

                String title = context.getResources().getString(R.string.PX_mandatory_training_assessment_failed_for) + "  the " +  specificDetails.getDescription() + " [ " + list.size() + " ]";
                        mCallback.updateTitle(title);
            }
            return new_view;
        } else {
            //Return a view indicating there are no records - full compliance
            View new_view = inflater.inflate(R.layout.list_error, container, false);
            TextView view = (TextView) new_view.findViewById(R.id.error_box);

            // With no matching employees, the view shows the no-records text. The title becomes
            // the bare description if there is one; otherwise it is not updated.
            if (specificDetails != null && ! specificDetails.getDescription().equalsIgnoreCase("")) {
                String title = context.getResources().getString(R.string.PX_no_records);
                view.setText(title);
                mCallback.updateTitle(specificDetails.getDescription());
            } else {
                view.setText(context.getResources().getString(R.string.PX_no_records));
            }

            viewCheck = new_view;
        }

        //Return the view
        return viewCheck;
    }



}
