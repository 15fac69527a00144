/*
 * Fills one row of the exported-inspection list from the current cursor row: a type badge, the
 * project name, and a date. It reads six columns (_id, exported, projectid, typeid, start, end),
 * then looks up the type and the project by id through helpers. A row with exported equal to 1
 * hides its edit icon and shows the end date under an end-date label. Both the edit icon and the
 * delete icon get the row's _id as their tag.
 */
package com.tormevel.flexsummary.flexwi.ui.history;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class HistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = HistoryAdapter.class.getSimpleName();

    /**
     * from and to are passed on to SimpleCursorAdapter, but bindView is overridden without calling
     * super, so they have no effect on what a row shows.
     */
    public HistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        util_Persist.retrieveConnectionState(context);
        TextView tProjectC = view.findViewById(R.id.history_project);
        TextView tProjectLabelC = view.findViewById(R.id.history_project_label);
        TextView tSummaryC = view.findViewById(R.id.history_type);
        TextView tDateC = view.findViewById(R.id.history_date);
        TextView tDateLabelC = view.findViewById(R.id.history_date_label);
        ImageView tEditC = view.findViewById(R.id.history_edit_tag);
        ImageView tDeleteC = view.findViewById(R.id.history_delete_tag);

        tProjectLabelC.setText(util_Customer.replaceVariables(context,"%PROJECT%"));
        // getColumnIndex returns -1 for a column the cursor lacks. The query that feeds this
        // adapter must therefore return all six columns under exactly these names.
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        int exported = cursor.getInt(cursor.getColumnIndex("exported"));
        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        int typeid = cursor.getInt(cursor.getColumnIndex("typeid"));
        long start = cursor.getLong(cursor.getColumnIndex("start"));
        long end = cursor.getLong(cursor.getColumnIndex("end"));

        // If typeid has no matching type, the badge text, background and colour are not touched
        // during this bind.
        WI_Types type = Helper_WIType.getId(context,typeid);
        if (type != null) {
            // A new rounded drawable is made on every bind, so a fill set for one row is never
            // shared with another row's badge.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            tSummaryC.setBackground(gd);

            if (type != null) {

                // A colour is applied only when the type stores a non-empty string.
                // Color.parseColor throws IllegalArgumentException on text it cannot parse, such
                // as "#12"; the badge then stays without fill.
                if (!type.getBackground().equalsIgnoreCase("")) {
                    try {
                        gd.setColor(Color.parseColor(type.getBackground()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                tSummaryC.setText(type.getName());
                // The font colour is parsed without a catch. Text that Color.parseColor cannot
                // read throws IllegalArgumentException out of bindView.
                if (!type.getFont().equalsIgnoreCase("")) {
                    tSummaryC.setTextColor(Color.parseColor(type.getFont()));
                }
            }

        }

        // The project text is set only when projectid is above zero and the project has both a
        // site name and a reference. For example, site "Dock 4" with reference "A17" shows as
        // "Dock 4 [A17]".
        if(projectid >0)
        {
            Project project = Helper_Project.getProject(context,projectid);
            if(project != null) {
                if(project.getSitename() != null) {
                    if (project.getProjectReference() != null) {
                        tProjectC.setText(project.getSitename() + " [" + project.getProjectReference() + "]");

                    }
                }
            }
        }

        // A start of 0 or less leaves the date text unchanged.
        if(start > 0)
        {
            tDateC.setText(util_Date.getDate(start, "", false));
        }


        // Each tag is the row's _id as an Integer.
        tEditC.setTag(rowId);
        tDeleteC.setTag(rowId);

        // Only the value 1 switches to the end-date display. Rows with other positive exported
        // values keep the start date and a visible edit icon.
        if(exported == 1)
        {

            tEditC.setVisibility(View.GONE);

            tDateLabelC.setText(context.getResources().getString(R.string.PX_end_date));
            // The end time is formatted through getDatePHP, while the start time above uses
            // getDate.
            tDateC.setText(util_Date.getDatePHP(end,"", false));


        }
    }
}
