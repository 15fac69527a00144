/*
 * Binds incident report rows from a database cursor to a row layout. bindView reads the row's
 * columns by name, so the cursor must supply _id, projectid, type, typeid, description, date,
 * textStatus and number. The type header is first coloured with the theme colours from the stored
 * connection state, then overridden by the incident type's own colours when it has them. The
 * related project, date, description and status each fall back to an empty or "unknown" display
 * when absent.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EmployeeIncidentSummaryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EmployeeIncidentSummaryAdapter.class.getSimpleName();

    public EmployeeIncidentSummaryAdapter(Context cxt, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(cxt, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState cs = util_Persist.retrieveConnectionState(context);

        TextView typeText = view.findViewById(R.id.row_project_incident_type);
        TextView dateText = view.findViewById(R.id.row_project_incident_date);
        TextView personText = view.findViewById(R.id.row_project_incident_person);
        TextView itemText = view.findViewById(R.id.row_project_incident_description);
        TextView statusText = view.findViewById(R.id.row_project_incident_status);
        TextView consNumberText = view.findViewById(R.id.row_project_id);
        TextView partyname = view.findViewById(R.id.row_party_involved);


        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int typeID = cursor.getInt(cursor.getColumnIndex("typeid"));
        String item = cursor.getString(cursor.getColumnIndex("description"));

        Long value = cursor.getLong(cursor.getColumnIndex("date"));

        String status = cursor.getString(cursor.getColumnIndex("textStatus"));


        LinearLayout title = view.findViewById(R.id.row_project_incident_type_l);
        LinearLayout itemWrapper = view.findViewById(R.id.row_project_incident_descriptionWrapper);

        String consNumber = cursor.getString(cursor.getColumnIndex("number"));

        // One rounded drawable with a 12-pixel radius is used for the header. It starts in the
        // light theme colour, and the type's own colour may replace it before it is attached.
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(12);
        typeText.setText(type);
        typeText.setTextColor(Color.parseColor(cs.getColour_dark()));
        d.setColor(Color.parseColor(cs.getColour_light()));
        // The record number is prefixed with a hash, so a number of 42 shows as "#42".
        consNumberText.setText("#" + consNumber);



        IR_Types t = Helper_IR_Types.getId(context, typeID);
        if (t != null) {
            // The colour is applied before the font is parsed. If only the font string is
            // unreadable, the header still takes the type's background colour and keeps the dark
            // theme text.
            try {
                if (t.getColour() != null && !t.getColour().equalsIgnoreCase("")) {
                    d.setColor(Color.parseColor(t.getColour()));
                }
                if (t.getFont() != null && !t.getFont().equalsIgnoreCase("")) {
                    typeText.setTextColor(Color.parseColor(t.getFont()));
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


        // Attached after the type override, so the header shows the final colour.
        title.setBackground(d);

        // A date of zero or below shows the localized "unknown" string instead of a formatted
        // date.
        if (value > 0) {
            dateText.setText(util_Date.getDatePHP(value, "", false));
        } else {
            dateText.setText(context.getString(R.string.PX_unknown));
        }
        // The label text comes from util_Customer.replaceVariables applied to the %PROJECT%
        // placeholder.
        partyname.setText(util_Customer.replaceVariables(context,"%PROJECT%"));
        Long date = cursor.getLong(cursor.getColumnIndex("date"));
        if (date > 0) {

            dateText.setText(util_Date.getDatePHP(date, "", false));
        } else {
            dateText.setText(context.getResources().getString(R.string.PX_unknown));

        }

        title.setBackground(d);

        //Setting the Obj the report is related to:
        if (projectid > 0) {
            // The project is shown as "Sitename [Reference]". A positive id with no record clears
            // the text, as does an id of zero or below.
            Project project = Helper_Project.getProject(context, projectid);
            if (project != null) {
                personText.setText(project.getSitename() + " [" + project.getProjectReference() + "]");
                personText.setTextColor(Color.parseColor(cs.getColour_dark()));
            } else {
                personText.setText("");
            }

        } else {
            // bindView is handed recycled row views, so every branch sets the text explicitly
            // instead of leaving it from a previous row.
            personText.setText("");
        }
        if (type != "") {
            typeText.setText(type);
        } else {
            typeText.setText("");
        }


        //setting the description, or hiding it when empty:
        if (item != null && !item.equalsIgnoreCase("")) {

            // Visibility is set back to VISIBLE here because a recycled row may have been hidden.
            itemWrapper.setVisibility(View.VISIBLE);
            itemText.setVisibility(View.VISIBLE);
            itemText.setText(item);
        } else {

            // Both the wrapper and the text are hidden, so an empty description takes no space in
            // the row.
            itemWrapper.setVisibility(View.GONE);
            itemText.setVisibility(View.GONE);
        }
        // A null status shows the localized "unknown" string.
        if (status != null) {
            statusText.setText(status + "");
        } else {
            statusText.setText(context.getString(R.string.PX_unknown));
        }


    }




}
