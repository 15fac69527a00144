/*
 * Shows each cost record as a row with its cost-type name and amount. The row's delete area is
 * tagged with the record's local id, so whatever handles that view can tell which record it
 * belongs to. Each row is freshly inflated from action_cost_item.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCostType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_CostTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class CostAdapter extends ArrayAdapter<UP_EQ_Cost>
{


	UP_EQ_Cost[]					types;

	int								layoutType, position;

	Context							context;



	ConnectionState					cState;

	public CostAdapter(Context context, int layoutResourceId, UP_EQ_Cost[] objects)
	{
		super(context, layoutResourceId, objects);
		this.layoutType = layoutResourceId;
		this.types = objects;
		this.context = context;
		cState = util_Persist.retrieveConnectionState(context);
	}

	public View getCustomView(int pos, View convertView, ViewGroup parent)
	{
		this.position = pos;
		UP_EQ_Cost item = types[position];
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.action_cost_item, parent,
				false);

		TextView type = (TextView) row.findViewById(R.id.cost_type);
		TextView cost = (TextView) row.findViewById(R.id.cost);
		LinearLayout delete = (LinearLayout) row.findViewById(R.id.action_delete_cost);
		// The tag is a String such as "17", so readers must parse it back to a number.
		delete.setTag(item.getLocalId() + "");

		// A cost id of 0 or below, or one not found among the cost types, leaves the type text as
		// the layout has it.
		if (item.getCostid() > 0)
		{
		Equipment_CostTypes e = Helper_EquipmentCostType.getID(context, item.getCostid());
		if (e != null)
		{
			type.setText(e.getName());
		}
		}
		// The float is printed as-is: 12.5 shows "12.5" and 100 shows "100.0".
		cost.setText(item.getCost() + "");
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}

}
