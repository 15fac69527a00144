/*
 * Binds each cursor row of equipment inspections into a list row, resolving the project, inspector
 * and inspection type ids through helper lookups and colouring the due date by whether it has
 * passed. Views handed to bindView are reused, so each field is first set to a placeholder and
 * then overwritten only when its id is positive and the lookup returns a record. The connection
 * state, read again on every bind, supplies the light and dark colours for the project header.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * Only binding is overridden; SimpleCursorAdapter creates the row views from the layout passed to
 * the constructor.
 */
public class EquipmentInspections_ActiveAdapter extends SimpleCursorAdapter {

    private final static String TAG = EquipmentInspections_ActiveAdapter.class.getSimpleName();

    @Override
    public void bindView(View convertView, Context context, Cursor cursor){

        View view = convertView;

        ConnectionState cState                   = util_Persist.retrieveConnectionState(context);
        LinearLayout ele                         = view.findViewById(R.id.master_inspection_element);
        TextView project                         = view.findViewById(R.id.row_equipment_inspection_project);
        TextView inspector                       = view.findViewById(R.id.row_equipment_inspection_inspector);
        TextView duedate                         = view.findViewById(R.id.row_equipment_inspection_duedate);
        TextView type                            = view.findViewById(R.id.row_equipment_inspection_type);

        // The int id is concatenated into a String, so the element's tag holds the row _id as
        // text.
        String id       = "" + cursor.getInt(cursor.getColumnIndex("_id"));

        ele.setTag(id);

        int projectId           = cursor.getInt(cursor.getColumnIndex("projectid"));
        int inspectorId         = cursor.getInt(cursor.getColumnIndex("inspector"));
        Long duedateseconds     = cursor.getLong(cursor.getColumnIndex("duedate"));
        int typeId              = cursor.getInt(cursor.getColumnIndex("typeid"));
        cursor.getInt(cursor.getColumnIndex("result"));




        // A new rounded drawable is built on each bind and tinted with the connection state's
        // light colour; Color.parseColor throws if that colour string is not a valid colour.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.title_row_equipment_inspection_project);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12f);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        layout.setBackground(shape);



        // Set project
        project.setText(" ");
        // A projectid of 0 or below keeps the blank placeholder; a found project reads as
        // "Sitename [Reference]" in the dark colour.
        if(projectId > 0) {
            Project proj = Helper_Project.getProjectForId(context, projectId);

            if (proj != null) {

                project.setText(proj.getSitename() + " [" + proj.getProjectReference() + "]");
                project.setTextColor(Color.parseColor(cState.getColour_dark()));
            } else {
                project.setText(" ");
            }

        }

        // Set Inspector

        inspector.setText(context.getResources().getString(R.string.PX_unassigned));
        // The text becomes "Surname, Firstname" only when the id is positive and the employee is
        // found; otherwise it stays unassigned.
        if(inspectorId > 0){
            Employee_m empl = Helper_Employee.getEmployee(context, inspectorId);
            if(empl != null){
                inspector.setText(empl.getSurname() + ", " + empl.getFirstname());
            }
        }

        // Set Type
        type.setText(" ");
        // Clearing the background keeps a reused view from showing the frequency colour of the row
        // it last held.
        type.setBackground(null);
        if(typeId > 0){
            try {
                // The type id names a master inspection whose frequency id is looked up next, and
                // the label becomes "[frequency name]title" only when both records exist; any
                // exception, such as an unparseable background colour, is printed and the label
                // keeps what was set before it.
                Equipment_MasterInspections ins = Helper_EquipmentInspections_Master.getID(context, typeId);

                if(ins != null) {
                    Equipment_MasterFrequency freq = Helper_EquipmentFrequency.getID(context, ins.getFrequency());

                    if(freq != null){

                        type.setText("["+freq.getName()+"]" + ins.getTitle());
                        GradientDrawable shape2 = new GradientDrawable();
                        shape2.setColor(Color.parseColor(freq.getBackground()));
                        shape2.setCornerRadius(12f);
                        type.setBackground(shape2);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        duedate.setText(context.getResources().getString(R.string.PX_unknown));

        // Due dates are stored in seconds, and multiplying by 1000 gives milliseconds for the
        // comparison with currentTimeMillis: 86400 becomes 86,400,000 ms, which is before now, so
        // the red circle is used, while a time at or after now gets green.
        if(duedateseconds > 0){

            duedate.setText(util_Date.getDatePHP(duedateseconds, "", false));

            if(((duedateseconds * 1000) < System.currentTimeMillis())){

                duedate.setBackgroundResource(R.drawable.circle_red);

            }else{

                duedate.setBackgroundResource(R.drawable.circle_green);

            }

        }



    }



    public EquipmentInspections_ActiveAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
