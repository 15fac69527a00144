/*
 * Builds the supplier list for one project in two lookups: the project id gives supplier id
 * strings, and those ids give the supplier records. Each record becomes a row of an in-memory
 * cursor with the columns SuppliersAdapter reads. The host's SetTitle callback, set in onAttach,
 * receives the title with the record count. When there is nothing to show, it gets the plain title
 * and an error layout replaces the list. A row tap starts SupplierActivity with the row's _id,
 * which holds the supplier id.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.searchlist.listadapters.SuppliersAdapter;
import com.tormevel.flexsummary.ui.profiles.SupplierActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;

/**
 * Lists the suppliers linked to the project given by the "projectid" argument. Tapping one opens
 * SupplierActivity for it. The host activity must implement SetTitle.
 */
public class Facility_Suppliers extends BaseFragment {

    /**
     * Assigned in onAttach by casting the host; a host that does not implement SetTitle fails
     * there with ClassCastException.
     */
    SetTitle mCallback;

    public interface SetTitle {
        void updateTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();
        // A missing projectid argument is read as 0.
        String[] sids = Helper_SubProjects.getSIDforPID(context, getArguments().getInt("projectid", 0));
        // An empty id list would make getAllSubcontractors return every supplier.
        Subcontractor[] subs = sids == null || sids.length == 0 ? null : Helper_Subcontractor.getAllSubcontractors(context, sids);
        String title = context.getResources().getString(R.string.PX_supplier);
        // Covers both a project with no linked ids and ids that match no supplier.
        if (subs == null || subs.length == 0) {
            View view = inflater.inflate(R.layout.list_error, container, false);
            ((TextView) view.findViewById(R.id.error_box)).setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(title);
            return view;
        }
        // The columns SuppliersAdapter binds.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "region", "country", "type", "status"});
        for (Subcontractor s : subs)
            cursor.addRow(new Object[]{s.getSubcontractorId(), s.getCompanyname(), s.getRegion(), s.getCountry(), s.getType(), s.getStatus()});
        // e.g. four suppliers give "<title> [ 4 ]".
        mCallback.updateTitle(title + " [ " + subs.length + " ]");
        View view = inflater.inflate(R.layout.list_folding, container, false);
        ListView list = view.findViewById(R.id.listview);
        // No from/to column mapping is passed to the adapter.
        list.setAdapter(new SuppliersAdapter(context, R.layout.suppliers_layout, cursor, new String[0], new int[0], 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                Cursor row = (Cursor) a.getItemAtPosition(i);
                Intent intent = new Intent(context, SupplierActivity.class);
                // The supplier id is read from the tapped row of the adapter's cursor and sent as
                // an int extra.
                intent.putExtra(SupplierActivity.ARG_STRING_ITEM_ID, row.getInt(row.getColumnIndex("_id")));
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
