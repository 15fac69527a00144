/*
 * Spinner adapter that shows each RR_Levels entry by its label in the risk_spinner layout and
 * keeps its value on the view. getView and getDropDownView both call getCustomView, which inflates
 * a fresh row for every call.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;

public class RiskSpinner extends ArrayAdapter<RR_Levels>	{

    RR_Levels[]		levels;
    Context context;

    public RiskSpinner(Context context, int resource, RR_Levels[] objects) {
        super(context, resource, objects);
        this.levels = objects;
        this.context = context;
    }
    public View getCustomView(int position, View convertView, final ViewGroup parent, boolean buttonHide) {

        final RR_Levels level = levels[position];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.risk_spinner, parent, false);
        TextView riskName = (TextView) row.findViewById(R.id.spinner_riskname);
        // A null entry yields a row with neither label nor tag set.
        if(level!=null){
            riskName.setText(level.getLabel());
            // The value is turned into a String tag, e.g. value 3 becomes "3", so code holding the
            // row's text view can read the level's value back with getTag.
            riskName.setTag(level.getValue()+"");
        }
        return row;
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent,false);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent,true);
    }
}
