/*
 * Adapts an array of ProjectLocations to a spinner, and builds the closed view and each dropdown
 * row from the same inflated layout. Each row shows the location name and tags an optional image
 * view with the location id. When the location has a positive category id, the row looks that
 * category up and styles the category label with the category's background and font colours inside
 * a rounded shape.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;

public class LocationSpinner extends ArrayAdapter<ProjectLocations> {

    Context context;
    int layoutResId;
    ProjectLocations[] projectsLocation;

    public LocationSpinner(Context context, int layoutResourceId, ProjectLocations[] location) {
        super(context, layoutResourceId, location);
        this.projectsLocation = location;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    /**
     * A fresh row is inflated on every call: convertView is overwritten, so no view is recycled,
     * and the header flag is not read. A null entry in the array gives a row with the layout's
     * default text instead of an error.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean header) {
        ProjectLocations projectLocation = projectsLocation[position];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(layoutResId, parent, false);

        // Layouts without this image view are skipped by the null check; when the view is present,
        // its tag holds the location id of the row.
        ImageView imageview = convertView.findViewById(R.id.write_location_tag);
        if (imageview != null) {
            if (projectLocation != null) {
                imageview.setTag(projectLocation.getProjectlocationsId());
            }
        }

        TextView textViewName = convertView.findViewById(R.id.location_name);
        TextView categoryView = convertView.findViewById(R.id.location_category);

        if (projectLocation != null) {
            textViewName.setText(projectLocation.getName());

            // A category id of zero or below counts as no category, so no lookup runs and the
            // category label keeps its layout text.
            if (projectLocation.getCategory() > 0) {

                ProjectLocationCategory locationCategory = Helper_ProjectLocationCategory.getCategory(context, projectLocation.getCategory());
                if (locationCategory != null) {

                    categoryView.setText(locationCategory.getName());

                    // Colours are applied only when both strings are present. Color.parseColor
                    // throws IllegalArgumentException on a malformed value; the catch below logs
                    // it and keeps whatever styling was set before the failure.
                    if (locationCategory.getBackground() != null && locationCategory.getFont() != null) {
                        try {
                            // Initialize a new GradientDrawable
                            GradientDrawable drawable = new GradientDrawable();

                            // Specify the radius
                            drawable.setCornerRadius(12);

                            // Specify the solid color of drawable
                            drawable.setColor(Color.parseColor(locationCategory.getBackground()));

                            // The plain background colour set here is replaced on the next line by
                            // the rounded drawable, which carries the same colour.
                            categoryView.setBackgroundColor(Color.parseColor(locationCategory.getBackground()));

                            categoryView.setBackground(drawable);

                            categoryView.setTextColor(Color.parseColor(locationCategory.getFont()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }
        }
        return convertView;
    }

    /**
     * The dropdown rows and the selected-item view both delegate to getCustomView, so they look
     * the same; only the unread header flag differs.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
