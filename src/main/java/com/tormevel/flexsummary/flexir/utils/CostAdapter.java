/*
 * Renders each cost line of an incident report as a row with the cost type's name, the entered
 * value and a delete control, for both the spinner row and its drop-down. getCustomView inflates a
 * new row on each call, looks the name up through Helper_IR_CostType, and tags the delete view
 * with the line's local id.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_CostType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_cost;

import java.util.ArrayList;

public class CostAdapter extends ArrayAdapter<UP_IR_cost> {

	int LayoutItem;
	Context context;
	ArrayList<UP_IR_cost> witness;

	public CostAdapter(Context context, int resource,
			ArrayList<UP_IR_cost> objects) {
		super(context, resource, objects);

		witness = objects;
		this.context = context;
		LayoutItem = resource;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, true);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent,
			boolean isItem) {

		UP_IR_cost so = witness.get(position);

		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		View row = inflater.inflate(LayoutItem, parent, false);

		TextView tv = (TextView) row.findViewById(R.id.item_name);
		TextView tv2 = (TextView) row.findViewById(R.id.item_value);
		TextView m =  (TextView) row.findViewById(R.id.action_delete_cost);

		
		// Only a positive cost id is looked up; otherwise, or if no cost type is found, the name
		// label stays as inflated.
		if(so.getCostid() >0){
			IR_CostTypes cost =  Helper_IR_CostType.getId(context, so.getCostid());
			if(cost !=null){tv.setText(cost.getName());}
		}
		
		// Concatenating with an empty string turns the value into text in Java's default form.
		tv2.setText(so.getValue()+"");
		
		
		// The local id lets a delete handler set elsewhere find this cost line.
		m.setTag(so.getLocalId());
		
		return row;
	}

}
