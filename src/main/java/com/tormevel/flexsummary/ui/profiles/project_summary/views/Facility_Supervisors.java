/*
 * Builds the supervisor list for one project: it loads the project's supervisor records, copies
 * each into a row of an in-memory cursor, and hands that cursor to FacilitySupervisorsAdapter.
 * onAttach must run first, because onCreateView reports the title through the host's callback.
 * With no records, onCreateView shows an error layout and the plain title instead. A row tap reads
 * the employee id back out of the tapped cursor row and starts EPActivity with it.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectSupers;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectSupers;
import com.tormevel.flexsummary.ui.profiles.EPActivity;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilitySupervisorsAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Lists the supervisors of the project given by the "projectid" argument. Tapping one opens
 * EPActivity for that employee. The host activity must implement SetTitle.
 */
public class Facility_Supervisors extends BaseFragment {

    /**
     * Set from the host activity in onAttach; the cast there throws ClassCastException if the host
     * does not implement SetTitle.
     */
    SetTitle mCallback;

    public interface SetTitle {
        void updateTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();
        // A missing projectid argument is read as 0.
        ProjectSupers[] supers = Helper_ProjectSupers.getProject(context, getArguments().getInt("projectid", 0));
        String title = context.getResources().getString(R.string.PX_supervisors);
        if (supers == null || supers.length == 0) {
            View view = inflater.inflate(R.layout.list_error, container, false);
            ((TextView) view.findViewById(R.id.error_box)).setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(title);
            return view;
        }
        // FacilitySupervisorsAdapter binds rows from an "employeeid" column.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "employeeid"});
        // Rows keep the order of the array returned for the project; each holds the supervisor
        // record id and the employee id.
        for (ProjectSupers s : supers) cursor.addRow(new Object[]{s.getProjectsupersId(), s.getEmployeeid()});
        // The count goes after the title, e.g. three records give "<title> [ 3 ]".
        mCallback.updateTitle(title + " [ " + supers.length + " ]");
        View view = inflater.inflate(R.layout.list_folding, container, false);
        ListView list = view.findViewById(R.id.listview);
        // Empty from/to arrays pass no automatic column-to-view mapping to the adapter.
        list.setAdapter(new FacilitySupervisorsAdapter(context, R.layout.employee_layout, cursor, new String[0], new int[0], 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // getItemAtPosition gives the adapter's cursor moved to the tapped row, so the
                // column is read from that row.
                Cursor row = (Cursor) a.getItemAtPosition(i);
                Intent intent = new Intent(context, EPActivity.class);
                intent.putExtra("employeeid", row.getInt(row.getColumnIndex("employeeid")));
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (SetTitle) activity;
    }
}
