/*
 * Adapts a list of cost types for a Spinner, showing each entry's name in the cost_element_spinner
 * layout. The closed spinner and its drop-down rows both go through getCustomView, so they look
 * the same.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;

import java.util.ArrayList;

public class CostTypeSpinner extends ArrayAdapter<Equipment_CostTypes> {

    ArrayList<Equipment_CostTypes> cost_type;
    Context context;


    public CostTypeSpinner(Context context, int textViewResourceId, ArrayList<Equipment_CostTypes> objects){
        super(context, textViewResourceId, objects);
        // The same list is passed to the superclass, so the position Android passes in indexes it
        // directly, and its order is the display order.
        cost_type = objects;
        this.context = context;
    }

    /**
     * Inflates a new row on every call and puts the name of the cost type at that position in its
     * cost_name text view.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isSpinnerOnly) {

        Equipment_CostTypes cost = cost_type.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.cost_element_spinner, parent, false);

        TextView name = row.findViewById(R.id.cost_name);
        name.setText(cost.getName());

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
