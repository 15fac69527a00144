/*
 * Spinner adapter for IR_SetupVehicleImpact records, in the same way as the body part adapter.
 * getView and getDropDownView both go through getCustomView. It inflates a fresh row from the
 * given layout, shows the impact name in black in spinner_name, and tags projectMaster with the
 * report vehicle impact id. A caller can read that tag back from the selected row to find the
 * record.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupVehicleImpact;

import java.util.ArrayList;

public class CarAdapter extends ArrayAdapter<IR_SetupVehicleImpact> {
    ArrayList<IR_SetupVehicleImpact> car;
    Context context;
    int Layout;

    public CarAdapter(Context context, int Layout, ArrayList<IR_SetupVehicleImpact> car) {
        super(context, Layout, car);
        this.car = car;
        this.context = context;
        this.Layout = Layout;
    }

    /**
     * Every call inflates a new row; convertView and displayDefault are not used, so closed and
     * dropdown views are identical.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean displayDefault) {
        IR_SetupVehicleImpact projects = car.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(Layout, parent, false);

        RelativeLayout master = row.findViewById(R.id.projectMaster);
        TextView rowText = row.findViewById(R.id.spinner_name);

        // Layouts without projectMaster get no tag. spinner_name must exist, because the text is
        // set on it without a null check.
        if (master != null && car != null) {
            master.setTag(projects.getReportvehicleimpactId());

        }

        rowText.setText(projects.getName());
        rowText.setTextColor(Color.BLACK);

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
