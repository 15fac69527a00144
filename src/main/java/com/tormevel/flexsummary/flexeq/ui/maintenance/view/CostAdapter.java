/*
 * Lists stored cost records, inflating one row per record that shows the cost type's name and the
 * amount. Each row's delete area is tagged with the record's local id as a string, so the row can
 * be matched back to its record.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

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

public class CostAdapter extends ArrayAdapter<UP_EQ_Cost> {
		
		int layoutType;
		UP_EQ_Cost[] types;
		Context context;
		/**
		 * Overwritten with the current position on every getCustomView call.
		 */
		int pp;
		ConnectionState cState;
		
		public CostAdapter(Context context, int resource, UP_EQ_Cost[] data) {
			super(context, resource, data);
			
			this.layoutType = resource;
			this.types = data;
			this.context = context;
			cState = util_Persist.retrieveConnectionState(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			return getCustomView(position,convertView,parent);
		}
		
		public View getCustomView(int position, View convertView, ViewGroup parent){
			this.pp = position;
			UP_EQ_Cost cost = types[position];
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is ignored and layoutType is not used; every row comes from this fixed
			// layout.
			View row = inflater.inflate(R.layout.action_cost_item, parent, false);
			
			TextView t = (TextView) row.findViewById(R.id.cost_type);
			TextView c = (TextView) row.findViewById(R.id.cost);
			
			LinearLayout delete = (LinearLayout) row.findViewById(R.id.action_delete_cost);
			delete.setTag(""+cost.getLocalId());
			
			// A type id of zero or less, or one with no matching type, leaves the type label as
			// inflated.
			if (cost.getCostid() > 0){
				Equipment_CostTypes type = Helper_EquipmentCostType.getID(context, cost.getCostid());
				if (type != null){
					t.setText(type.getName());
				}
			}
			
			// The amount is turned into text by string concatenation, with no currency formatting.
			c.setText(""+cost.getCost());
		
			return row;
		}
	}
