/*
 * Lists the completed workplace inspections for one project, newest first, and reports the count
 * to the host activity's title. The project comes from the "projectid" argument. Its inspections
 * are read through a SQL-style filter into a Cursor. A ListView with
 * FacilityWorkplaceInspectionListAdapter is used when rows exist, otherwise an error layout saying
 * there are no records.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityWorkplaceInspectionListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class FacilityWorkplaceInspection extends BaseFragment{

    /**
     * Assigned in onAttach, which must run before onCreateView uses it.
     */
    SetTitle mCallback;
    private Activity context;
    private Project mProject = null;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle savedInstanceState) {
        View view = null;

        context = getActivity();

        Bundle extras = getArguments();
        int pid = extras.getInt("projectid", 0);

        if (pid > 0) {
            mProject = Helper_Project.getProject(context, pid);
        }


        // For project 57 this builds "projectid='57' AND status>'0'", so only inspections with a
        // status above zero are selected.
        String filter = "projectid='" + mProject.getProjectid() + "' AND status>'" + 0 + "'";

        Cursor cFetched = null;

        try {
            // Sorted by completedate descending; a failed query is printed and leaves the cursor
            // null, which falls through to the no-records view.
            cFetched = Helper_WIInspection._executeCursor(context, filter, "completedate DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cFetched != null && cFetched.getCount() > 0) {
            // Title shows the label plus the row count, e.g. three inspections gives "<label> [ 3
            // ] ".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_workplace_inspections) + " [ " + cFetched.getCount() + " ] ");

            FacilityWorkplaceInspectionListAdapter adapter = new FacilityWorkplaceInspectionListAdapter(context, R.layout.facility_audit_item, cFetched, getFromDetails(), getToDetails(), 0);
            // The inflated root is the ListView itself, which is why the view is cast directly;
            // the cursor stays open for the adapter to read.
            view = inf.inflate(R.layout.list, null);
            ((ListView) view).setAdapter(adapter);

        } else {
            view = inf.inflate(R.layout.list_error, vg, false);
            final TextView error = (TextView) view.findViewById(R.id.error_box);
            error.setText(context.getResources().getString(R.string.PX_no_records));
            // With no rows the title shows only the label, without a count.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_workplace_inspections));
        }

        return view;
    }

    public interface SetTitle {
        void updateTitle(String strTitle);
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


    /**
     * Empty from and to mappings given to the list adapter.
     */
    private String[] getFromDetails() {
        return new String[]{};
    }

    private int[] getToDetails() {
        return new int[]{};
    }

}
