/*
 * Shows a list of TTX_Library topics in a spinner, drawing the closed view and each dropdown entry
 * the same way through getCustomView.
 */
package com.tormevel.flexsummary.flextoolbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TTX_Library;

import java.util.ArrayList;

public class TopicSpinner extends ArrayAdapter<TTX_Library> {
    ArrayList<TTX_Library> topic;
    Context context;

    public TopicSpinner(Context context, int textViewResourceId, ArrayList<TTX_Library> objects) {
        super(context, textViewResourceId, objects);
        topic = objects;
        this.context = context;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView. The root layout is tagged
     * with the topic's toolboxlibId so a selection handler can read it from the view. A null
     * element leaves the name empty and shows a short toast.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean getWithInnerCalling ) {

        TTX_Library spinnerElement = topic.get(position);

        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflator.inflate(R.layout.topic_element, parent, false);

        RelativeLayout masterLayout = (RelativeLayout) mySpinner.findViewById(R.id.projectMaster);

        if (masterLayout != null && spinnerElement != null) {
            masterLayout.setTag(spinnerElement.getToolboxlibId());
        }
        TextView topic_name = (TextView) mySpinner.findViewById(R.id.topic_name);


        if ( spinnerElement != null) {

            topic_name.setText(spinnerElement.getName());

        } else {

            Toast.makeText(context, context.getString(R.string.PX_no_topics), Toast.LENGTH_SHORT).show();
        }

        return mySpinner;
    }

    /**
     * Both spinner callbacks delegate here, so the dropdown entries and the selected item look the
     * same.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent, false);
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        return getCustomView(pos, convertView, parent, true);
    }
}
