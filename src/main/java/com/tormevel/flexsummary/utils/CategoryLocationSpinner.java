/*
 * Spinner adapter over a list of location category ids. Each row uses
 * Helper_ProjectLocationCategory to turn its id into a ProjectLocationCategory, shows that
 * category's name, and tags LinearLayout1 with the category id. When the category defines both a
 * background and a font colour string, the text view gets a rounded background in the first and
 * text in the second. getView and getDropDownView both build rows through getCustomView.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocationCategory;

import java.util.ArrayList;

public class CategoryLocationSpinner extends ArrayAdapter<Integer> {
    ArrayList<Integer> projectsLocation;
    Context context;
    int Layout;

    public CategoryLocationSpinner(Context context, int Layout, ArrayList<Integer> projectsLocation) {
        super(context, Layout, projectsLocation);
        this.projectsLocation = projectsLocation;
        this.context = context;
        this.Layout = Layout;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean displayDefault) {
        // Unboxing a null list entry throws NullPointerException before any row is inflated.
        int projects = projectsLocation.get(position).intValue();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(Layout, parent, false);

        LinearLayout master = row.findViewById(R.id.LinearLayout1);
        TextView rowText = row.findViewById(R.id.location_category);

        // Find the object from the List and make it into the correct name.

        ProjectLocationCategory projectLocationCategory = Helper_ProjectLocationCategory.getCategory(context, projects);

        // Finally we want to add the values to the Master and the TextView
        if (rowText != null && projectLocationCategory != null) {
            // Only reached when the layout has location_category and the id matched a category. In
            // that case LinearLayout1 must also exist, because master is used unchecked. An
            // unmatched id leaves the row as inflated, with no tag.
            rowText.setText(projectLocationCategory.getName());
            master.setTag(projectLocationCategory.getLocationcategoryId());

            // Colours are applied only when both strings are present. A colour string parseColor
            // cannot read is caught and printed, and the steps that already ran are kept. For
            // example, a valid background with an unreadable font colour leaves the rounded
            // background in place and the text in its layout colour.
            if (projectLocationCategory.getBackground() != null && projectLocationCategory.getFont() != null) {
                try {

                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(12f);
                    gradientDrawable.setColor(Color.parseColor(projectLocationCategory.getBackground()));
                    rowText.setBackgroundColor(Color.parseColor(projectLocationCategory.getBackground()));
                    rowText.setBackground(gradientDrawable);
                    rowText.setTextColor(Color.parseColor(projectLocationCategory.getFont()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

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
