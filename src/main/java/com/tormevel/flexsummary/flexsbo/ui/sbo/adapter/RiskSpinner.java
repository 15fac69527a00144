/*
 * Supplies spinner rows for an array of RR_Levels, showing each level's label. The closed spinner
 * view and each drop-down entry are both built by getCustomView from the risk_spinner layout.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;

public class RiskSpinner extends ArrayAdapter<RR_Levels> {
    Context context;
    RR_Levels[] levels;

    public RiskSpinner(Context context, int textViewResourceId,
                       RR_Levels[] objects) {
        super(context, textViewResourceId, objects);
        this.levels = objects;
        this.context = context;
    }

    /**
     * Inflates a new row on each call and fills its label from the level at this position. A null
     * entry in the array leaves the label with the layout's own default text.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean main) {


        // Reads from the array given to the constructor, so position must lie within its bounds.
        RR_Levels level = levels[position];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.risk_spinner, parent, false);
        TextView label = row.findViewById(R.id.spinner_riskname);

        if (level != null)
            label.setText(level.getLabel());

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
