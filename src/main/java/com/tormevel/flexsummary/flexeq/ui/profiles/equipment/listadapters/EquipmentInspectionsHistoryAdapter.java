/*
 * Binds one inspection-history row from a cursor and serves two list contexts, chosen by the
 * projectView flag given at construction. With projectView false the first text shows the
 * inspection's project; with it true the same field shows the equipment's name and asset number.
 * Inspector, inspection type with its frequency, date, result and odometer reading are resolved by
 * id through helper lookups. The type label is drawn as a rounded chip coloured from the frequency
 * record, falling back to black text on white, and the equipment record found for the odometer row
 * is kept in a field between binds.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentInspectionsHistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentInspectionsHistoryAdapter.class.getSimpleName();
    /**
     * Replaced whenever a bound row has a positive equipmentid, so it holds the last record looked
     * up, or null if that lookup found nothing.
     */
    private EquipmentList aEquipment = null;
    /**
     * True when the list belongs to one project, so each row names the equipment rather than
     * repeating the project.
     */
    boolean projectView = false;
    public EquipmentInspectionsHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, boolean projectView) {
        super(context, layout, c, from, to, flags);
        this.projectView = projectView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView project = (TextView) view.findViewById(R.id.row_equipment_inspection_project);
        TextView inspector = (TextView) view.findViewById(R.id.row_equipment_inspection_inspector);
        TextView type = (TextView) view.findViewById(R.id.row_equipment_inspection_type);
        TextView result = (TextView) view.findViewById(R.id.row_equipment_inspection_result);
        TextView date = (TextView) view.findViewById(R.id.row_equipment_inspection_date);
        TextView inspectionNumber = (TextView) view.findViewById(R.id.row_equipment_inspection_number);
        TextView odo = (TextView) view.findViewById(R.id.row_equipment_inspection_odo);

        // Columns are looked up by name for each row, so the cursor must contain every column read
        // here, from _id to odo.
        int rowid = cursor.getInt(cursor.getColumnIndex("_id"));
        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        int inspectorid = cursor.getInt(cursor.getColumnIndex("inspector"));
        String inpectionnumberx = cursor.getString(cursor.getColumnIndex("inspection_number"));
        int equipmentid = cursor.getInt(cursor.getColumnIndex("equipmentid"));
        Long inspectiondate = cursor.getLong(cursor.getColumnIndex("date"));
        String inspectionPDF = cursor.getString(cursor.getColumnIndex("pdf"));
        int inspectiontype = cursor.getInt(cursor.getColumnIndex("typeid"));
        int resultx  = cursor.getInt(cursor.getColumnIndex("result"));
        String odometer = cursor.getString(cursor.getColumnIndex("odo"));

        // A null inspection number hides the view with GONE, so it takes no space in the row.
        if(inpectionnumberx != null) {
            inspectionNumber.setText(inpectionnumberx);
            inspectionNumber.setVisibility(View.VISIBLE);
        }else{
            inspectionNumber.setVisibility(View.GONE);
        }
        // The odometer row container; its visibility is decided at the end of bindView.
        LinearLayout llMain = (LinearLayout) view.findViewById(R.id.layout_equipment_inspection_odo);
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadius(12);
        draw.setColor(Color.parseColor(cState.getColour_light()));

        // Blanked first; in project view it becomes the equipment label, e.g. "Loader [A-12 ]",
        // with a space before the closing bracket.
        project.setText(" ");
        if(projectid > 0 && !projectView) {
            Project proj = Helper_Project.getProjectForId(context, projectid);
            if (proj != null) {
                project.setText(proj.getSitename() + " [" + proj.getProjectReference() + "]");
            }else{
                project.setText(" ");
            }
        }
        if(equipmentid > 0 && projectView) {
            EquipmentList eq = Helper_EquipmentListRealm.getEquipment(context,equipmentid);
            if(eq != null) {
                project.setText(eq.getName() + " [" + eq.getAssetno() + " ]");
            }
        }

        inspector.setText(" ");
        // An id of 0 or less leaves the blank text and current visibility; an id with no matching
        // employee hides the view.
        if(inspectorid > 0) {
            Employee_m emp = Helper_Employee.getEmployee(context, inspectorid);
            if (emp != null) {
                inspector.setText(emp.getSurname() + ", " + emp.getFirstname());
                inspector.setVisibility(View.VISIBLE);
            }else{
                inspector.setVisibility(View.GONE);
            }
        }

        // With a frequency record the label reads e.g. "[Monthly] Brake check" in the frequency's
        // background and font colours; without one it shows only the title, black on white. An
        // exception, such as a colour string Color.parseColor rejects, falls back to black on
        // white while keeping any text already set.
        if(inspectiontype > 0) {
            try {
                Equipment_MasterInspections eqmInsections = Helper_EquipmentInspections_Master.getID(context, inspectiontype);
                if(eqmInsections != null) {
                    type.setText(eqmInsections.getTitle());
                    Equipment_MasterFrequency eqmFreq = Helper_EquipmentFrequency.getID(context,eqmInsections.getFrequency());
                    if(eqmFreq != null) {
                       type.setText("["+eqmFreq.getName()+"] "+eqmInsections.getTitle());
                       createDefultTypeBackground(type,Color.parseColor(eqmFreq.getBackground()),Color.parseColor(eqmFreq.getFontcolor()));
                   }else{
                        createDefultTypeBackground(type,context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.black));
                    }
                }else{
                    createDefultTypeBackground(type,context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.black));
                          type.setText(context.getResources().getString(R.string.PX_unknown));
                }
            }catch (Exception e){
                createDefultTypeBackground(type,context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.black));
                e.printStackTrace();
            }
         } else{
               createDefultTypeBackground(type,context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.black));
               type.setText(context.getResources().getString(R.string.PX_unknown));

        }
        // Cleared so a date of 0 or less shows nothing rather than a recycled row's date.
        date.setText("");
        if(inspectiondate > 0) {
            date.setText(util_Date.getDatePHP(inspectiondate,"",false));
        }
        // Only a result of 1 counts as passed; any other value, including 0, shows the red marker
        // with its label.
        if(resultx==1){
            result.setText(context.getResources().getString(R.string.PX_ok));
            result.setBackgroundResource(R.drawable.circle_green);
        }else{
            result.setText(context.getResources().getString(R.string.PX_aR));
            result.setBackgroundResource(R.drawable.circle_red);
        }


        // Single space default; it is replaced by the category's unit only when the odometer row
        // is shown.
        String usageunit  = " ";

        // The odometer row is shown only when the equipment's category tracks usage (getUsage() ==
        // 1) and the reading is not null, e.g. "12500" plus the category's unit. It is hidden first,
        // so a missing equipment record, or an equipmentid of 0, hides it too.
        llMain.setVisibility(View.GONE);
        if(equipmentid > 0) {
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, equipmentid);
            if (aEquipment != null) {
                 EquipmentCategory eqmg = Helper_EquipmentCategory.getGroupForId(context,aEquipment.getCategory());
                 if(eqmg != null && eqmg.getUsage()==1 && odometer != null) {
                     usageunit = eqmg.getUsageunit();
                     llMain.setVisibility(View.VISIBLE);
                     odo.setText(odometer + " " + usageunit);

                 } else {
                     llMain.setVisibility(View.GONE);
                 }

            }
        }

    }

    /**
     * Builds a fresh rounded drawable on every call and sets the text colour as well, so one call
     * fully restyles a recycled row's chip.
     */
    private void  createDefultTypeBackground(TextView type, int bgcolor, int textcolor ){
         GradientDrawable typeDref = new GradientDrawable();
         typeDref.setColor(bgcolor);
         typeDref.setCornerRadius(12);
         type.setTextColor(textcolor);
         type.setBackground(typeDref);
    }
}
