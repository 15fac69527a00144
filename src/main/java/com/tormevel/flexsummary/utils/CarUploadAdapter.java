/*
 * Spinner adapter for UP_IR_vehicleimpact upload records. Each row is tagged with the record's id,
 * and that same id is used to look up an IR_SetupVehicleImpact through
 * Helper_IR_SetupVehicleImpact, whose name is shown. When the lookup succeeds, the text view gets
 * a rounded background in the light colour of the ConnectionState stored at that moment. getView
 * and getDropDownView share getCustomView.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_vehicleimpact;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CarUploadAdapter extends ArrayAdapter<UP_IR_vehicleimpact> {
    ArrayList<UP_IR_vehicleimpact> car;
    Context context;
    int Layout;

    public CarUploadAdapter(Context context, int Layout, ArrayList<UP_IR_vehicleimpact> car) {
        super(context, Layout, car);
        this.car = car;
        this.context = context;
        this.Layout = Layout;
    }

    /**
     * convertView and displayDefault are not used; each call inflates a new row.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean displayDefault) {
        UP_IR_vehicleimpact car_ad = car.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(Layout, parent, false);

        RelativeLayout master = row.findViewById(R.id.projectMaster);
        TextView rowText = row.findViewById(R.id.spinner_name);

        if (master != null && car != null) {
            master.setTag(car_ad.getId());

        }

        IR_SetupVehicleImpact part = Helper_IR_SetupVehicleImpact.getPart(context, car_ad.getId());
        if (part != null) {
            // Read again for each row, and only when a matching part is found, so rows can pick up
            // a different stored state from one draw to the next.
            ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
            rowText.setText(part.getName());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(12f);
            gradientDrawable.setColor(Color.parseColor(connectionState.getColour_light()));
            // Unlike the body part upload adapter, the background goes on the text view rather
            // than on projectMaster. The text colour is left as the layout defines it.
            rowText.setBackground(gradientDrawable);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
