/*
 * Binds an array of project locations to rows of the layout given as textViewResourceId. Each row
 * shows the location's name, its category in that category's colours, and a write-tag icon.
 * Whether the icon shows is decided once in the constructor from the device's NFC feature and the
 * user's permissions, so it is the same for every row. getView delegates to getCustomView, which
 * inflates a fresh row on each call and tags its views with the location id.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ProjectLocationAdapter extends ArrayAdapter<ProjectLocations> {
	
	Context context;
	Session sess;
	ConnectionState cState;
	/**
	 * Stays false on devices without NFC, whatever the permissions.
	 */
	boolean writeNfc = false;
	
	int layoutType;
	
	/**
	 * Holds the position of the most recent row built by getCustomView.
	 */
	int pp;
	
	/**
	 * The same array handed to the superclass; getCustomView indexes it directly by position.
	 */
	ProjectLocations[] types;

	public ProjectLocationAdapter(Context context, int textViewResourceId, ProjectLocations[] types) {
		super(context, textViewResourceId, types);
		this.layoutType = textViewResourceId;
		this.types = types;
		this.context = context;
		
		cState = util_Persist.retrieveConnectionState(context);
		// Tag writing needs NFC hardware and an NFC or PPS permission
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
			writeNfc = (util_Permissions.checkP(context, "NFC", 2) || util_Permissions.checkP(context, "NFC", 3) || util_Permissions.checkP(context, "PPS", 2) || util_Permissions.checkP(context, "PPS", 3));
	}
	
	public View getCustomView(int position, View convertView,	ViewGroup parent) {
		this.pp = position;
		ProjectLocations spin = types[position];
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(layoutType, parent, false);

		TextView module_text_view = (TextView) row.findViewById(R.id.location_name);
		ImageView write_location_tag = (ImageView) row.findViewById(R.id.write_location_tag);
		TextView category = (TextView) row.findViewById(R.id.location_category);
		View table_id_tag = row.findViewById(R.id.location_listview_element_table_id_tag);
		
		if(spin.getName() != null)
			module_text_view.setText(spin.getName());
		
		// CATEGORY
		if(spin.getCategory() > 0){
			// Only reached for positive category ids; a category that is not found leaves the
			// category text unset.
			ProjectLocationCategory c = Helper_ProjectLocationCategory.getCategory(context, spin.getCategory());
			if(c != null){
				category.setText(c.getName());
				if(c.getBackground() != null && c.getFont() != null){
					// Color.parseColor throws for an unrecognised colour string. The exception is
					// printed, and the row keeps whatever styling was applied before it.
					try{
						GradientDrawable background = new GradientDrawable();
					    background.setCornerRadius(12);
						background.setColor(Color.parseColor(c.getBackground()));
						category.setBackgroundColor(Color.parseColor(c.getBackground()));
						// The rounded drawable with a corner radius of 12 replaces the plain
						// background colour set on the line before.
						category.setBackground(background);
						category.setTextColor(Color.parseColor(c.getFont()));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}

		// Tags the row's id view and, when it is shown, the write icon with the location id.
		table_id_tag.setTag(spin.getProjectlocationsId());

		if(writeNfc){
			write_location_tag.setVisibility(View.VISIBLE);
			write_location_tag.setTag(spin.getProjectlocationsId());
		}else
			write_location_tag.setVisibility(View.GONE);
	
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
}
