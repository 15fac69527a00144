/*
 * Adapts an array of Region objects to a spinner. It inflates one layout for both the closed view
 * and each dropdown row, shows the region text in black, and tags the row's container with the
 * region id.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;

public class RegionSpinner extends ArrayAdapter<Region> {

    Context context;
    int layoutResId;
    Region[] region;

    public RegionSpinner(Context context, int layoutResourceId, Region[] projectLocations) {
        super(context, layoutResourceId, projectLocations);
        this.region = projectLocations;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    /**
     * A new view is inflated on every call; convertView is not reused and the header flag is not
     * read. A row whose entry or region text is null keeps the layout's default text and gets no
     * tag.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean header) {
        Region locations = region[position];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(layoutResId, parent, false);

        RelativeLayout relativeLayout = convertView.findViewById(R.id.projectMaster);
        TextView textViewName = convertView.findViewById(R.id.spinner_name);

        if(locations!=null && locations.getRegion()!=null){
            textViewName.setText(locations.getRegion());
            textViewName.setTextColor(context.getResources().getColor(R.color.black));
            // The region id is stored on the container view rather than on the text view.
            relativeLayout.setTag(locations.getIsregionid());
        }

        return convertView;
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
