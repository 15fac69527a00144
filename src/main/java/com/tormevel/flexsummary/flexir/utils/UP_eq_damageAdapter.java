/*
 * Renders each incident equipment record as a list or drop-down row by joining it with stored
 * equipment, category and employee data, and lets the user remove it. getView and getDropDownView
 * both hand off to getCustomView, which finds the equipment by the record's equipment id, fills
 * the text fields, picks a preview image and wires the delete icon. A delete goes through the
 * upload helper, then the adapter redraws and the owner is told through AdapterCallback so it can
 * react to the removed record.
 */
package com.tormevel.flexsummary.flexir.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_irequipment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_irequipment;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class UP_eq_damageAdapter extends ArrayAdapter<UP_IR_irequipment> {

    Context context;
    int layoutElement;
    ArrayList<UP_IR_irequipment> equipments;
    int type;
    /**
     * Owner hook run after each delete; it is called without a null check, so a callback must be
     * supplied whenever rows can be tapped.
     */
    private UP_eq_damageAdapter.AdapterCallback mAdapterCallback;

    /**
     * A single no-argument notification, so the owner must re-read whatever data it needs after
     * being called.
     */
    public interface AdapterCallback {
        void onMethodCallback();
    }

    public UP_eq_damageAdapter(Context context, int layoutResourceId, ArrayList<UP_IR_irequipment> equipments,
                               UP_eq_damageAdapter.AdapterCallback callback) {
        super(context, layoutResourceId, equipments);
        this.equipments = equipments;
        this.context = context;
        this.layoutElement = layoutResourceId;
        this.type = type;
        this.mAdapterCallback = callback;
    }

    /**
     * Inflates a new row on every call from R.layout.edit_eq_item rather than the layout passed to
     * the constructor, and reads neither convertView nor the flag, so list and drop-down rows look
     * the same. When no equipment matches the record's equipment id, the row comes back with blank
     * fields and no delete handler.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean view) {
        final UP_IR_irequipment ir_equipment = equipments.get(position);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.edit_eq_item, parent, false);

        TextView tRegNo = row.findViewById(R.id.equipment_listview_element_table_category);
        TextView tCategory = row.findViewById(R.id.equipment_listview_element_table_assetno);
        TextView tAssetno = row.findViewById(R.id.equipment_listview_element_table_description);
        TextView tSerialno = row.findViewById(R.id.equipment_listview_element_table_owner);
        ImageView inc = row.findViewById(R.id.action_eq_delete);

        EquipmentList equipment = Helper_EquipmentListRealm.getEquipment(context, ir_equipment.getEquipmentid());

        if (equipment != null) {


            tCategory.setText(equipment.getAssetno());
            tAssetno.setText(equipment.getDescription());
            EquipmentCategory equipmentCategory = null;
            // A category id of zero or below counts as no category, so the first text view keeps
            // its inflated text.
            if (equipment.getCategory() > 0) {
                equipmentCategory = Helper_EquipmentCategory.getGroupForId(context, equipment.getCategory());

                if (equipmentCategory != null) {
                    tRegNo.setText(equipmentCategory.getName());
                }
            }

            // The owner is shown as "Surname, Firstname"; with no matching employee a single space
            // is set instead.
            Employee_m user = Helper_Employee.getEmployee(context, equipment.getOwner());

            if (user != null) {
                tSerialno.setText(user.getSurname() + ", " + user.getFirstname());
            } else
                tSerialno.setText(" ");

            // Any exception while finding or loading the picture is caught and ignored, leaving
            // the preview as inflated, and the row still gets its delete handler below.
            try {
                ImageView iPreview = row.findViewById(R.id.equipment_listview_element_table_photoid);
                File file;
                File root = new File(util_FileSystem.getPhotoPath(this.context, 1));
                // The equipment's own photo is named after its equipment list id, e.g. id 42 is
                // looked for as 42.jpg in the directory returned by getPhotoPath with argument 1.
                file = new File(root, equipment.getEquipmentlistId() + ".jpg");
                //if file name exists
                if (file.exists()) {
                    // getUriForFile needs this authority to match a FileProvider declared for the
                    // app and the file to lie under one of its paths; otherwise it throws and the
                    // catch skips the image.
                    Uri uriFile = FileProvider.getUriForFile(this.context, "com.tormevel.flexsummary", file);
                    Glide.with(context)
                            .load(uriFile)
                            .into(iPreview);
                }
                else {
                    // The category fallback runs only if the category lookup finds a group;
                    // otherwise nothing is loaded and the preview keeps its layout default.
                    if (Helper_EquipmentCategory.getGroupForId(context, equipment.getCategory()) != null) {

                        if (equipment.getCategory() > 0) {
                            File root2 = new File(util_FileSystem.getPhotoPath(this.context, 7));
                            // e.g. category 5 is looked for as 5.jpg under getPhotoPath with
                            // argument 7.
                            File file2 = new File(root2, equipment.getCategory() + ".jpg");
                            //if file name exists

                            if (file2.exists()) {
                                Uri uriFile = FileProvider.getUriForFile(this.context, "com.tormevel.flexsummary", file2);
                                // Category pictures bypass Glide's disk and memory caches, so each
                                // bind reads the file again and a replaced file under the same
                                // name shows its new content.
                                Glide.with(context)
                                        .load(uriFile)
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .centerCrop()
                                                .skipMemoryCache(true))

                                        .into(iPreview);
                            }
                            else {
                                // A known category with no picture file shows the blank equipment
                                // drawable, center-cropped like a category picture.
                                Glide.with(context)
                                        .load(R.drawable.ic_blank_eq)
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .centerCrop()
                                                .skipMemoryCache(true))

                                        .into(iPreview);

                            }
                        }
                    }

                }
            } catch (Exception e) {
            }

            inc.setTag(ir_equipment.getLocalId());
            inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removal is by the record's local id; afterwards the adapter redraws and then
                    // the owner callback runs, in that order.
                    Helper_UP_IR_irequipment.deleteID(context, ir_equipment.getLocalId());
                    notifyDataSetChanged();
                    mAdapterCallback.onMethodCallback();
                }
            });


        }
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
