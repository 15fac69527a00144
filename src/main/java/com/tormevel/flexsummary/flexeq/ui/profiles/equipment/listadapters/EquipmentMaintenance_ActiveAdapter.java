/*
 * Builds list rows for active maintenance records from an in-memory list, showing each record's
 * project, operator, maintenance type and start date. Each getView reuses or inflates a row,
 * resets each field to a placeholder, then replaces it with values from helper lookups keyed by
 * the record's ids. The project view's layout text colours are kept in a view tag, so a reused row
 * can be restored after a project's dark colour has been applied to it. The start date is shown on
 * red when it lies before the current time and on green otherwise.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class EquipmentMaintenance_ActiveAdapter extends ArrayAdapter<Equipment_Maintenance> {

    private final static String TAG = EquipmentMaintenance_ActiveAdapter.class.getSimpleName();
    /**
     * The same list handed to the superclass; getView reads records from it by position.
     */
    ArrayList<Equipment_Maintenance> history;
    ConnectionState cState;
    Context context;

    public EquipmentMaintenance_ActiveAdapter(Context context, int textViewResourceId, ArrayList<Equipment_Maintenance> history) {

        super(context, textViewResourceId, history);

        // The connection state is read once, in the constructor, and supplies the header and
        // project colours for every row.
        cState                  = util_Persist.retrieveConnectionState(context);
        this.history            = history;
        this.context            = context;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A row is inflated without a parent only when there is no view to reuse.
        if(view == null){
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.list_equipment_maintenance_active, null);
        }

        Equipment_Maintenance i = history.get(position);

        TextView project = view.findViewById(R.id.row_equipment_inspection_project);
        TextView inspector = view.findViewById(R.id.row_equipment_inspection_inspector);
        TextView duedate = view.findViewById(R.id.row_equipment_inspection_duedate);
        TextView type = view.findViewById(R.id.row_equipment_inspection_type);
        LinearLayout element  = view.findViewById(R.id.master_maintenanceactive_element);

        // The element view may be absent from the layout; when it is present, its tag carries the
        // maintenance record id as a String.
        if(element != null){

            element.setTag(i.getEquipmentmaintenancerecordId() + "");

        }

        // Each bind gives the project header a new rounded background in the light connection
        // colour.
        LinearLayout layout = view.findViewById(R.id.title_row_equipment_inspection_project);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12f);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        layout.setBackground(shape);

        // Set project
        if(project.getTag(R.id.row_equipment_inspection_project) == null){
            // On the first bind of a view, its layout text colours are saved in a tag keyed by the
            // project view's own id, so they survive reuse.
            project.setTag(R.id.row_equipment_inspection_project, project.getTextColors());
        }
        project.setText(context.getResources().getString(R.string.PX_unassigned));
        // Restoring the saved colours before any lookup stops a reused row from keeping a previous
        // record's dark project colour.
        project.setTextColor((ColorStateList) project.getTag(R.id.row_equipment_inspection_project));
        // A found project reads as "Sitename [Reference]" in the dark colour; a missing or zero
        // project shows unassigned.
        if(i.getProjectid() > 0){

            Project proj = Helper_Project.getProjectForId(context, i.getProjectid());
            if(proj != null){

                project.setText(proj.getSitename() + " [" + proj.getProjectReference() + "]");
                project.setTextColor(Color.parseColor(cState.getColour_dark()));

            }else{

                project.setText(context.getResources().getString(R.string.PX_unassigned));

            }

        }

        // set Operator

        inspector.setText(context.getResources().getString(R.string.PX_unassigned));

        // A positive company id means the operator is a subcontractor employee, shown with the
        // company appended when the subcontractor is found; otherwise the operator is looked up as
        // an employee.
        if(i.getCompanyid() > 0){

            if(i.getOperator() > 0){

                SubEmployee_m subemp = Helper_SubEmployee.getSubemployee(context, i.getOperator());

                if(subemp != null){

                    Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, subemp.getSubid());

                    if(sub != null){

                        inspector.setText(subemp.getSurname() + ", " + subemp.getFirstname() + "[" + sub.getCompanyname() + "]");

                    }else{

                        inspector.setText(subemp.getSurname() + ", " + subemp.getFirstname());


                    }

                }

            }

        }else{

            if(i.getOperator() > 0){
                Employee_m empl = Helper_Employee.getEmployee(context, i.getOperator());
                if(empl != null){
                    inspector.setText(empl.getSurname() + ", " + empl.getFirstname());
                }

            }

        }





        // Set Type
        type.setText("");
        // Clearing the background stops a reused row from keeping a previous record's type colour.
        type.setBackground(null);
        if(i.getTypeid() > 0){
            try {

                    // Type id 99 skips the master lookup and is shown with the PX_add_hoc text and
                    // the add_hoc colour.
                    if(i.getTypeid() == 99){

                        type.setText(context.getString(R.string.PX_add_hoc));
                        GradientDrawable shape2 = new GradientDrawable();
                        shape2.setColor(context.getResources().getColor(R.color.add_hoc));
                        shape2.setCornerRadius(12f);
                        type.setBackground(shape2);


                    }else {

                        // Other ids show "[frequency name]title" on the frequency background; a
                        // missing frequency or an unparseable colour throws, the exception is
                        // printed, and the label keeps whatever it had been set to before.
                        Equipment_MasterMaintenance maint = Helper_EquipmentMaintenance_Master.getID(context, i.getTypeid());

                        if (maint != null) {

                            Equipment_MasterFrequency freq = Helper_EquipmentFrequency.getID(context, maint.getFrequency());

                            type.setText("[" + freq.getName() + "]" + maint.getTitle());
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

        // The start date is in seconds, and 1000L forces long multiplication: 3600 becomes
        // 3,600,000 ms, which is before now, so red is used; a start date at or after now is
        // green.
        if(i.getStartdate() > 0){

            duedate.setText(util_Date.getDatePHP(i.getStartdate(), "", false));

            if(i.getStartdate() * 1000L < System.currentTimeMillis()){
                duedate.setBackgroundResource(R.drawable.circle_red);

            }else{
                duedate.setBackgroundResource(R.drawable.circle_green);

            }

        }

        return view;

    }

}
