/*
 * Binds one incident-report row from a database cursor into a list item, filling in the type
 * badge, date, people, description and status. The badge starts in the dark and light colours from
 * the stored connection state. The incident type's own colours replace them when those are set.
 * The person field is first filled with the carbon-copy names found for the incident. It is then
 * replaced by the reporting person when the employeeid column holds a prefixed id that resolves to
 * a record.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_summary_cc;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * All binding is done by hand in bindView without calling super, so the from/to column mapping
 * given to the constructor does not fill these views.
 */
public class FacilityIncidentReportsAdapter extends SimpleCursorAdapter {
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        TextView tvtype = (TextView) view.findViewById(R.id.row_project_incident_type);
        TextView tvdate = (TextView) view.findViewById(R.id.row_project_incident_date);
        TextView tvperson = (TextView) view.findViewById(R.id.row_project_incident_person);
        TextView tvdescription = (TextView) view.findViewById(R.id.row_project_incident_description);
        TextView tvstatus = (TextView) view.findViewById(R.id.row_project_incident_status);
        TextView tvprojectid = (TextView) view.findViewById(R.id.row_project_id);

        // Columns are looked up by name on every bind, so the query behind this cursor must supply
        // every column named here.
        int incidentId = cursor.getInt(cursor.getColumnIndex("_id"));
        int projectId = cursor.getInt(cursor.getColumnIndex("projectid"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int typeid = cursor.getInt(cursor.getColumnIndex("typeid"));
        String employeeId = cursor.getString(cursor.getColumnIndex("employeeid"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        Long date = cursor.getLong(cursor.getColumnIndex("date"));
        String textstatus = cursor.getString(cursor.getColumnIndex("textStatus"));
        LinearLayout row_project_incident_type_l = view.findViewById(R.id.row_project_incident_type_l);
        LinearLayout row_project_incident_descriptionWrapper = view.findViewById(R.id.row_project_incident_descriptionWrapper);
        String identifier = cursor.getString(cursor.getColumnIndex("number"));
        // A new drawable is made for each bind, so one row's badge colour never leaks into
        // another; setCornerRadius takes pixels.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);

        tvtype.setText(type);
        // These default colours are parsed outside the try block, so the stored connection-state
        // colours must be valid colour strings such as #RRGGBB, or Color.parseColor throws.
        tvtype.setTextColor(Color.parseColor(cState.getColour_dark()));
        shape.setColor(Color.parseColor(cState.getColour_light()));

        tvprojectid.setText("#" + identifier);
        // Type colours override the defaults only when they are non-null and non-empty. A
        // malformed one is caught below, and whatever was applied before the failure stays; for
        // example, a valid colour with a bad font changes the background but keeps the dark text
        // colour.
        IR_Types type_i = Helper_IR_Types.getId(context, typeid);
        if (type_i != null) {
            try {
                if (type_i.getColour() != null && !type_i.getColour().equalsIgnoreCase("")) {
                    shape.setColor(Color.parseColor(type_i.getColour()));
                }

                if (type_i.getFont() != null && !type_i.getFont().equalsIgnoreCase("")) {
                    tvtype.setTextColor(Color.parseColor(type_i.getFont()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Applied after the type override so the row shows the final chosen colour.
        row_project_incident_type_l.setBackground(shape);


        // A zero or negative date means no date was recorded and shows the unknown label.
        if (date > 0) {
            tvdate.setText(util_Date.getDatePHP(date, "", false));
        } else {
            tvdate.setText(context.getString(R.string.PX_unknown));
        }

        // employeeid is expected as a type prefix and an id joined by a dash, such as "E-12" or
        // "S-7". A value without a dash splits into one piece and skips the reporter lookup below.
        // The column must not be null, since split is called on it directly.
        String[] adminsplit = employeeId.split("-");

        // The row view may be reused by the adapter, so the old text is cleared before any lookup.
        tvperson.setText("");
        ArrayList<IR_summary_cc> collcc;
        String whostr = "";
        try {
            // Each carbon-copy entry of type "E" is resolved as an employee and each of type "S"
            // as a sub-employee. Other types and ids with no record are skipped. Each name ends in
            // " \n", giving text such as "Doe, Jane \nRoe, Ann \n".
            collcc = Helper_IR_summary_cc.getAllForIncident(context, incidentId);
            if (collcc != null) {
                for (IR_summary_cc cc : collcc) {
                    if (cc.getType().equalsIgnoreCase("E")) {
                        Employee_m emp = Helper_Employee.getEmployee(context, cc.getEmployeeid());
                        if (emp != null) {
                            whostr = whostr + emp.getSurname() + ", " + emp.getFirstname() + " \n";
                        }
                    } else {
                        if (cc.getType().equalsIgnoreCase("S")) {
                            SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, cc.getEmployeeid());
                            if (emp != null) {
                                whostr = whostr + emp.getSurname() + ", " + emp.getFirstname() + " \n";
                            }
                        }
                    }
                }
                // Set only when the list is non-null; otherwise the field stays empty.
                tvperson.setText(whostr);
            }
        } catch (Exception ex) {
            // Any failure during the carbon-copy lookups leaves the person text as last set.
            ex.printStackTrace();
        }

        // A resolved reporter replaces the carbon-copy text entirely. Only the first two
        // dash-separated pieces are used, so "E-12-3" reads employee 12.
        if (adminsplit.length > 1) {
            String type_person = adminsplit[0];
            String person_id = adminsplit[1];

            if (type_person.equalsIgnoreCase("E")) {
                Employee_m employee = null;
                try {
                    employee = Helper_Employee.getEmployee(context, Integer.valueOf(person_id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (employee != null) {
                    tvperson.setText(employee.getSurname() + ", " + employee.getFirstname());
                }
            } else if (type_person.equalsIgnoreCase("S")) {
                SubEmployee_m p = null;
                try {
                    p = Helper_SubEmployee.getSubemployee(context, Integer.valueOf(person_id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (p != null) {
                    tvperson.setText(p.getSurname() + ", " + p.getFirstname());
                }
            }
        }
        // A null or empty description hides both the wrapper and the text view, so no blank box is
        // shown.
        if (description != null && !description.equalsIgnoreCase("")) {
            tvdescription.setText(description);
            row_project_incident_descriptionWrapper.setVisibility(View.VISIBLE);
            tvdescription.setVisibility(View.VISIBLE);
        } else {
            row_project_incident_descriptionWrapper.setVisibility(View.GONE);
            tvdescription.setVisibility(View.GONE);
        }

        // A null status falls back to the unknown label.
        if (textstatus != null) {
            tvstatus.setText(String.valueOf("" + textstatus));
        } else {
            tvstatus.setText(context.getString(R.string.PX_unknown));
        }

    }

    public FacilityIncidentReportsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
