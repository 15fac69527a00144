/*
 * Spinner adapter for CustomDisplay priority levels. Both the closed view and the drop-down rows
 * come from getCustomView, which inflates the layout given to the constructor, writes the level's
 * name into its spinner_name text view and colours that view's background by id. The layout must
 * contain spinner_name, or setText fails.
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

public class PrioritySpinner extends ArrayAdapter {
	ArrayList<CustomDisplay> levels;
	Context context;
	int localLayout;

	public PrioritySpinner( Context _context,int _textViewResourceId, ArrayList<CustomDisplay> objects) {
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
	    CustomDisplay CustomDisplay = levels.get(position);
	    LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A fresh row is inflated on every call, with attachToRoot false because the spinner
	    // attaches it.
	    View mySpinner = inflter.inflate(localLayout, parent, false);
	    TextView main_text = mySpinner.findViewById(R.id.spinner_name);
	    main_text.setText(CustomDisplay.getName());


	    // Id 1 uses the "good" colour, 2 "warn" and 3 "bad"; any other id keeps the layout's own
	    // background.
	    switch (CustomDisplay.getId()){
	    	case 1: main_text.setBackgroundColor(context.getResources().getColor(R.color.class_good));
			break;
		case 2: main_text.setBackgroundColor(context.getResources().getColor(R.color.class_warn));
			break;
		case 3: main_text.setBackgroundColor(context.getResources().getColor(R.color.class_bad));
			break;
	    }
	    return mySpinner;
	}
	}
