/*
 * Binds scheduled-maintenance rows for an equipment item. The `typeid` column finds a maintenance
 * master through Helper_EquipmentMaintenance_Master. Its title heads the row, and its frequency
 * id, looked up in Helper_EquipmentFrequency, gives the label and pill colour. That same master
 * frequency decides how the next due point is shown. It is either a date from `nextrun` in seconds
 * with a red or green marker, or the `nextodo` reading with a blue marker. Provider text comes
 * from the `provider` column, chosen the same way as in the inspection schedule rows.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentScheduleMaintenanceAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentScheduleMaintenanceAdapter.class.getSimpleName();

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        TextView title = (TextView) view.findViewById(R.id.row_equipment_schedule_title);
        TextView frequency = (TextView) view.findViewById(R.id.row_equipment_schedule_frequency);

        TextView provider = (TextView) view.findViewById(R.id.row_equipment_schedule_provider);
        TextView next_inspection = (TextView) view.findViewById(R.id.row_equipment_schedule_nextinspection);


        int type_id = cursor.getInt(cursor.getColumnIndex("typeid"));
        int provider_id = cursor.getInt(cursor.getColumnIndex("provider"));
        Long next_run = cursor.getLong(cursor.getColumnIndex("nextrun"));
        // Both next values are read for every row. Which one is shown depends only on the master's
        // frequency, not on whether either value is zero.
        Long next_odo = cursor.getLong(cursor.getColumnIndex("nextodo"));

        int schedule_id = cursor.getInt(cursor.getColumnIndex("_id"));

        title.setTextColor(Color.parseColor(connectionState.getColour_dark()));

        LinearLayout title_project = (LinearLayout) view.findViewById(R.id.title_row_equipment_schedule_maintenance_project);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius( 12 );
        shape.setColor(Color.parseColor(connectionState.getColour_light()));
        title_project.setBackground(shape);

        // The next-due text and marker are set only inside this block. A typeid of 0 or less, or
        // any exception before them, leaves next_inspection untouched by this call.
        if(type_id > 0){
            // Exceptions are caught and printed, skipping the rest of the block. These include
            // exceptions from either lookup, from a null result they return, and from parseColor.
            try {
                Equipment_MasterMaintenance master=
                        Helper_EquipmentMaintenance_Master.getID(context,type_id);
                // Concatenating with an empty string turns a null title into the text "null"
                // instead of throwing.
                title.setText(""+master.getTitle());

                Equipment_MasterFrequency masterFrequency =
                        Helper_EquipmentFrequency.getID(context,master.getFrequency());

                frequency.setText(""+masterFrequency.getName());

                GradientDrawable shape_fp = new GradientDrawable();
                shape_fp.setColor(Color.parseColor(masterFrequency.getBackground()));
                shape_fp.setCornerRadius(120);
                frequency.setBackground(shape_fp);

                // Frequency 100 is tracked by odometer instead of date
                if(master.getFrequency() != 100){
                    next_inspection.setText(util_Date.getDatePHP(next_run, "", false ));

                    // This is seconds since the epoch, matching nextrun. For example, nextrun 500
                    // against now 600 is overdue and red, and equal values stay green. Unlike the
                    // inspection rows, a nextrun of 0 gets no special case here: it is formatted
                    // and compared like any other value, so it shows red.
                    Long currDate = System.currentTimeMillis() / 1000;

                    if(next_run < currDate){
                        next_inspection.setBackgroundResource(R.drawable.circle_red);
                    } else {
                        next_inspection.setBackgroundResource(R.drawable.circle_green);
                    }
                } else {
                    // The odometer reading is shown as its plain number, for example 15000, with
                    // no date formatting and no overdue check.
                    next_inspection.setText("" + next_odo);
                    next_inspection.setBackgroundResource(R.drawable.circle_blue);
                }



            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // A provider of 0 or less means the connection's own company is shown. An unknown
        // subcontractor id leaves the text empty.
        provider.setText("");
        if(provider_id > 0){
            Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, provider_id);
            if(subcontractor != null){
                provider.setText(subcontractor.getCompanyname());
            }
        }else{
            provider.setText(connectionState.getCname());
        }

    }

    public EquipmentScheduleMaintenanceAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
