/*
 * Adapter over an array of AssemblyPoints. It inflates the given layout for each row, tags the
 * row's projectMaster layout with the point's evacuation id and shows the point's name. The normal
 * view and the drop-down view both go through one builder, which inflates a fresh row on every
 * call instead of reusing convertView.
 */
package com.tormevel.flexsummary.flexfe.ui.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.fe.AssemblyPoints;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;

public class AssemblyPointsAdapter extends ArrayAdapter<AssemblyPoints> {
            
    Context context;
    ConnectionState cState;
    int Layout;
    /**
     * The same array that is passed to super, so points[position] matches getItem(position).
     */
    AssemblyPoints[] points;

    public AssemblyPointsAdapter(Context context, int resource, AssemblyPoints[] objects) {
        super(context, resource, objects);

        this.points = objects;
        this.context = context;
        this.Layout = resource;
    }

    /**
     * Builds a row from points[position]. A null element gives a row with no tag and empty text.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent,
                              boolean isSectionHeader) {

        AssemblyPoints temp = points[position];
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(Layout, parent, false);

        LinearLayout mainHoLayout = (LinearLayout) row.findViewById(R.id.projectMaster);
        if (mainHoLayout != null && temp != null)
        {
            // The evacuation point id rides on the row as its tag, separate from the visible name.
            mainHoLayout.setTag(temp.getEvacpointId());
        }

        /****** Show the assembly point's name *********/
        TextView label = (TextView) row.findViewById(R.id.point_name);
        // label is not null-checked, so the layout must contain point_name.
        label.setText(temp != null ? temp.getName() : "");

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent, false);
    }

    // This funtion called for each row ( Called data.size() times )
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent, true);
    }


}
