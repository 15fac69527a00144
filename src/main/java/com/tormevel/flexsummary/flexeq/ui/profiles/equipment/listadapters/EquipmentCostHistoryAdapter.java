/*
 * Binds one cost-history row from a cursor: project, source, cost type, date and amount. Project
 * and cost-type ids are resolved through the helper lookups, and the header background and project
 * text take their colours from the persisted connection state. Project and type are reset before
 * their lookups, so a recycled row does not keep a previous row's values when an id is 0 or
 * unknown.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCostType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentCostHistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentCostHistoryAdapter.class.getSimpleName();

    public EquipmentCostHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read on every bind; its colour strings must be in a form Color.parseColor accepts.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView project = (TextView) view.findViewById(R.id.row_equipment_costs_project);
        TextView source = (TextView) view.findViewById(R.id.row_equipment_cost_source);
        TextView type = (TextView) view.findViewById(R.id.row_equipment_cost_type);
        TextView date = (TextView) view.findViewById(R.id.row_equipment_costs_date);
        TextView amount = (TextView) view.findViewById(R.id.row_equipment_cost_amount);


        // Columns are looked up by name for each row, so the cursor must contain projectid,
        // source, costid, date and cost.
        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        String xsource = cursor.getString(cursor.getColumnIndex("source"));
        int xtype = cursor.getInt(cursor.getColumnIndex("costid"));
        long xdate = cursor.getLong(cursor.getColumnIndex("date"));
        String xamount  = cursor.getString(cursor.getColumnIndex("cost"));


        LinearLayout llMain = (LinearLayout) view.findViewById(R.id.title_row_equipment_costs_project);
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadius(12);
        draw.setColor(Color.parseColor(cState.getColour_light()));
        llMain.setBackground(draw);

        // A projectid of 0 leaves the project text blank.
        project.setText(" ");
        if(projectid > 0) {
            Project proj = Helper_Project.getProjectForId(context, projectid);
            if (proj != null) {
                // Site name followed by the bracketed reference, e.g. "Depot [P-17]"; the dark
                // colour is applied only when a project is found.
                project.setText(proj.getSitename() + " [" + proj.getProjectReference() + "]");
                project.setTextColor(Color.parseColor(cState.getColour_dark()));
            }
        }

        // Normalises case to one initial capital, e.g. "SUPPLIER" becomes "Supplier"; a null or
        // empty source leaves the text as it was.
        if(xsource != null && xsource.length() >0) {
            String source1 = xsource.toLowerCase();
            xsource = Character.toString(source1.charAt(0)).toUpperCase() + source1.substring(1);
            source.setText(xsource);
        }


        // Cleared first so a type id of 0 or one with no matching record shows nothing.
        type.setText("");
        if(xtype > 0) {
            Equipment_CostTypes ctTypes = Helper_EquipmentCostType.getID(context, xtype);
            if (ctTypes != null) {
                type.setText(ctTypes.getName());
            }
        }

        // A date of 0 or less leaves the date text unchanged.
        if(xdate > 0) {
            date.setText(util_Date.getDatePHP(xdate, "", false));
        }

        // The cost is stored as text and parsed; text that fails to parse prints the error and
        // shows 0.0. The double is shown by string concatenation, so "12.50" appears as 12.5,
        // while a null cost shows the literal 0.00.
        if(xamount != null ) {
            double amt = 0;
            try {
                amt= amt + Double.parseDouble(xamount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            amount.setText(amt + "");
        }else {
            amount.setText("0.00");
        }

    }
}
