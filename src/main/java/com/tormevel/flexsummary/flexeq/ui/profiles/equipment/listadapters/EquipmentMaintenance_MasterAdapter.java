/*
 * Binds one maintenance-master row for each cursor row. The row's `_id` becomes the tag of the
 * element layout, the `title` column fills the name, and the `frequency` column picks the styling.
 * A positive frequency id is looked up through Helper_EquipmentFrequency, and its background and
 * font colours paint a rounded name wrapper. Otherwise the wrapper takes the connection's light
 * colour and the name goes back to its remembered default colours. The only state kept across
 * calls is that default colour list.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EquipmentMaintenance_MasterAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentMaintenance_MasterAdapter.class.getSimpleName();

    /**
     * Text colours of the name view, captured on the first bind before any frequency colour is
     * applied. Rows without a frequency use them to restore a recycled view that an earlier bind
     * recoloured.
     */
    private ColorStateList defaultNameColours;

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        LinearLayout list_element = (LinearLayout) view.findViewById(R.id.master_maintenancemastater_element);
        LinearLayout name_wrapper = (LinearLayout) view.findViewById(R.id.inspection_master_name_wrapper);

        TextView name = (TextView) view.findViewById(R.id.inspection_master_name);
        TextView frequency = (TextView) view.findViewById(R.id.inspection_master_frequency);
        if(defaultNameColours == null){
            defaultNameColours = name.getTextColors();
        }

        //LOADING DATA

        // Master Maintenance ID
        list_element.setTag("" + cursor.getInt(cursor.getColumnIndex("_id")));

        String maintenance_name =       cursor.getString(cursor.getColumnIndex("title"));
        int frequencyID =               cursor.getInt(cursor.getColumnIndex("frequency"));

        // A null or empty title skips setText, so the view keeps whatever text it already had.
        if(maintenance_name != null && !maintenance_name.equalsIgnoreCase("")){
            name.setText(maintenance_name);
        }

        // Frequency ids of 0 or less take the else branch and get the connection colours with an
        // empty frequency label.
        if(frequencyID > 0){
            Equipment_MasterFrequency equipmentMasterFrequency =
                    Helper_EquipmentFrequency.getID(context, frequencyID);

            if(equipmentMasterFrequency != null) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12);
                // parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
                // for anything it cannot parse; nothing in this method catches it.
                shape.setColor(Color.parseColor(equipmentMasterFrequency.getBackground()));
                name_wrapper.setBackground(shape);

                name.setTextColor(Color.parseColor(equipmentMasterFrequency.getFontcolor()));
                frequency.setText(equipmentMasterFrequency.getName());
            }
        }else{
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(connectionState.getColour_light()));
            name_wrapper.setBackground(shape);
            name.setTextColor(defaultNameColours);
            frequency.setText("");
        }
    }

    public EquipmentMaintenance_MasterAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
