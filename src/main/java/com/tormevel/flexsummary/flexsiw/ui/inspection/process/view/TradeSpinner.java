/*
 * An ArrayAdapter that shows an array of WeeklyGroup items in a spinner. The closed view and the
 * dropdown rows both go through getCustomView, which inflates a new trade_element_spinner row on
 * each call, tags the row's container with the group's id and shows the group's name.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection.process.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyGroup;

public class TradeSpinner extends ArrayAdapter<WeeklyGroup> {
    //variable for our spinner
    WeeklyGroup[] trades;
    Context context;
    int layoutElement;

    /**
     * The array is kept so that getCustomView can index it directly by the position the spinner
     * passes in.
     */
    public TradeSpinner(Context context, int resource, WeeklyGroup[] objects) {
        super(context, resource, objects);
        trades = objects;
        this.context = context;
        layoutElement = resource;
    }


    public View getCustomView(int position, View convertView, ViewGroup parent, boolean master) {
        WeeklyGroup w = trades[position];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.trade_element_spinner, parent, false);
        RelativeLayout tradeMaster = (RelativeLayout) customView.findViewById(R.id.tradeMaster);
        if (tradeMaster != null) {
            tradeMaster.setTag(w.getWeeklygroupsId());
        }
        TextView tvSpinnerText = (TextView) customView.findViewById(R.id.trade_name);
        // The name is set only when both the group and its name are present; otherwise the row
        // keeps the text from the layout.
        if (w != null) {
            if (w.getName() != null) {
                tvSpinnerText.setText(w.getName());
            }
        }
        return customView;
    }

    /**
     * Dropdown rows and the selected view below share one rendering path, so a change to
     * getCustomView affects both.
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
