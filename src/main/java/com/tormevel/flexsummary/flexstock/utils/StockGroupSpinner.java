/*
 * Adapts an array of Stock_Groups for a spinner. The closed view and the dropdown rows both go
 * through getCustomView, which inflates the layout given to the constructor. It fills in the
 * group's name and part number and, when the layout has a projectMaster view, tags that view with
 * the group id. The array is held by reference, so positions map straight to array indexes.
 */
package com.tormevel.flexsummary.flexstock.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Groups;

public class StockGroupSpinner extends ArrayAdapter<Stock_Groups> {

	int type;
	int layoutElement;
	Stock_Groups groups[] = null;
	Context context;

	public StockGroupSpinner(Context context, int layoutResourceId,
			Stock_Groups groups[]) {
		super(context, layoutResourceId, groups);

		this.groups = groups;
		this.context = context;
		this.layoutElement = layoutResourceId;
		this.type = type;
	}

	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent, false);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, true);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, boolean main) {

		Stock_Groups groups = this.groups[position];

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never reused, so each call costs
		// a full layout inflation.
		View row = inflater.inflate(layoutElement, parent, false);

		// Optional view: layouts without projectMaster skip the tag, and the tag holds the stock
		// group id.
		RelativeLayout master = (RelativeLayout) row.findViewById(R.id.projectMaster);
		if (master != null) {
			master.setTag(groups.getStockgroupId());
		}

		// These two views are used without a null check, so the layout must contain group_name and
		// group_partno.
		TextView groupName = (TextView) row.findViewById(R.id.group_name);
		TextView groupPartNumber = (TextView) row.findViewById(R.id.group_partno);

		if (groups != null) {

			// A null name or part number leaves the text the layout was inflated with.
			if (groups.getName() != null) {
				groupName.setText(groups.getName());
			}


			if (groups.getPartno() != null) {
				groupPartNumber.setText(groups.getPartno());
			}
		}


		return row;
	}
}
