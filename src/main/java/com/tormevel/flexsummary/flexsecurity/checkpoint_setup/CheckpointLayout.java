/*
 * Fills each checkpoint row from the cursor by hand, showing category, id, name and the project's
 * site name, and colouring the category label from the row's stored colours.
 */
package com.tormevel.flexsummary.flexsecurity.checkpoint_setup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;

public class CheckpointLayout extends SimpleCursorAdapter {

	@Override
	public void bindView(final View view, final Context mContext, Cursor cursor) {

		if (cursor == null)
			return;
		
		TextView tv_category = (TextView) view.findViewById(R.id.checkpoint_category);
		TextView tv_id = (TextView) view.findViewById(R.id.element_checkpoint_id);
		TextView tv_projectid = (TextView) view.findViewById(R.id.checkpoint_project_id);
		TextView tv_name = (TextView) view.findViewById(R.id.checkpoint_name);
		View tv_leftBanner = view.findViewById(R.id.checkpoint_id_tag);
		// Column lookups by name need the query to return catname, _id, projectid, name,
		// background and font.
		String sCategory = cursor.getString(cursor.getColumnIndex("catname"));
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
		String sName = cursor.getString(cursor.getColumnIndex("name"));
		String sBackground = cursor.getString(cursor.getColumnIndex("background"));
		String sFont = cursor.getString(cursor.getColumnIndex("font"));
		
		// One project lookup per bound row; the site name is shown only when a project is found.
		Project project = Helper_Project.getProject(mContext, projectid);

		if (id > 0) {
			// Cleared first so a recycled row view does not keep an earlier category when this
			// row's is null.
			tv_category.setText("");
			if (sCategory != null) {
				tv_category.setText(sCategory);
			}

			// Colours are applied only when both are present; Color.parseColor throws on a value
			// it cannot read and the catch skips the rest, so a bad font colour after a good
			// background keeps the background.
			if (sBackground != null && sBackground.length() > 0 && sFont != null && sFont.length() > 0) {
				try {
					GradientDrawable drawable = new GradientDrawable(); 
					drawable.setCornerRadius(12f);
					drawable.setColor(Color.parseColor(sBackground));  
					tv_category.setBackground(drawable);				
					tv_category.setTextColor(Color.parseColor(sFont));
				} catch (Exception e) {					
				}
			}
				
			tv_id.setText(mContext.getResources().getString(R.string.PX_checkpoint_id) + " : " + id);
			if (sName != null) {
				tv_name.setText(sName);
			}

			if (project != null) {
				tv_projectid.setText(project.getSitename());
			}
			
			// The id is stored as text on the banner view; CheckpointListFragment reads this tag
			// back to learn which checkpoint was tapped.
			tv_leftBanner.setTag("" + id);
		}

	}

	public CheckpointLayout(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

}
