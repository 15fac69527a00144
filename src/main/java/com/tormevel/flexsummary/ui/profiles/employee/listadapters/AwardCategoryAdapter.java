/*
 * Builds spinner rows for a list of award categories, both for the closed spinner and for its
 * drop-down list. getView and getDropDownView both hand off to getCustomView, which inflates the
 * layout given to the constructor and fills it from the category at that position. Each category
 * may carry its own font and background colour strings, which are parsed with Color.parseColor.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.AWS_Category;

import java.util.ArrayList;

public class AwardCategoryAdapter extends ArrayAdapter<AWS_Category> {

    ArrayList<AWS_Category> cats;
    Context context;
    /**
     * Layout resource inflated for every row, in both the closed and the drop-down views.
     */
    int LayoutItem;

    public AwardCategoryAdapter(Context context, int textViewResourceId, ArrayList<AWS_Category> values) {
        super(context, textViewResourceId, values);
        this.cats = values;
        this.context = context;
        this.LayoutItem = textViewResourceId;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropdown) {

        AWS_Category category = cats.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(LayoutItem, parent, false);

        // Only layouts that contain projectMaster get the category id as a tag; other layouts skip
        // this step.
        RelativeLayout project = (RelativeLayout) rowView.findViewById(R.id.projectMaster);
        if(project != null) {
            project.setTag(category.getAwscategoryId());
        }

        TextView txtProjectName = (TextView) rowView.findViewById(R.id.spinner_name);

        txtProjectName.setText(category.getName());

        if (category.getFont() != null) {
            try {
                txtProjectName.setTextColor(Color.parseColor(category.getFont()));
            } catch (Exception e) {
                // A colour string that parseColor cannot read falls back to black text.
                txtProjectName.setTextColor(context.getResources().getColor(R.color.black));
                e.printStackTrace();
            }
        }

        if (category.getBackground() != null) {
            try {
                txtProjectName.setBackgroundColor(Color.parseColor(category.getBackground()));
            } catch (Exception e) {
                // An unreadable background colour leaves the background that the layout defines.
                e.printStackTrace();
            }
        }

        return rowView;
    }

    // The drop-down list uses the same row view as the selected item
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
