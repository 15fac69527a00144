/*
 * Spinner adapter that shows each IA_Move by its name in the move_spinner layout. Both the closed
 * view and the dropdown rows come from getCustomView, which inflates a new row on every call
 * rather than reusing convertView.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Move;

public class MoveSpinner extends ArrayAdapter<IA_Move>	{

    IA_Move[]		levels;
    Context context;

    public MoveSpinner(Context context, int resource, IA_Move[] objects) {
        super(context, resource, objects);
        this.levels = objects;
        this.context = context;
    }
    public View getCustomView(int position, View convertView, final ViewGroup parent, boolean buttonHide) {

        // The entry is taken from the array passed to the constructor, at the same position the
        // spinner asks for.
        final IA_Move level = levels[position];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.move_spinner, parent, false);

        TextView text = (TextView) row.findViewById(R.id.spinner_move);
        // A null entry leaves the text view with whatever its layout defines.
        if(level!=null){
            text.setText(level.getName());

        }


        return row;
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent,false);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent,true);
    }
}
