/*
 * Binds each cursor row of workplace inspections to a list item showing the inspector, the
 * inspection type, the completion date and the score. bindView reads the typeid, inspector,
 * completedate and score columns, then looks up the inspector through Helper_Employee and the type
 * through Helper_WIType. The score selects a green, orange or red status background. The type
 * label takes its background and text colours from the type record. The inspector photo is a local
 * JPEG named by employee id or a blank drawable, loaded by Glide without caching.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class FacilityWorkplaceInspectionListAdapter extends SimpleCursorAdapter {

	Bitmap icon = null;


    public FacilityWorkplaceInspectionListAdapter(Context context, int layout, Cursor c,
														 String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);

	}


	/**
	 * Bind the values in the cursor to the views whose IDs have been provided
     */
	public void bindView(View view, Context context, Cursor cursor) {



		util_Persist.retrieveConnectionState(context);

		TextView inspector = view.findViewById(R.id.textInspector);
		TextView type = view.findViewById(R.id.textType);
		TextView date = view.findViewById(R.id.textDate);
		TextView score = view.findViewById(R.id.textScore);
		ImageView photo = view.findViewById(R.id.imageViewInspector);


		cursor.getInt(cursor.getColumnIndex("projectid"));
		// Each named column must be present in the cursor, because a missing one gives index -1
		// and getInt then throws.
		int typeid =  cursor.getInt(cursor.getColumnIndex("typeid"));
		int inspector_id =  cursor.getInt(cursor.getColumnIndex("inspector"));
		long completedate =  cursor.getInt(cursor.getColumnIndex("completedate"));
		int numberscore =  cursor.getInt(cursor.getColumnIndex("score"));

		Employee_m emp = Helper_Employee.getEmployee(context, inspector_id);
		// The name and photo are reset first, and Glide's clear cancels any pending load into the
		// view, so a reused row shows neither when no inspector is found.
		inspector.setText("");
		Glide.with(context).clear(photo);

		 if(emp !=null){


			String filepath = util_FileSystem.getPhotoPath(context, 2);
			 File img;

			 // The photo file is "<employeeId>.jpg" in the photo directory, the same naming the
			 // other list adapters use.
			 img = new File(filepath, emp.getEmployeeId() + ".jpg");
			 // Check if the profile Photo has been downloaded If so, add it to the profile.
			 if (img.exists()) {

			 	// This is the image
				  Uri imageuri =  FileProvider.getUriForFile(context,
						  "com.tormevel.flexsummary", img);

				 RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true);
				 Glide.with(context)
						 .load(imageuri)
						 .apply(options)
						 .into(photo);


			 } else {
				 // Custom Blank Image
				 RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true);
				 Glide.with(context)
						 .load(R.drawable.ic_blank_employee)
						 .apply(options)
						 .into(photo);

			 }

			 // The name is shown only when both parts are non-empty; otherwise the view stays
			 // blank from the reset above.
			 if(!"".equals(emp.getFirstname()) && !"".equals(emp.getSurname())) {
                 inspector.setText(emp.getSurname() + ", " + emp.getFirstname());
             }
		 }
		 date.setText(util_Date.getDatePHP(Long.valueOf(completedate),"",false));
		 score.setText("");
		// Score bands: 80 and above is green, 61 to 79 is orange, and 60 and below is red. For
		// example, 75 shows "75 %" on orange and 60 shows "60 %" on red.
		if(numberscore >= 80){
			score.setText(numberscore + "" + " %");
			score.setBackgroundResource(R.drawable.status_bar_green);
		}else if (numberscore < 80 && numberscore > 60) {
			score.setText(numberscore + "" + " %");
			score.setBackgroundResource(R.drawable.status_bar_orange);
		}else{
			score.setText(numberscore + "" + " %");
			score.setBackgroundResource(R.drawable.status_bar_red);
		}

		 // The type name and its colours are set only when a type record exists for typeid.
		 WI_Types wiTypes = Helper_WIType.getId(context, typeid);
		 if(wiTypes !=null){

             type.setText(wiTypes.getName());


             GradientDrawable shapetype = new GradientDrawable();
             shapetype.setCornerRadius(20);
             // Background and text colours are parsed in separate try blocks, so a bad background
             // string still lets the text colour apply and the reverse. A failed parse is only
             // printed, and the view keeps its existing background or colour.
             try {
                 shapetype.setColor(Color.parseColor(wiTypes.getBackground()));
                 type.setBackground(shapetype);
             }catch (Exception exc) {
                 exc.printStackTrace();
             }

             try {
                 type.setTextColor(Color.parseColor(wiTypes.getFont()));
             } catch (Exception exc){
                  exc.printStackTrace();
             }

		 }
     }
}
