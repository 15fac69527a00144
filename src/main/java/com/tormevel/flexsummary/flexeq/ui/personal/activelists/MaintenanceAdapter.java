/*
 * Binds one cursor row per view as a maintenance entry. bindView reads ids and flags from named
 * cursor columns. It resolves equipment, master maintenance item, frequency, maintenance record
 * and operator through helper lookups, and styles labels with colours from the stored
 * ConnectionState. Because row views are recycled, the due title's layout text is kept in its tag
 * on first bind and restored for rows that are not exported. The row element, edit tag and delete
 * tag views are tagged with the row's _id. The constructor passes its arguments straight to
 * SimpleCursorAdapter.
 */
package com.tormevel.flexsummary.flexeq.ui.personal.activelists;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class MaintenanceAdapter extends SimpleCursorAdapter {
	
	private final static String TAG = MaintenanceAdapter.class.getSimpleName();
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The light and dark colour strings must be accepted by Color.parseColor (for example
		// "#RRGGBB"), otherwise it throws IllegalArgumentException outside any try block.
		ConnectionState state = util_Persist.retrieveConnectionState(context);
		
		LinearLayout element = (LinearLayout) view.findViewById(R.id.master_inspection_element);
		TextView etProject = (TextView) view.findViewById(R.id.row_equipment_inspection_project);
		TextView etInspector = (TextView) view.findViewById(R.id.row_equipment_inspection_inspector);
		TextView inType = (TextView) view.findViewById(R.id.row_equipment_inspection_type);
		TextView inDueDate = (TextView) view.findViewById(R.id.row_equipment_inspection_duedate);
		TextView tvdDueTitle = (TextView) view.findViewById(R.id.due_title);
		TextView deleteInspection = (TextView) view.findViewById(R.id.active_edit_tag);
		TextView deleteFlag = (TextView) view.findViewById(R.id.active_delete_tag);
		LinearLayout layoutInspector = (LinearLayout) view.findViewById(R.id.layout_inspector);
		// Every column named in this method must be in the cursor's projection; getColumnIndex
		// returns -1 for a missing one and the read then fails.
		int inID = cursor.getInt(cursor.getColumnIndex("_id"));
		// The element gets the id as a String, while the two action views below get it as an
		// Integer.
		element.setTag("" + inID);
		
		int iExported, iInspector, iInspectCompany, iAssetID, iMaintID;
		long cDate;

		cursor.getInt(cursor.getColumnIndex("projectid"));
		iExported = cursor.getInt(cursor.getColumnIndex("exported"));
		iInspector = cursor.getInt(cursor.getColumnIndex("operator"));
		iInspectCompany = cursor.getInt(cursor.getColumnIndex("company"));
		iAssetID = cursor.getInt(cursor.getColumnIndex("equipmentid"));
		iMaintID = cursor.getInt(cursor.getColumnIndex("masterid"));
		cDate = cursor.getLong(cursor.getColumnIndex("date"));

		ImageView ivThumb = (ImageView) view.findViewById(R.id.equipment_listview_element_table_photoid);
		TextView tvAsset = (TextView) view.findViewById(R.id.row_equipment_asset_nr);
		LinearLayout lvTitle = (LinearLayout) view.findViewById(R.id.title_row_equipment_inspection_project);
		// A fresh rounded shape (12 px corners) is built on each bind and filled with the light
		// colour.
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(12f);
		shape.setColor(Color.parseColor(state.getColour_light()));
		etProject.setBackground(shape);

		// Looked up whatever the asset id is; equip is reused by the identifier block below, which
		// checks it for null.
		EquipmentList equip = Helper_EquipmentListRealm.getEquipment(context, iAssetID);

		// When the asset id is 0 or negative, neither the title nor the thumbnail is written in
		// this bind.
		if(iAssetID > 0){

			if(equip != null){
				etProject.setText(equip.getName());
				etProject.setTextColor(Color.parseColor(state.getColour_dark()));
				String photoFolder=util_FileSystem.getPhotoPath(context, 1);
				// Thumbnail order: the equipment's own <equipmentlistId>.jpg in folder 1, then
				// <category>.jpg in folder 7, then the ic_blank_eq drawable; for equipment 42 in
				// category 3 that is 42.jpg, then 3.jpg.
				File f = new File(photoFolder, equip.getEquipmentlistId()+".jpg");

				if(f.exists()) {
					Uri myUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);

					Glide.with(context).load(myUri)
							.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
							.into(ivThumb);
				}else{
					// The fallback needs both a known group for the category and a category above
					// 0; if either fails, the thumbnail is left untouched.
					if(Helper_EquipmentCategory.getGroupForId(context, equip.getCategory()) != null && equip.getCategory() > 0	){
						photoFolder=util_FileSystem.getPhotoPath(context, 7);
						f = new File(photoFolder, equip.getCategory()+".jpg");

						if(f.exists()){
							Uri myUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);
							Glide.with(context).load(myUri)
									.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
									.into(ivThumb);
						}else{
							Glide.with(context).load(R.drawable.ic_blank_eq)
									.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
									.into(ivThumb);
						}

					}
				}

			}else{
				etProject.setText(" ");
			}
		}

		// If the "EQ__ID" option equals "1" (ignoring case), the serial number is shown; any other
		// value, including null, shows the asset number. An empty value leaves the text unchanged.
		String IDLabel = Helper_FlexOption.getID(context, "EQ__ID");
		if(IDLabel != null && IDLabel.equalsIgnoreCase("1")){
			if (equip != null && equip.getSerialno() != null && !equip.getSerialno().equalsIgnoreCase("")){
				tvAsset.setText(equip.getSerialno());
			}
		}else{
			if (equip != null && equip.getAssetno() != null && !equip.getAssetno().equalsIgnoreCase("")){
				tvAsset.setText(equip.getAssetno());
			}
		}

		// The master item and frequency lookups are used without null checks. A null result or an
		// unparsable background colour throws, is caught below, and leaves the type label as far
		// as it got.
		if(iMaintID > 0){
			try {

				Equipment_MasterMaintenance inType1 = Helper_EquipmentMaintenance_Master.getID(context, iMaintID);
				Equipment_MasterFrequency inFreq = Helper_EquipmentFrequency.getID(context, inType1.getFrequency());
				// There is no space after the bracket, so frequency "Weekly" and title "Grease"
				// give "[Weekly]Grease".
				inType.setText("[" + inFreq.getName() + "]" + inType1.getTitle());
				GradientDrawable shape1 = new GradientDrawable();
				shape1.setColor(Color.parseColor(inFreq.getBackground()));
				shape1.setCornerRadius(12f);
				inType.setBackground(shape1);

				// The due date comes from the equipment's maintenance record, keyed by asset id
				// rather than master id. An end date above 0 is formatted. Otherwise "unknown" is
				// shown only if the equipment has an inspection record.
				Equipment_Maintenance maint = Helper_Equipment_Maintenance.getMaintenanceForEquipment(context, iAssetID);
				if (maint != null) {
					if (maint.getEnddate() > 0) {
						inDueDate.setText(util_Date.getDatePHP(maint.getEnddate(), "", false));
					} else {

						if (Helper_Equipment_Inspections.getInspectionForEquipment(context, iAssetID) != null) {
							inDueDate.setText(context.getResources().getString(R.string.PX_unknown));
						}
					}

				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// On the first bind of a view, the layout's default title is kept in the tag. Exported
		// rows overwrite the text, and later non-exported binds on the recycled view restore it
		// from this tag.
		if(tvdDueTitle.getTag() == null){
			tvdDueTitle.setTag(tvdDueTitle.getText());
		}
		// Only exported == 1 counts as completed. It hides the edit tag, replaces any due date set
		// above with the row's own date, and shows the operator line.
		if(iExported == 1){
			deleteInspection.setVisibility(View.GONE);
			tvdDueTitle.setText(context.getResources().getString(R.string.PX_completed));

			inDueDate.setText(util_Date.getDatePHP(cDate, "",false));

			layoutInspector.setVisibility(View.VISIBLE);
			// "Unassigned" stays in place when the operator lookup below returns null.
			etInspector.setText(context.getResources().getString(R.string.PX_unassigned));
			
			// A company value above 0 means the operator id is resolved as a subcontractor
			// employee; otherwise it is resolved as a regular employee.
			if(iInspectCompany > 0){
				SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, iInspector);
				if(subemployee != null){
					etInspector.setText(context.getResources().getString(R.string.PX_operator)+" - "+subemployee.getFirstname()+" "+subemployee.getSurname());
				}
			}else{
				Employee_m employee = Helper_Employee.getEmployee(context, iInspector);
				if(employee != null){
					etInspector.setText(context.getResources().getString(R.string.PX_operator)+" - "+employee.getFirstname()+" "+employee.getSurname());
				}
			}
		}else{
			deleteInspection.setVisibility(View.VISIBLE);
			tvdDueTitle.setText((CharSequence) tvdDueTitle.getTag());
			layoutInspector.setVisibility(View.GONE);
		}


		// Both action views get the Integer id on every bind, so recycled views never keep a
		// previous row's id.
		deleteInspection.setTag(inID);
		deleteFlag.setTag(inID);
		
	}

	public MaintenanceAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		
	}

}
