/*
 * Binds each cursor row of master inspection types to a list row, showing its title and, when it
 * has a frequency, that frequency's name, background and font colour. Rows without a frequency
 * fall back to the connection state's light colour and to the text colours the name view had when
 * this adapter first bound a row.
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

public class EquipmentInspections_MasterAdapter extends SimpleCursorAdapter {

    private final static String TAG = EquipmentInspections_MasterAdapter.class.getSimpleName();

    /**
     * Text colours of the name view captured on the first bind, before any frequency font colour
     * is applied, so rows with no frequency can restore them on reused views.
     */
    private ColorStateList defaultNameColours;

    @Override
    public void bindView(View convertView, Context context, Cursor cursor){

        View view = convertView;

        ConnectionState cState                   = util_Persist.retrieveConnectionState(context);
        LinearLayout element                       = view.findViewById(R.id.master_inspections_element);
        LinearLayout namewrapper                       = view.findViewById(R.id.inspection_master_name_wrapper);
        TextView name                               = view.findViewById(R.id.inspection_master_name);
        TextView frequency                               = view.findViewById(R.id.inspection_master_frequency);
        // Captured only once, from whichever view is bound first, on the assumption that it still
        // carries its layout colours.
        if(defaultNameColours == null){
            defaultNameColours = name.getTextColors();
        }

        // The row _id is stored as a String tag on the element view.
        String id       = "" + cursor.getInt(cursor.getColumnIndex("_id"));

        element.setTag(id);

        String title                 = cursor.getString(cursor.getColumnIndex("title"));
        int frequencyid              = cursor.getInt(cursor.getColumnIndex("frequency"));

        // The title is written only when it is non-null and non-empty; otherwise the view keeps
        // its current text.
        if(title != null && !title.equalsIgnoreCase("")){
            name.setText(title);
        }

        // A positive frequency id takes the background and font colour from the frequency record,
        // and Color.parseColor throws on an invalid colour string; when the record is missing,
        // nothing in the row is changed.
        if(frequencyid > 0){
            Equipment_MasterFrequency freq = Helper_EquipmentFrequency.getID(context,frequencyid);
            if(freq != null){
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12f);
                shape.setColor(Color.parseColor(freq.getBackground()));
                namewrapper.setBackground(shape);

                name.setTextColor(Color.parseColor(freq.getFontcolor()));
                frequency.setText(freq.getName());

            }
        }else{
            // The background, text colour and frequency label are all reset, so a reused view does
            // not keep a previous row's frequency styling.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12f);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            namewrapper.setBackground(shape);
            name.setTextColor(defaultNameColours);
            frequency.setText("");
        }

    }

    public EquipmentInspections_MasterAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
