/*
 * Lists cost types by name, reusing the cost row layout with its value and delete views hidden,
 * and serves both the closed spinner and its drop-down. Each call inflates a new row from the
 * layout id given at construction and reads the type at that position from the list passed in.
 */
package com.tormevel.flexsummary.flexir.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_CostTypes;

import java.util.ArrayList;

public class CostAdapter2 extends ArrayAdapter<IR_CostTypes> {

	int LayoutItem;
	Context context;
	ArrayList<IR_CostTypes> witness;

	public CostAdapter2(Context context, int resource,
			ArrayList<IR_CostTypes> objects) {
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

		IR_CostTypes so = witness.get(position);

		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		View row = inflater.inflate(LayoutItem, parent, false);

		TextView tv = (TextView) row.findViewById(R.id.item_name);
		TextView tv2 = (TextView) row.findViewById(R.id.item_value);
		TextView m =  (TextView) row.findViewById(R.id.action_delete_cost);

		
		tv.setText(so.getName());
		// GONE rather than INVISIBLE, so the hidden value and delete views take no space in the
		// row.
		tv2.setVisibility(View.GONE);
		m.setVisibility(View.GONE);
		
		
		
		
		return row;
	}

}
