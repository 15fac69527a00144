/*
 * Binds facility history rows from a database cursor: the base SimpleCursorAdapter binding first
 * copies the mapped columns into their views, and bindView then gives the row's title layout a
 * rounded background tinted with the light colour from the persisted connection state, which is
 * read again on every bind.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Cursor adapter for facility history rows. bindView runs the base binding and then styles
 * the row header.
 */
public class SubEmployeeFacilityHistoryAdapter extends SimpleCursorAdapter {

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base binding has to run first so the from/to column mapping fills the row before the
        // extra styling is added on top.
        super.bindView(view, context, cursor);
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView projectName  = view.findViewById(R.id.row_employee_project);
        TextView projectStart = view.findViewById(R.id.row_employee_project_startdate);
        TextView projectEnd  = view.findViewById(R.id.row_employee_project_enddate);

        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.title_row_employee_project);

        // A new drawable is built for each bind so rows never share one background object; the
        // corner radius of 12 is in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        layout.setBackground(drawable);

    }

    /**
     * All arguments go straight to SimpleCursorAdapter, which uses from/to for the column-to-view
     * mapping that bindView relies on.
     */
    public SubEmployeeFacilityHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
