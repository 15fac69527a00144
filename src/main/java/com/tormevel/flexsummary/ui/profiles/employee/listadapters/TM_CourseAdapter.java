/*
 * Spinner adapter for TrainingModule items. getView and getDropDownView both reach getCustomView,
 * which inflates the given layout, writes the module name in black and, where a projectMaster
 * container exists, tags it with the module list id. Only the drop flag differs between the two
 * entry points, and it does not change the row that comes back.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;

import java.util.ArrayList;

public class TM_CourseAdapter extends ArrayAdapter<TrainingModule> {

	Context context;
	int LayoutItem;
	ArrayList<TrainingModule> cats;

	public TM_CourseAdapter(Context context, int column, ArrayList<TrainingModule> cats) {
		super(context, column, cats);

		this.cats = cats;
		this.context = context;
		LayoutItem = column;
	}

	/**
	 * Each call inflates a new row from the item at position, so convertView is never reused.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent, boolean drop) {
		TrainingModule cat = cats.get(position);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(LayoutItem, parent, false);

		RelativeLayout layoutMaster = (RelativeLayout) row.findViewById(R.id.projectMaster);
		// The tag is set only when the layout has a projectMaster view, so the same adapter works
		// with layouts that lack it.
		if (layoutMaster != null) {
			layoutMaster.setTag(cat.getModulelistId());
		}

		// spinner_name must exist in the layout, because its text is set without a null check.
		TextView supName = (TextView) row.findViewById(R.id.spinner_name);
		supName.setText(cat.getName());
		supName.setTextColor(context.getResources().getColor(R.color.black));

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
