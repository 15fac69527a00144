/*
 * Binds each row of an inspection sign-off list from a cursor, reading the _id, equipmentid, sign
 * and mid columns directly. For each row it looks up the equipment to fill the name, a serial or
 * asset number and a photo. It resolves the master inspection and its frequency to build a
 * coloured type label, and shows a tick or a cross from the sign column. Colours come from the
 * persisted connection state, which is read again on every bind.
 */
package com.tormevel.flexsummary.flexeq.ui.signoff.activelists;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class SignOffInspectionAdapter extends SimpleCursorAdapter {

    private static final String TAG = SignOffInspectionAdapter.class.getSimpleName();

    /**
     * Tinted check and cross icons, reloaded and re-tinted on each bindView call.
     */
    Drawable dTick, dX;
    public SignOffInspectionAdapter(Context context, int layout, Cursor c,
									String[] from, int[] to, int fv) {
		// SignOffInspectionList passes empty from/to arrays, so the base class maps no columns and
		// bindView does all the binding.
		super(context, layout, c, from, to, fv);
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState cState = util_Persist.retrieveConnectionState(context);
		LinearLayout item = (LinearLayout) view.findViewById(R.id.master_inspection_element);
		TextView project = (TextView) view.findViewById(R.id.row_equipment_inspection_project);
		TextView eqid = (TextView) view.findViewById(R.id.row_equipment_inspection_inspector);
		TextView format = (TextView) view.findViewById(R.id.row_equipment_inspection_type);

		dTick = context.getResources().getDrawable(R.drawable.fa_check_circle);
		dX= context.getResources().getDrawable(R.drawable.fa_times_circle);
		dTick =Drawable_Util.setTint(dTick,context.getResources().getColor(R.color.class_good));
		dX =Drawable_Util.setTint(dX,context.getResources().getColor(R.color.class_bad));


		ImageView photo = (ImageView) view.findViewById(R.id.equipment_listview_element_table_photoid);
		// Row views are recycled, so any Glide load on this ImageView is cleared first. A row that
		// loads no new image then stays blank instead of showing another row's photo.
		Glide.with(context).clear(photo);

		ImageView toggle = (ImageView) view.findViewById(R.id.item_inspection_select);

		// The row's database _id is kept as a string tag on the element layout.
		item.setTag("" + cursor.getInt(cursor.getColumnIndex("_id")));
		int inspection_equipment_id = cursor.getInt(cursor.getColumnIndex("equipmentid"));
		int signoff = cursor.getInt(cursor.getColumnIndex("sign"));
		int frequency= cursor.getInt(cursor.getColumnIndex("mid"));

		LinearLayout llrootColor = (LinearLayout) view.findViewById(R.id.title_row_equipment_inspection_project);
		GradientDrawable rootColorbkg = new GradientDrawable();
		// 300 * .04f gives a 12-pixel corner radius, the same as the type label below.
		rootColorbkg.setCornerRadius(300 * .04f);
		rootColorbkg.setColor(Color.parseColor(cState.getColour_light()));
		llrootColor.setBackground(rootColorbkg);

		EquipmentList eq = Helper_EquipmentListRealm.getEquipment(context,inspection_equipment_id);
		project.setText(" ");
		// An equipment id of 0 or below, or one with no equipment record, leaves the name blank
		// and sets no photo.
		if(inspection_equipment_id>0) {

			if (eq != null) {
				project.setText(eq.getName());
				project.setTextColor(Color.parseColor(cState.getColour_dark()));
				// The equipment photo is looked up first in photo path type 1, as
				// <equipmentlistId>.jpg; an id of 42 gives 42.jpg.
				String path = util_FileSystem.getPhotoPath(context, 1);
				File photo_file = new File(path, eq.getEquipmentlistId() + ".jpg");
				if (photo_file.exists()) {
					// The authority string must match a FileProvider declared in the app manifest,
					// or getUriForFile throws.
					Uri photoURI = FileProvider.getUriForFile(context,
							"com.tormevel.flexsummary",
							photo_file);

					Glide.with(context)
							.load(photoURI)
							.into(photo);


				} else {
					// Falls back to the category photo in path type 7 only when the category is
					// positive and has a group. Otherwise no image is set, so the cleared view
					// stays empty.
					if(Helper_EquipmentCategory.getGroupForId(context,eq.getCategory())!=null&&eq.getCategory()>0){
						String path_cat = util_FileSystem.getPhotoPath(context, 7);
						File photo_file_category = new File(path_cat, eq.getCategory() + ".jpg");
						if (photo_file_category.exists()) {
							Uri photoURI_cat = FileProvider.getUriForFile(context,
									"com.tormevel.flexsummary",
									photo_file_category);

							// Disk and memory caches are skipped, so the category file and the
							// blank placeholder are decoded fresh on every bind. The equipment
							// photo above uses Glide's default caching.
							Glide.with(context)
									.load(photoURI_cat)
									.apply(new RequestOptions()
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.skipMemoryCache(true)

									)
									.into(photo);
						}else {

							Glide.with(context)
									.load(R.drawable.ic_blank_eq)
									.apply(new RequestOptions()
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.skipMemoryCache(true)

									)
									.into(photo);
						}}

				}
			} else {
				project.setText(" ");
			}
		}

		// EQ__ID option "1" shows the serial number, otherwise the asset number
		String scanoption = Helper_FlexOption.getID(context,"EQ__ID");
		eqid.setText("");
		if(scanoption!=null&&scanoption.equalsIgnoreCase("1")){
			if(eq!=null&&eq.getSerialno()!=null&&!eq.getSerialno().equalsIgnoreCase("")){
				eqid.setText(eq.getSerialno());
			}
		}else{
			if(eq!=null&&eq.getAssetno()!=null&&!eq.getAssetno().equalsIgnoreCase("")){
				eqid.setText(eq.getAssetno());
			}
		}
		// mid names a master inspection, and its frequency id leads to the frequency record,
		// giving a label such as "[Weekly]Harness check" on that frequency's background colour. A
		// missing record or a bad colour throws inside the try, the exception is only printed, and
		// the label keeps its current text.
		if(frequency>0){
			try {
				Equipment_MasterInspections inspection = Helper_EquipmentInspections_Master.getID(context,frequency);
				Equipment_MasterFrequency findfeq  = Helper_EquipmentFrequency.getID(context,inspection.getFrequency());
				format.setText("["+findfeq.getName()+"]" +inspection.getTitle());
				GradientDrawable bkg = new GradientDrawable();
				bkg.setColor(Color.parseColor(findfeq.getBackground()));
				bkg.setCornerRadius(300 * .04f);
				format.setBackground(bkg);
			}catch (Exception e){
				e.printStackTrace();
			}
		}


		// Only a sign value of exactly 1 shows the tick; 0 or any other value shows the cross.
		if(signoff==1) {
			toggle.setImageDrawable(dTick);
		}else{
			toggle.setImageDrawable(dX);
		}


	}
}
