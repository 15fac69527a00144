/*
 * Shows the incident reports recorded for the project named by the "projectid" argument, newest
 * first, and reports their count to the host activity through SetTitle. onAttach must set the
 * callback before onCreateView runs, because every path through onCreateView calls it. A query
 * that fails, returns nothing, or has no project to run on leads to the same no-records view.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityIncidentReportsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Facility_IncidentReports extends BaseFragment {




    private Activity context;
    private Project mProject = null;
    SetTitle mCallback;



    /**
     * Interface for sending a new title back to the calling activity
     */
    public interface SetTitle {
        void updateTitle(String value);
    }

    /**
     * Attach to the parent instance activity
     * @param activity
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Attaching fails with a ClassCastException when the host activity does not implement
            // SetTitle.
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
        int projectid = args != null ? args.getInt("projectid", 0) : 0;

        if (projectid > 0) {
            mProject = Helper_Project.getProject(context, projectid);
        }

        //Get records
        Cursor cursor = null;
        // Selects this project's rows whose status compares greater than '0'; with no project the
        // where clause stays null and no query runs.
        String where = mProject == null ? null : "projectid='" + mProject.getProjectid() + "' AND status>'0'";

        try {
            if (where != null) {
                cursor = Helper_IncidentSummary._executeCursor(context, where, "date DESC ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View new_view;

        // With 4 matching rows, the title becomes the incidents heading followed by " [ 4 ]".
        if (cursor != null && cursor.getCount() > 0) {
            //Build the adapter
            FacilityIncidentReportsAdapter info =  new FacilityIncidentReportsAdapter(context,
                    R.layout.list_project_incident_reports_history, cursor, getFromDetails(), getToDetails(), 0);

           String title = context.getResources().getString(R.string.PX_incidents) + " [ " + cursor.getCount() + " ]";
            mCallback.updateTitle(title);

            // The layout's root view is used directly as the ListView, so R.layout.list must have
            // a ListView as its root.
            new_view = inflater.inflate(R.layout.list, null);
            ((ListView) new_view).setAdapter(info);

            ((AdapterView)new_view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {

                }
            });

        } else {
            //Return a view that signals the user there are no records
            new_view = inflater.inflate(R.layout.list_error, container, false);
            TextView view = (TextView) new_view.findViewById(R.id.error_box);
            view.setText(context.getResources().getString(R.string.PX_no_records));
            // When there are no records, the title carries no count.
            String title = context.getResources().getString(R.string.PX_incidents);
            mCallback.updateTitle(title);
        }

        //Return the view
        return new_view;

    }

    /**
     * The adapter receives empty from and to column mappings.
     */
    private String[] getFromDetails() {

        return(new String[] {});

    }

    private int[] getToDetails() {

        return(new int[] {});

    }
}
