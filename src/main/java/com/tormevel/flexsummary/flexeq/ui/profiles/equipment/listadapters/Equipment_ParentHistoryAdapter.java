/*
 * Fills list rows for an equipment assignment history, keyed by the cursor's equipmentid rather
 * than its parentid. For each row, bindView looks up the equipment record and shows its name, its
 * serial or asset number (chosen by the EQ__ID option), a photo and its project site name. The
 * row's start and end timestamps are shown as dates, or as a "still associated" label when no end
 * is set. Photos come from app storage through FileProvider URIs and are loaded by Glide with
 * caching turned off, falling back to a category picture or a blank drawable.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;

/**
 * Like its sibling, it keeps no state beyond SimpleCursorAdapter and does all its work in
 * bindView.
 */
public class Equipment_ParentHistoryAdapter extends SimpleCursorAdapter {

	private static final String TAG = EquipmentAssignmentHistoryAdapter.class
			.getSimpleName();


	/**
	 * The adapter reuses row views, so any text view this method does not write keeps its earlier
	 * content.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		EquipmentList equipmentItem = null;
		ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
		LinearLayout header = view.findViewById(R.id.LinearLayout1);
		String unitUUID = cursor.getString(cursor
				.getColumnIndex("_id"));
		TextView name = view.findViewById(R.id.row_equipment_type_name);
		TextView secondary_name = view.findViewById(R.id.row_equipment_assetno_name);
		TextView tertiaryName = view.findViewById(R.id.row_equipment_location_name);
		TextView endDate = view.findViewById(R.id.row_equipment_end_name);
		TextView startDate = view.findViewById(R.id.row_equipment_start_name);
		TextView secondaryTitle = view.findViewById(R.id.row_equipment_assetno_title);
		ImageView picture = view.findViewById(R.id.equipment_picture);


		View tagTextView = view.findViewById(R.id.equipment_listview_element_table_id_tag);
		int parentID = cursor.getInt(cursor.getColumnIndex("parentid"));
		long startDateS = cursor.getLong(cursor.getColumnIndex("startdate"));
		long endDateS = cursor.getLong(cursor.getColumnIndex("enddate"));
		int equipmentID = cursor.getInt(cursor.getColumnIndex("equipmentid"));
		// The tag carries equipmentid as a string; a missing id shows up as "0".
		tagTextView.setTag("" + equipmentID);
		// Rows whose equipmentid is 0 or below, or whose record lookup returns null, get no name,
		// number, picture or site.
		if(equipmentID>0) {
			equipmentItem = Helper_EquipmentListRealm.getEquipment(context, equipmentID);

			if (equipmentItem != null) {
				name.setText(equipmentItem.getName());
				// Only an option value equal to "1" (compared ignoring case) shows the serial
				// number with its title; a null or any other value shows the asset number.
				String eq_id = Helper_FlexOption.getID(context, "EQ__ID");
				boolean result = false;
				if (eq_id != null) {
					result = eq_id.equalsIgnoreCase((1) + "");
				}
				if (result) {
					secondary_name.setText(equipmentItem.getSerialno());
					secondaryTitle.setText(context.getResources().getString(R.string.PX_serial_number));
				} else {

					secondary_name.setText(equipmentItem.getAssetno());
					secondaryTitle.setText(context.getResources().getString(R.string.PX_ASSETLABEL_number));
				}
				// Pictures are tried in this order: the item's own photo <equipmentlistId>.jpg,
				// then the category photo <category>.jpg, then the blank equipment drawable. The
				// category steps run only for a category above 0 that resolves to a group;
				// otherwise the blank equipment drawable is used.
				try {
					String path;
					picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// The own photo lives in the directory given for code 1 and is named after
					// equipmentlistId, for example 7.jpg for id 7.
					path = util_FileSystem.getPhotoPath(context, 1);
					File imgFile = new File(path, equipmentItem.getEquipmentlistId() + ".jpg");
					if (imgFile.exists()) {
						// getUriForFile throws if the authority does not match a declared
						// provider; the catch below only prints the stack trace, so the picture
						// stays unset.
						Uri imageUri = FileProvider.getUriForFile(
								context,
								"com.tormevel.flexsummary", imgFile);
						// With both caches skipped, a photo overwritten on disk under the same
						// file name is shown fresh on the next bind.
						RequestOptions requestOptions = new RequestOptions();
						requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
						requestOptions = requestOptions.skipMemoryCache(true);
						Glide.with(context).load(imageUri).apply(requestOptions).into(picture);
					} else {
						// The group lookup runs first, even for a category of 0 or below, before
						// the > 0 test is checked.
						if (Helper_EquipmentCategory.getGroupForId(context, equipmentItem.getCategory()) != null && equipmentItem.getCategory() > 0) {
							path = util_FileSystem.getPhotoPath(context, 7);
							// The category photo uses the other directory (code 7), named after
							// the category number, so category 3 gives 3.jpg.
							imgFile = new File(path, equipmentItem.getCategory() + ".jpg");
							if (imgFile.exists()) {
								Uri imageUri = FileProvider.getUriForFile(
										context,
										"com.tormevel.flexsummary", imgFile);
								RequestOptions requestOptions = new RequestOptions();
								requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
								requestOptions = requestOptions.skipMemoryCache(true);
								Glide.with(context).load(imageUri).apply(requestOptions).into(picture);
							} else {
								RequestOptions requestOptions = new RequestOptions();
								requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
								requestOptions = requestOptions.skipMemoryCache(true);
								Glide.with(context).load(R.drawable.ic_blank_eq).apply(requestOptions).into(picture);
							}
						} else {
							Glide.with(context).load(R.drawable.ic_blank_eq).into(picture);
						}

					}
				} catch (Exception e) {
                     e.printStackTrace();
				}


				// Reset before the lookup, so a projectid of 0 or an unknown project shows an
				// empty location.
				tertiaryName.setText("");
				if (equipmentItem.getProjectid() > 0) {
					Project temp_project = Helper_Project.getProject(context, equipmentItem.getProjectid());
					if (temp_project != null)
						tertiaryName.setText(util_String.cleanName(temp_project.getSitename()));
				}
			}
		}
		// Create a new Shape object
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(12);
		// An unparseable colour string makes Color.parseColor throw, and that exception leaves
		// bindView.
		shape.setColor(Color.parseColor(connectionState.getColour_light())); // LIGHT
		// A positive enddate is formatted as a date; 0 shows the "still associated" text.
		if (endDateS>0) {
			String endDateLabel = util_Date.getDatePHP(Long.valueOf(endDateS), "", false);
			endDate.setText(endDateLabel);
		} else {
			endDate.setText(context.getResources().getString(R.string.PX_still_associated));
		}
		// With a startdate of 0 the start field is left as it was.
		if (startDateS>0) {
			String startDateLabel = util_Date.getDatePHP(Long.valueOf(startDateS), "", false);
			startDate.setText(startDateLabel);
		}




	}


	

	/**
	 * Hands all arguments to SimpleCursorAdapter unchanged.
	 */
	public Equipment_ParentHistoryAdapter(Context context, int layout, Cursor c,
										  String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

}
