/*
 * Binds one inspection_history row from the cursor's current position. It shows the project's site
 * name, looked up by projectid, and the formatted dateentered. For rows whose exported column is
 * 1, it hides the edit icon and relabels the date as the end date. The edit and delete icons both
 * carry the row's _id as their tag.
 */
package com.tormevel.flexsummary.flexsiw.ui.history;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_String;

public class HistoryAdapter extends SimpleCursorAdapter {
    private static final String TAG = HistoryAdapter.class.getSimpleName();

    /**
     * Passes the layout, cursor, column mapping and flags straight to SimpleCursorAdapter; the
     * fragment passes empty mappings and flags 0.
     */
    public HistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView project = view.findViewById(R.id.history_project);
        TextView datestarted = view.findViewById(R.id.history_date);
        TextView datestarted_title = view.findViewById(R.id.history_date_title);
        ImageView continue_flow_icon = view.findViewById(R.id.history_edit_tag);
        ImageView delete = view.findViewById(R.id.history_delete_tag);

        // Columns are looked up by name on each bind, so their order in the query result does not
        // matter.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.getInt(cursor.getColumnIndex("owner"));
        int exportId = cursor.getInt(cursor.getColumnIndex("projectid"));
        long dateentered = cursor.getLong(cursor.getColumnIndex("dateentered"));
        int exported = cursor.getInt(cursor.getColumnIndex("exported"));

        // A project id of 0 or below skips the lookup and leaves the project text empty.
        project.setText("");
        if (exportId > 0) {
            Project datas = Helper_Project.getProject(context, exportId);
            if (datas != null && datas.getSitename() != null) {
                project.setText("" + util_String.cleanName(datas.getSitename()));
            }
        }

        // A dateentered of 0 or below leaves the date text unchanged.
        if (dateentered > 0) {
            datestarted.setText(util_Date.getDatePHP(Long.valueOf(dateentered), "", false));
        }

        // Only the value 1 changes the icon and title; any other exported value leaves them as the
        // layout inflated them.
        if (exported == 1) {
            continue_flow_icon.setVisibility(View.GONE);
            datestarted_title.setText(context.getResources().getString(R.string.PX_end_date));
        }

        // The _id tags let a click on either icon be traced back to its database row.
        continue_flow_icon.setTag(id);
        delete.setTag(id);

    }
}
