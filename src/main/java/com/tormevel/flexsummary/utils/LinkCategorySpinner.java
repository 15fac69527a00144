/*
 * Builds both the closed spinner view and the drop-down rows through getCustomView. That method
 * inflates the given layout, shows the link's title in spinner_name and stores the category link
 * id as the projectMaster tag. No view is recycled, so each call inflates a new row.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCategoryLink;

import java.util.ArrayList;

/**
 * Spinner rows of linked work order categories. Each row's projectMaster is tagged with the link
 * id, which the close-task dialogs read on selection.
 */
public class LinkCategorySpinner extends ArrayAdapter<WorkOrderCategoryLink> {

    Context context;
    int layoutItem;
    ArrayList<WorkOrderCategoryLink> links;

    public LinkCategorySpinner(Context context, int layoutItem, ArrayList<WorkOrderCategoryLink> links) {
        super(context, layoutItem, links);
        this.context = context;
        this.layoutItem = layoutItem;
        this.links = links;
    }

    /**
     * The layout passed to the constructor must hold projectMaster as a RelativeLayout and
     * spinner_name as a TextView; otherwise the cast or the setText call fails.
     */
    public View getCustomView(int position, ViewGroup parent) {
        WorkOrderCategoryLink data = links.get(position);
        View row = LayoutInflater.from(context).inflate(layoutItem, parent, false);
        RelativeLayout layout = row.findViewById(R.id.projectMaster);
        TextView name = row.findViewById(R.id.spinner_name);
        name.setText(data.getTitle());
        // The tag holds whatever getCategorylinkId returns, boxed as an Object.
        layout.setTag(data.getCategorylinkId());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }
}
