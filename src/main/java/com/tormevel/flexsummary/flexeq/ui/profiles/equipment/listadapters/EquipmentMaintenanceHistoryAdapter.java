/*
 * Builds list rows for a list of maintenance records, resolving each record's project, operator,
 * maintenance type, equipment item and usage reading through helper lookups. The projectView flag
 * switches the first line from the record's project to the equipment item's name and asset number.
 * Operators are looked up among subcontractor employees when the record has a company id, and
 * among employees otherwise. Whenever the type or its frequency cannot be resolved, the type label
 * falls back to a white and black style through createDefultShape.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

import android.content.Context;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class EquipmentMaintenanceHistoryAdapter extends ArrayAdapter<Equipment_Maintenance> {

    private final static String TAG = EquipmentMaintenanceHistoryAdapter.class.getSimpleName();
    /**
     * Holds the equipment looked up for the row being built; it is reassigned on every getView
     * whose record has a positive equipment id and is read only inside that same branch.
     */
    private EquipmentList aEquipment = null;
    /**
     * When true, the project lookup is skipped and the project line shows the equipment name and
     * asset number instead.
     */
    boolean projectView = false;
    /**
     * The same list handed to the superclass; rows are read from it by position.
     */
    ArrayList<Equipment_Maintenance> history;
    ConnectionState cState;
    Context context;

    public EquipmentMaintenanceHistoryAdapter(Context context, int textViewResourceId, ArrayList<Equipment_Maintenance> history, boolean projectView) {

        super(context, textViewResourceId, history);

        // The connection state is read once here, so colour changes made after construction are
        // not seen by this adapter.
        cState                  = util_Persist.retrieveConnectionState(context);
        this.projectView                  = projectView;
        this.history            = history;
        this.context            = context;

    }




    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A null convertView means there is no row to reuse, so one is inflated without a parent;
        // otherwise each field below is reset, because the view may still show another record.
        if(view == null){
            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.list_equipment_maintenance_history1, null);
        }

        Equipment_Maintenance i = history.get(position);

        TextView project = view.findViewById(R.id.row_equipment_maintenance_project);
        TextView emplyoee = view.findViewById(R.id.row_equipment_maintenance_employee);
        TextView type = view.findViewById(R.id.row_equipment_maintenance_type);
        TextView enddate = view.findViewById(R.id.row_equipment_maintenance_enddate);
        TextView odo = view.findViewById(R.id.row_equipment_maintenance_odo);
        TextView number = view.findViewById(R.id.row_equipment_maintenance_number);
        LinearLayout odoLayout =  view.findViewById(R.id.layout_equipment_maintenance_odo);

        GradientDrawable garage_background = new GradientDrawable();
        garage_background.setCornerRadius(12f);
        garage_background.setColor(Color.parseColor(cState.getColour_light()));

        // set Project
        project.setText("");
        // Skipped in project view; a found project reads as "Sitename [Reference]", and a missing
        // one leaves a single space.
        if(i.getProjectid() > 0 && !projectView){

            Project proj = Helper_Project.getProjectForId(context, i.getProjectid());

            if(proj != null){

                project.setText(proj.getSitename() + " [" + proj.getProjectReference() + "]");

            }else{

                project.setText(" ");

            }

        }

        // set operator

        emplyoee.setText("");
        // A positive company id marks the operator as a subcontractor employee, and the display
        // appends the company, as "Surname, Firstname[Company]", leaving the company out when the
        // subcontractor is not found.
        if(i.getCompanyid() > 0){

            if(i.getOperator() > 0) {

                SubEmployee_m subempl = Helper_SubEmployee.getSubemployee(context, i.getOperator());

                if(subempl != null){

                    Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, subempl.getSubid());

                    if(sub != null){

                        emplyoee.setText(subempl.getSurname() + ", " + subempl.getFirstname() + "[" + sub.getCompanyname() + "]");

                    }else {

                        emplyoee.setText(subempl.getSurname() + ", " + subempl.getFirstname());

                    }

                }
            }

        }else{

            // Otherwise the operator id is an employee id, written as "Surname,Firstname" with no
            // space after the comma.
            if(i.getOperator() > 0) {

                Employee_m empl = Helper_Employee.getEmployee(context, i.getOperator());

                if(empl != null){

                    emplyoee.setText(empl.getSurname() + "," + empl.getFirstname());

                }
            }

        }

        // set end date
        enddate.setText("");
        // The end date is in seconds and, when set, is formatted and shown on a green circle.
        if(i.getEnddate() > 0 ){

            enddate.setText(util_Date.getDatePHP(i.getEnddate(), "", false));
            enddate.setBackgroundResource(R.drawable.circle_green);

        }

        // set operation number
        if(i.getOperation_number() != null){

                // The number is hidden only when it is null; an empty string still shows an empty
                // visible view.
                number.setVisibility(View.VISIBLE);
                number.setText(i.getOperation_number());

        }else{

            number.setVisibility(View.GONE);

        }

        // One drawable serves every type branch; either the frequency colours or createDefultShape
        // fill it before it becomes the background.
        GradientDrawable shape = new GradientDrawable();

        // A type id of 0 or below shows PX_unknown; a missing master record, or any exception from
        // the lookups or colour parsing, shows PX_type_not_found; a missing frequency keeps the
        // default style but still shows the master title.
        if(i.getTypeid() > 0){

            try{

                Equipment_MasterMaintenance maint = null;
                Equipment_MasterFrequency freq    = null;

                maint = Helper_EquipmentMaintenance_Master.getID(context, i.getTypeid());

                if(maint != null) {

                    freq = Helper_EquipmentFrequency.getID(context, maint.getFrequency());

                    if (freq != null) {

                        shape.setColor(Color.parseColor(freq.getBackground()));
                        shape.setCornerRadius(12f);

                        type.setTextColor(Color.parseColor(freq.getFontcolor()));
                        type.setBackground(shape);

                    } else {

                        createDefultShape(shape, type);
                    }

                    type.setText("" + maint.getTitle());

                }else{

                    createDefultShape(shape, type);
                    type.setText(context.getResources().getString(R.string.PX_type_not_found));

                }

            }catch (Exception e){

                createDefultShape(shape, type);
                type.setText(context.getResources().getString(R.string.PX_type_not_found));


            }

        }else{

            createDefultShape(shape, type);
            type.setText(context.getResources().getString(R.string.PX_unknown));


        }

        // set equipment item if need be

        odoLayout.setVisibility(View.GONE);
        // The odo row starts hidden and is shown only when the equipment exists, its category has
        // usage 1 and the record has an odo value; for example, odo 1250 with the unit "km" shows
        // "1250 km".
        if(i.getEquipmentid() > 0){

            aEquipment = Helper_EquipmentListRealm.getEquipment(context, i.getEquipmentid());

            // In project view, this replaces the blank project line with the equipment name and
            // asset number.
            if(aEquipment != null && projectView){

                project.setText(aEquipment.getName() + " [" + aEquipment.getAssetno() + " ]");

            }

            // set odo reading if need be
            if(aEquipment != null){

                EquipmentCategory equipmentCategory = null;

                // The equipment's category decides whether a usage reading applies and which unit
                // it is shown in.
                equipmentCategory = Helper_EquipmentCategory.getGroupForId(context,aEquipment.getCategory());

                if(equipmentCategory != null && equipmentCategory.getUsage() == 1){

                    if(i.getOdo() != null){

                        String unit = equipmentCategory.getUsageunit();

                        odoLayout.setVisibility(View.VISIBLE);
                        odo.setText("" + i.getOdo() + " " + unit);

                    }else{

                        odoLayout.setVisibility(View.GONE);

                    }

                }else{

                    odoLayout.setVisibility(View.GONE);

                }

            }
        }



         return view;

    }

    /**
     * Fills the caller's drawable with white and a 12px corner radius, sets black text, and makes
     * that drawable the type view's background; the drawable passed in is changed in place.
     */
    public void createDefultShape(GradientDrawable shape, TextView type){

        shape.setColor(context.getResources().getColor(R.color.white));
        shape.setCornerRadius(12f);

        type.setTextColor(context.getResources().getColor(R.color.black));
        type.setBackground(shape);

    }



}
