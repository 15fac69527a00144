/*
 * Shows EPA_Move entries by name in a spinner. The closed view and the dropdown rows both go
 * through getCustomView and use the same move_spinner layout.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Move;

public class MoveSpinner extends ArrayAdapter<EPA_Move> {

    Context context;

    EPA_Move[] levels = null;

    public MoveSpinner(Context context, int textViewResourceId, EPA_Move[] levels) {
        super(context, textViewResourceId, levels);
        this.levels = levels;
        this.context = context;
    }

    /**
     * Inflates a new row on every call instead of reusing convertView. The smallView flag is true
     * for the closed view and false for dropdown rows.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean smallView) {

        // The position must lie within the levels array, or the lookup throws
        // ArrayIndexOutOfBoundsException. A null entry leaves the layout's default text.
        EPA_Move type = levels[position];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.move_spinner, parent, false);

        TextView nameView = (TextView)row.findViewById(R.id.spinner_move);
        if(type != null){
            nameView.setText(type.getName());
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
