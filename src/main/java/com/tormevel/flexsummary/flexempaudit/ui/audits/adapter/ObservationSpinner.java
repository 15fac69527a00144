/*
 * Shows pre-populated observations by name in a spinner, using the observation_spinner layout for
 * both the closed view and the dropdown rows. Each row's projectMaster container is tagged with
 * the observation's id, so the id can be read back from the row's view.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_PrePopulateObservation;

import java.util.ArrayList;

public class ObservationSpinner extends ArrayAdapter<EPA_PrePopulateObservation> {

    Context context;

    ArrayList<EPA_PrePopulateObservation> topic;

    public ObservationSpinner(Context context, int textViewResourceId, ArrayList<EPA_PrePopulateObservation> topic) {
        super(context, textViewResourceId, topic);
        this.topic = topic;
        this.context = context;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean smallView) {

        // Throws IndexOutOfBoundsException when the position is beyond the list. A null entry is
        // handled below.
        EPA_PrePopulateObservation typeObservation = topic.get(position);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.observation_spinner, parent, false);

        RelativeLayout projectMaster = (RelativeLayout)row.findViewById(R.id.projectMaster);

        // The tag is set only when the layout has the projectMaster container and the entry is
        // non-null.
        if(projectMaster != null && typeObservation != null){
            projectMaster.setTag(typeObservation.getPrepopobservationid());
        }

        TextView nameView = (TextView) row.findViewById(R.id.observation_name);
        // For a null entry, a short toast appears and the name stays at the layout default. This
        // happens on each call, including each drawing of a dropdown row.
        if(typeObservation != null){
            nameView.setText(typeObservation.getName());
        } else{
            Toast.makeText(context, context.getResources().getString(R.string.PX_no_observations), Toast.LENGTH_SHORT).show();
        }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Passes false for smallView on dropdown rows and true on the closed view. Both build the
        // row the same way.
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

}
