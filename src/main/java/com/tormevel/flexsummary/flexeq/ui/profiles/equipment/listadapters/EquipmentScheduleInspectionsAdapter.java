/*
 * Binds scheduled-inspection rows for an equipment item. The row's `typeid` leads to an inspection
 * master. Its title fills the header, and its frequency id leads through Helper_EquipmentFrequency
 * to the frequency label and its pill colour. The `provider` column chooses between a
 * subcontractor's company name and the connection's own name. `nextrun`, a time in seconds, sets
 * the date shown and a red or green marker. Connection colours style the title text and its
 * rounded background on every bind.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentScheduleInspectionsAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentScheduleInspectionsAdapter.class.getSimpleName();

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        TextView title = (TextView) view.findViewById(R.id.row_equipment_schedule_title);
        TextView description = (TextView) view.findViewById(R.id.row_equipment_schedule_description);
        TextView frequency = (TextView) view.findViewById(R.id.row_equipment_schedule_frequency);

        TextView provider = (TextView) view.findViewById(R.id.row_equipment_schedule_provider);
        TextView next_inspection = (TextView) view.findViewById(R.id.row_equipment_schedule_nextinspection);

        LinearLayout description_wrapper = (LinearLayout) view.findViewById(R.id.row_equipment_schedule_descriptionWrapper);

        int schedule_id = cursor.getInt(cursor.getColumnIndex("_id"));
        int type_id = cursor.getInt(cursor.getColumnIndex("typeid"));
        int frequency_id = cursor.getInt(cursor.getColumnIndex("frequency"));
        int provider_id = cursor.getInt(cursor.getColumnIndex("provider"));

        // Read as a boxed Long; the comparisons below unbox it, so the value itself is what gets
        // compared.
        Long next_run = cursor.getLong(cursor.getColumnIndex("nextrun"));

        LinearLayout title_project = (LinearLayout) view.findViewById(R.id.title_row_equipment_schedule_inspections_project);

        title.setTextColor(Color.parseColor(connectionState.getColour_dark()));
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius( 12 );
        shape.setColor(Color.parseColor(connectionState.getColour_light()));
        title_project.setBackground(shape);

        // When typeid is 0 or less, no master is read, so this call does not set the title,
        // frequency or description.
        if(type_id > 0){
            // Any exception is caught and printed: one from either lookup, from a null result, or
            // from an unparseable colour. The steps after the failing one in this block are
            // skipped, but provider and date are still bound below.
            try {
                Equipment_MasterInspections master=
                        Helper_EquipmentInspections_Master.getID(context,type_id);
                title.setText(""+master.getTitle());

                Equipment_MasterFrequency masterFrequency =
                        Helper_EquipmentFrequency.getID(context,master.getFrequency());

                frequency.setText(""+masterFrequency.getName());

                GradientDrawable shape_fp = new GradientDrawable();
                shape_fp.setColor(Color.parseColor(masterFrequency.getBackground()));
                // A radius of 120, against 12 for the header, gives the frequency label much
                // rounder ends.
                shape_fp.setCornerRadius(120);
                frequency.setBackground(shape_fp);

                if(master.getDescription() != null && !master.getDescription().equalsIgnoreCase(""))
                    description.setText("" + master.getDescription());

                description_wrapper.setVisibility(View.GONE);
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

        // nextrun is compared with the current time divided by 1000, so it is held in seconds. For
        // example, nextrun 1700 against a current 1800 is past and turns red; equal values count
        // as not past and stay green.
        if(next_run > 0){
            next_inspection.setText(util_Date.getDatePHP(next_run, "", false ));

            Long currDate = System.currentTimeMillis() / 1000;

            if(next_run < currDate){
                next_inspection.setBackgroundResource(R.drawable.circle_red);
            } else {
                next_inspection.setBackgroundResource(R.drawable.circle_green);
            }

        } else {
            // A nextrun of 0 or less means there is no fixed date: the marker is green and the "as
            // needed" text replaces any date.
            next_inspection.setBackgroundResource(R.drawable.circle_green);
            next_inspection.setText(R.string.PX_as_needed);
        }
    }

    public EquipmentScheduleInspectionsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
