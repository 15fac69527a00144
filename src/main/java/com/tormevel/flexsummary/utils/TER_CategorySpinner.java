/*
 * Adapts a list of TER_Types for a spinner: the closed view and the dropdown rows both come from
 * getCustomView, which inflates a new row, writes the name, tags the row's layout with the
 * category id and applies optional hex background and font colours.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.TER_Types;

import java.util.ArrayList;

public class TER_CategorySpinner extends ArrayAdapter<TER_Types> {

    Context context;
    int LayoutItem;
    ArrayList<TER_Types> cats;


    /**
     * The same list goes to the superclass and into cats, so ArrayAdapter's count and the position
     * lookups in getCustomView read the same entries.
     */
    public TER_CategorySpinner(Context context, int layoutItem, ArrayList<TER_Types> cats) {
        super(context, layoutItem, cats);
        this.cats = cats;
        this.context = context;
        LayoutItem = layoutItem;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean fullload) {
        TER_Types data = cats.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the layout must contain projectMaster and
        // spinner_name views, or the later setTag and setText calls fail on null.
        View customView = inflater.inflate(LayoutItem, parent, false);

        RelativeLayout layout = (RelativeLayout) customView.findViewById(R.id.projectMaster);
        TextView tvName = (TextView) customView.findViewById(R.id.spinner_name);
        // An entry that is null or has no name gets no text and no tag.
        if (data != null && data.getName() != null) {
            tvName.setText("" + data.getName());
            tvName.setTextColor(context.getResources().getColor(R.color.black));
            layout.setTag(data.getCategoryId());
            try {
                // Only seven-character values such as #1A2B3C are parsed; a malformed one like
                // #ZZZZZZ makes parseColor throw, the empty catch swallows it, and the black text
                // set above stays.
                if (data != null && data.getBackground() != null && !data.getBackground().equalsIgnoreCase("") && data.getBackground().length() == 7) {
                    tvName.setBackgroundColor(Color.parseColor(data.getBackground()));
                }
                if (data != null && data.getFont() != null && !data.getFont().equalsIgnoreCase("") && data.getFont().length() == 7) {
                    tvName.setTextColor(Color.parseColor(data.getFont()));

                } else {
                    tvName.setTextColor(context.getResources().getColor(R.color.black));
                }
            } catch (Exception e) {
            }

        }
        return customView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // It gets a View that displays in the drop down popup the data at the specified position
        return getCustomView(position, convertView, parent, false);
    }

    // It gets a View that displays the data at the specified position
    // in the data set. You can view the currently selected view.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);

    }
}
