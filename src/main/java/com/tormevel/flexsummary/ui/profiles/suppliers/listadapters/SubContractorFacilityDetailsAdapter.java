/*
 * Binds each cursor row, identified by its "projectid" column, to a row view. It fetches the
 * Project record through Helper_Project, gives the title row a rounded background in the stored
 * connection's light colour, and shows the project's site name with its reference in brackets in
 * the dark colour. If the project lookup returns null, bindView returns before touching any view,
 * so a recycled row keeps whatever it showed before.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Adapter to display the Projects referenced by a cursor
 */

public class SubContractorFacilityDetailsAdapter extends SimpleCursorAdapter {

    public SubContractorFacilityDetailsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState connState = util_Persist.retrieveConnectionState(context);
        GradientDrawable drawable = new GradientDrawable();

        TextView nameCol = (TextView)view.findViewById(R.id.row_subcontractor_project_name);

        //retrieve data from cursor
        int projectID = cursor.getInt(cursor.getColumnIndex("projectid"));

        //retrieve project record
        Project proj = Helper_Project.getProject(context,projectID);
        if(proj == null) return;

        LinearLayout titleRow = view.findViewById(R.id.title_row_subcontractor_facility_details);
        LinearLayout hiddenLayout = view.findViewById(R.id.LinearLayout1);

        // The project id is stored as a String tag on this layout, so code that holds only the
        // view can recover which project the row shows.
        hiddenLayout.setTag(""+projectID);

        drawable.setCornerRadius(12);

        drawable.setColor(Color.parseColor(connState.getColour_light()));

        titleRow.setBackground(drawable);

        //default
        nameCol.setText("");

        // For site "North Yard" and reference "P-12" the text becomes "North Yard [P-12]".
        if(projectID > 0 && proj != null){
            nameCol.setText(proj.getSitename() + " ["+ proj.getProjectReference()+ "]");
            nameCol.setTextColor(Color.parseColor(connState.getColour_dark()));
        }
    }
}
