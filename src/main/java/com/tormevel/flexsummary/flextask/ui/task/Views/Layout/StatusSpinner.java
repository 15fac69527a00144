/*
 * Spinner adapter for CustomDisplay status entries, built the same way as the priority spinner but
 * without per-id colouring. getView and getDropDownView both reach getCustomView, which inflates
 * the constructor's layout and writes each entry's name in black into spinner_name.
 */
package com.tormevel.flexsummary.flextask.ui.task.Views.Layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomDisplay;

import java.util.ArrayList;

public class StatusSpinner extends ArrayAdapter {
ArrayList<CustomDisplay> levels;
    Context context;
    int localLayout;

    public StatusSpinner( Context _context,int _textViewResourceId, ArrayList<CustomDisplay> objects) {
        super(_context, _textViewResourceId, objects);

        levels = objects;
       context = _context;
       localLayout = _textViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt, false);
    }
    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt, true);
    }
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isMain) {
        // Index comes from the spinner, so it stays within the list passed to the constructor.
        CustomDisplay CustomDisplay = levels.get(position);
    	LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	 View mySpinner = inflter.inflate(localLayout, parent, false);
    	TextView main_text = (TextView) mySpinner.findViewById(R.id.spinner_name);
    	
    	// The text is always set to black, whatever colour the layout declares.
    	main_text.setTextColor(context.getResources().getColor(R.color.black));
         main_text.setText(CustomDisplay.getName());

    	return mySpinner;
    }
    }
