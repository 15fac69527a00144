/*
 * Lists the equipment entries attached to a record, each row filled by looking up the equipment by
 * its id to show category, asset number, description, owner and a photo, with an icon that deletes
 * the entry. getView and getDropDownView both go through getCustomView, which inflates a fresh row
 * on every call and never reuses convertView. A delete removes the stored row through
 * Helper_UP_EIR_irequipment, calls notifyDataSetChanged and then the adapter callback.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_irequipment;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class UP_eq_damageAdapter extends ArrayAdapter<UP_EIR_irequipment> {

	/**
	 * The same list handed to the ArrayAdapter superclass, indexed by position in getCustomView.
	 */
	ArrayList<UP_EIR_irequipment> equipments;
	int layoutElement;
	int type;

	Context context;
	private AdapterCallback mAdapterCallback;

	public UP_eq_damageAdapter(Context _context, int _resource, ArrayList<UP_EIR_irequipment> _equipments, AdapterCallback _mAdapterCallback ) {
		super(_context, _resource, _equipments);
		this.equipments = _equipments;
		this.context = _context;
		this.layoutElement = _resource;
		this.type = type;
		this.mAdapterCallback = _mAdapterCallback;
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, boolean showImages) {

		final UP_EIR_irequipment ir_equipment = equipments.get(position);



		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.edit_eq_item, parent, false);

		TextView eq_category_t1 = (TextView) row.findViewById(R.id.equipment_listview_element_table_category);
		TextView eq_assetno_t1 = (TextView) row.findViewById(R.id.equipment_listview_element_table_assetno);
		TextView eq_description_t1 = (TextView) row.findViewById(R.id.equipment_listview_element_table_description);
		TextView eq_owner_t1 = (TextView) row.findViewById(R.id.equipment_listview_element_table_owner);
		ImageView handle_edit = (ImageView)  row.findViewById(R.id.action_eq_delete);


		// If the equipment id is not found, the row is returned with the layout's default text and
		// image and with no delete listener.
		EquipmentList equipment = Helper_EquipmentListRealm.getEquipment(context, ir_equipment.getEquipmentid());

		if (equipment != null) {
			eq_assetno_t1.setText(equipment.getAssetno());
			eq_description_t1.setText(equipment.getDescription());

			// The category is looked up only for ids above 0, so 0 leaves the category text empty.
			if (equipment.getCategory() > 0) {
				EquipmentCategory category = Helper_EquipmentCategory.getGroupForId(context, equipment.getCategory());

				if (category != null) {
					eq_category_t1.setText(category.getName());
				}
			}

			Employee_m empl = Helper_Employee.getEmployee(context, equipment.getOwner());
			if (empl != null) {
				// The owner is shown as "Surname, Firstname"; with no matching employee a single
				// space is shown.
				eq_owner_t1.setText(empl.getSurname() + ", " + empl.getFirstname());
			} else {
				eq_owner_t1.setText(" ");
			}



			// Photos are tried in order: <equipmentlistId>.jpg in the folder getPhotoPath gives
			// for 1, then <category>.jpg in its folder for 7, then the blank drawable. The last
			// two are tried only when the category record exists and its id is above 0, and any
			// exception leaves the image as the layout had it.
			try {
				ImageView picTheImage = (ImageView) row.findViewById(R.id.equipment_listview_element_table_photoid);
				String path = util_FileSystem.getPhotoPath(this.context, 1);

				File f = new File(path, equipment.getEquipmentlistId() + ".jpg");
				if (f.exists()) {
					// FileProvider needs a content URI for files in app storage; the authority
					// string must match a provider declared in the manifest, or getUriForFile
					// throws.
					Uri contentUri = FileProvider.getUriForFile(this.context, "com.tormevel.flexsummary", f);
					Glide.with(this.context).load(contentUri).into(picTheImage);
				}
				else {
					EquipmentCategory category = Helper_EquipmentCategory.getGroupForId(context, equipment.getCategory());
					if (category != null) {
						if (equipment.getCategory() > 0) {
							path = util_FileSystem.getPhotoPath(this.context, 7);
							f = new File(path, equipment.getCategory() + ".jpg");
							if (f.exists()) {
								Uri contentUri = FileProvider.getUriForFile(this.context, "com.tormevel.flexsummary", f);
								// Category photos skip both Glide caches, so a file replaced under
								// the same name is loaded fresh each time.
								Glide.with(this.context).load(contentUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
								.skipMemoryCache(true))
										.into(picTheImage);
							}
							else {
								Glide.with(this.context).load(R.drawable.ic_blank_eq).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
								.skipMemoryCache(true))
										.into(picTheImage);
							}
						}
					}
				}
			}
			catch (Exception e) {

			}

			// Only the stored row is deleted here; the equipments list is left unchanged, so what
			// the list shows afterwards depends on what the callback does.
			handle_edit.setTag(ir_equipment.getLocalId());
			handle_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Helper_UP_EIR_irequipment.deleteID(context,ir_equipment.getLocalId());
					notifyDataSetChanged();

					mAdapterCallback.onMethodCallback();
				}
			});


		}
		return row;
	}

	public interface AdapterCallback {
		void onMethodCallback();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Both entry points delegate here; the flag is the only difference between them.
		return getCustomView(position, convertView, parent, false);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		return (getCustomView(position, convertView, parent, true));
	}
}
