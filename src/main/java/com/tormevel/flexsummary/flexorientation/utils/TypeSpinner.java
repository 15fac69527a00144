/*
 * A spinner adapter for Orientations_TOR_Type items. The closed spinner view and each drop-down
 * row both come from getCustomView. That method inflates the layout given to the constructor and
 * writes the item's name, in black, into its spinner_name text view.
 */
package com.tormevel.flexsummary.flexorientation.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;

import java.util.ArrayList;

public class TypeSpinner extends ArrayAdapter {
    /**
     * The same list passed to the ArrayAdapter superclass; rows read it directly by position.
     */
    ArrayList<Orientations_TOR_Type> types;
    Context context;
    int LayoutItem;
    public TypeSpinner( Context context, int layoutItem, ArrayList<Orientations_TOR_Type> types) {
        super(context,layoutItem,types);
        this.types = types;
        this.context = context;
        this.LayoutItem = layoutItem;
    }

    /**
     * Inflates a new row on every call and does not reuse convertView. The boolean argument has no
     * effect on the result. The layout must contain R.id.spinner_name, and types.get throws for a
     * position outside the list.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean boolProject) {

        Orientations_TOR_Type type = types.get(position);

        // Inflating with custom layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(LayoutItem, parent, false);

        TextView textName = (TextView) row.findViewById(R.id.spinner_name);
        textName.setText(type.getName());
        textName.setTextColor(context.getResources().getColor(R.color.black));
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
