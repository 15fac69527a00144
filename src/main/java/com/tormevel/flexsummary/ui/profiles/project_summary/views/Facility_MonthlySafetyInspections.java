/*
 * Shows the monthly safety inspections for the project given by the "projectid" argument, newest
 * first, and passes a counted title to the host activity's SetTitle callback. onAttach stores that
 * callback and must run before onCreateView, which calls it on both of its paths. When there is no
 * project, the query throws, or it finds no rows, a no-records view is returned instead of the
 * list.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_MonthlyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityMonthlySafetyInspectionAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Facility_MonthlySafetyInspections extends BaseFragment {

    private Activity context;
    private Project mProject = null;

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
            // The host activity has to implement SetTitle; if it does not, attaching throws a
            // ClassCastException naming the activity.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle args = getArguments();

        //Get the current project id
        int projectid = args.getInt("projectid", 0);

        // A projectid of 0, the default when the key is absent, leaves mProject null, so no query
        // is made.
        if (projectid > 0) {
            mProject = Helper_Project.getProject(context, projectid);
        }

        //Get records
        Cursor cursor = null;

        // Only this project's rows whose status compares greater than '1' are selected.
        String where = mProject == null ? null : "projectid='" + mProject.getProjectid() + "' AND status>'1'";

        try {
            cursor = where == null ? null : Helper_MonthlyInspection._executeCursor(context, where, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View new_view = null;

        if (cursor != null && cursor.getCount() > 0) {
            //Build the adapter
            FacilityMonthlySafetyInspectionAdapter info =  new FacilityMonthlySafetyInspectionAdapter(context,
                    R.layout.list_project_monthly_safety_inspection_history, cursor, getFromDetails(), getToDetails(), 0);

            // Two inspections give the heading followed by " [ 2 ]"; the empty branch sets the
            // heading alone.
            String title = context.getString(R.string.PX_monthly_safety_inspections) + " [ " + cursor.getCount() + " ]";
            mCallback.updateTitle(title);

            // R.layout.list is cast straight to ListView, so its root view has to be a ListView.
            new_view = inflater.inflate(R.layout.list, null);
            ((ListView) new_view).setAdapter(info);

        } else {
            //Return a view that signals the user there are no records
            String title = context.getString(R.string.PX_monthly_safety_inspections);
            mCallback.updateTitle(title);

            new_view = inflater.inflate(R.layout.list_error, container, false);
            TextView view = (TextView) new_view.findViewById(R.id.error_box);
            view.setText(context.getString(R.string.PX_no_records));
        }

        //Return the view
        return new_view;

    }

    /**
     * Both mapping arrays handed to the adapter are empty.
     */
    private String[] getFromDetails() {

        return(new String[] {});

    }

    private int[] getToDetails() {

        return(new int[] {});

    }
}
