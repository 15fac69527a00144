/*
 * Spinner adapter for UP_IR_bodypart upload records, which are drawn from their master id alone.
 * Each row looks up that id through Helper_IR_SetupBodypart to get the IR_SetupBodyPart whose name
 * it shows. Colours come from the ConnectionState read in the constructor: a rounded light
 * background on projectMaster and dark text. Both the closed view and the dropdown rows are built
 * by getCustomView.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupBodypart;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupBodyPart;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_bodypart;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class BodyUploadAdapter extends ArrayAdapter<UP_IR_bodypart> {
    ArrayList<UP_IR_bodypart> body;
    Context context;
    int Layout;
    ConnectionState connectionState;
    public BodyUploadAdapter(Context context, int Layout, ArrayList<UP_IR_bodypart> body) {
        super(context, Layout, body);
        this.body = body;
        this.context = context;
        this.Layout = Layout;
        // The state is fetched only here, so every row this adapter draws uses the colours of this
        // one object.
        this.connectionState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean displayDefault) {
        UP_IR_bodypart ir_bodypart = body.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is never reused. displayDefault has
        // no effect on the result.
        View row = inflater.inflate(Layout, parent, false);

        RelativeLayout master = row.findViewById(R.id.projectMaster);
        TextView rowText = row.findViewById(R.id.spinner_name);

        if (master != null) {
            if (body != null) {
                master.setTag(ir_bodypart.getMasterid());
            }

            // Corner radius is 12 pixels. Color.parseColor throws IllegalArgumentException for an
            // unrecognised colour string, and that exception is not caught here, so the row fails
            // to build.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(12f);
            gradientDrawable.setColor(Color.parseColor(connectionState.getColour_light()));
            master.setBackground(gradientDrawable);
        }



        // If no setup part has this master id, the text view keeps the text and colour it had in
        // the inflated layout, and only the background and tag are applied.
        IR_SetupBodyPart ir_setupBodyPart = Helper_IR_SetupBodypart.getPart(context, ir_bodypart.getMasterid());
        if (ir_setupBodyPart != null) {
            rowText.setText(ir_setupBodyPart.getName());
            rowText.setTextColor(Color.parseColor(connectionState.getColour_dark()));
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
