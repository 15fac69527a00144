/*
 * Serves a String array to a spinner. Both the closed view and each drop-down item are built by
 * getCustomView, which inflates cost_element_spinner and writes the string at the given position
 * into its project_name text view.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;

public class ProjectLocationSpinner extends ArrayAdapter<String> {
    /**
     * The same array that is passed to super, so the positions the spinner asks for index straight
     * into it.
     */
    String[] projects;
    Context context;

    public ProjectLocationSpinner(Context context, int textViewResourceId,
                        String[] objects) {
        super(context, textViewResourceId, objects);
        this.projects = objects;
        this.context = context;
    }

    /**
     * Inflates a new row on every call, and position must lie within the array, or the lookup
     * throws.
     */
    public View getCustomView(int position, View convertView,  ViewGroup parent, boolean standard) {
        String project = projects[position];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.cost_element_spinner, parent, false);
        TextView label = (TextView) row.findViewById(R.id.project_name);
        label.setText(project);
        return row;
    }




    /**
     * The drop-down list uses the same row layout as the closed spinner.
     */
    @Override
    public View getDropDownView(int position, View convertView,  ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
