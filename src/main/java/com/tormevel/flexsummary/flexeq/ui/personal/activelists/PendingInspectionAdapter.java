/*
 * Fills RecyclerView rows from a list of pending inspection uploads. The constructor resolves the
 * equipment photo folder and the stored connection state once, and every bind reuses them.
 * onBindViewHolder takes each entry's ids and looks up the inspector, the equipment, the scheduled
 * inspection, its master inspection and that master's frequency through helper calls. From these
 * it fills the row's text, photo and header colours. The edit and delete tags carry the entry's
 * local id, so click handlers elsewhere can find the record.
 */
package com.tormevel.flexsummary.flexeq.ui.personal.activelists;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class PendingInspectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Assigned by reference, not copied, so getItemCount and onBindViewHolder always read the
     * caller's current list, and that list must not be null.
     */
    ArrayList<UP_EQI_Inspection> pending ;
    /**
     * Folder returned by getPhotoPath for kind 1. Each equipment photo in it is named after the
     * equipment id, so id 42 is read from "42.jpg".
     */
    String fullPath = "";
    /**
     * Its light and dark colours are the fallback header and text colours for rows whose master
     * inspection has no frequency record.
     */
    ConnectionState cState;

    public PendingInspectionAdapter(Context context, ArrayList<UP_EQI_Inspection> pending ) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.pending = pending;
        fullPath = util_FileSystem.getPhotoPath(context, 1);
        cState = util_Persist.retrieveConnectionState(context);
    }
    @Override
    public int getItemCount() {
        return pending.size();
    }

    /**
     * Holds the views found once per inflated row, so a recycled row skips the findViewById calls
     * when it is bound again.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView vInspectionNumber;
        TextView vInspecionType;
        TextView vDate;
        TextView vTime, vStatus, vAssetNo, vAssetName, vOperator;
        ImageView vPicture;
        LinearLayout vheader;
        TextView tDelete, tEdit;

        public MyViewHolderChild(View itemView) {
            super(itemView);

            vAssetNo = itemView.findViewById(R.id.inspection_id);

            vOperator =  itemView.findViewById(R.id.title_operator);
            // vTime is taken from the date-label view and vDate from the time-label view. Below,
            // vDate shows the due date and vTime the due or overdue word.
            vTime =  itemView.findViewById(R.id.title_date_label);
            vDate =  itemView.findViewById(R.id.title_time_label);
            vInspecionType =  itemView.findViewById(R.id.title_inspection_type);
            vInspectionNumber =  itemView.findViewById(R.id.inspection_number);
            vPicture =  itemView.findViewById(R.id.equipment_listview_element_table_photoid);
            vStatus =  itemView.findViewById(R.id.status_value);
            vAssetName =  itemView.findViewById(R.id.asset_name);
            vheader =  itemView.findViewById(R.id.header_layout);
            tDelete =  itemView.findViewById(R.id.active_delete_tag);
            tEdit =  itemView.findViewById(R.id.active_edit_tag);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.list_inspection_pending_new, parent, false);
        return new MyViewHolderChild(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolderChild.
        MyViewHolderChild myViewHolderChild = (MyViewHolderChild) holder;
        final UP_EQI_Inspection activeListCollection = pending.get(position);
        // A null entry skips all binding, and the recycled views keep whatever the last bound row
        // put in them.
        if (activeListCollection != null) {
        // The tags carry the local id, not the adapter position, so a click still names the right
        // record after the list shifts.
        myViewHolderChild.tEdit.setTag(activeListCollection.getLocalId());
        myViewHolderChild.tDelete.setTag(activeListCollection.getLocalId());
        // A company above 0 makes the inspector id refer to a subcontractor employee, and
        // otherwise to a staff employee. In either case an inspector of 0 or less, or no record
        // found, shows the unknown string. A record found shows "Surname, Firstname", so Ann Smith
        // appears as "Smith, Ann".
        if (activeListCollection.getCompany() > 0) {
            if (activeListCollection.getInspector() > 0) {
                SubEmployee_m subemployeem = Helper_SubEmployee.getSubemployee(context, activeListCollection.getInspector());
                if (subemployeem != null) {
                    myViewHolderChild.vOperator.setText(subemployeem.getSurname() + ", " + subemployeem.getFirstname());
                } else {
                    myViewHolderChild.vOperator.setText(context.getResources().getString(R.string.PX_unknown));
                }
            } else {
                myViewHolderChild.vOperator.setText(context.getResources().getString(R.string.PX_unknown));
            }
        } else {
            if (activeListCollection.getInspector() > 0) {
                Employee_m employeeM = Helper_Employee.getEmployee(context, activeListCollection.getInspector());
                if (employeeM != null) {
                    myViewHolderChild.vOperator.setText(employeeM.getSurname() + ", " + employeeM.getFirstname());
                } else {
                    myViewHolderChild.vOperator.setText(context.getResources().getString(R.string.PX_unknown));
                }
            } else {
                myViewHolderChild.vOperator.setText(context.getResources().getString(R.string.PX_unknown));
            }
        }
        // When no equipment matches eqid, the photo, asset name and asset number are left
        // untouched.
        EquipmentList equipmentlist = Helper_EquipmentListRealm.getEquipment(context, activeListCollection.getEqid());
        if (equipmentlist != null) {
            // The image falls back in three steps: the equipment's own photo, then the category
            // photo named "<category>.jpg" in the kind 7 folder, then the blank equipment
            // drawable. Caching is off in both memory and disk, so a photo file rewritten under
            // the same name is read again and not served from a cache.
            File photoFile = new File(fullPath, equipmentlist.getEquipmentlistId() + ".jpg");
            if (photoFile.exists()) {
                // FileProvider only gives a URI when this authority matches a provider declared in
                // the manifest, and the file sits under one of its configured paths.
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photoFile);
                Glide.with(context)
                        .load(imageUri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(myViewHolderChild.vPicture);
            }
            else {
                // A category of 0 or less has no category photo, so it goes straight to the blank
                // drawable.
                if (equipmentlist.getCategory() > 0) {
                    String categoryPhotoPath = util_FileSystem.getPhotoPath(context, 7);
                    File categoryfile = new File(categoryPhotoPath, equipmentlist.getCategory() + ".jpg");

                    if (categoryfile.exists()) {
                        Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", categoryfile);
                        Glide.with(context)
                                .load(imageUri)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(myViewHolderChild.vPicture);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_blank_eq)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(myViewHolderChild.vPicture);
                    }
                }
                else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(myViewHolderChild.vPicture);
                }
            }
            // An empty name falls back to the description.
            if (!equipmentlist.getName().equalsIgnoreCase(""))
                myViewHolderChild.vAssetName.setText(equipmentlist.getName());
            else
                myViewHolderChild.vAssetName.setText(equipmentlist.getDescription());

            try {
                // The option EQ__ID set to "1" shows the serial number, and any other value shows
                // the asset number. An empty or null value leaves the field as it was. Any
                // exception in this step is caught and leaves the asset number unchanged.
                if (Helper_FlexOption.getID(context, "EQ__ID").equalsIgnoreCase("1")) {
                    if (equipmentlist.getSerialno() != null && !equipmentlist.getSerialno().equalsIgnoreCase(""))
                        myViewHolderChild.vAssetNo.setText(equipmentlist.getSerialno() + "");
                } else {
                    if (equipmentlist.getAssetno() != null && !equipmentlist.getAssetno().equalsIgnoreCase(""))
                        myViewHolderChild.vAssetNo.setText(equipmentlist.getAssetno() + "");
                }
            } catch (Exception e) {

            }
        }

        // The scheduled inspection is found by iid. Without it, the date, status label, inspection
        // number, type and header colours are all left as they were.
        Equipment_Inspections equipmentinspection = Helper_Equipment_Inspections.getID(context, activeListCollection.getIid());
        if (equipmentinspection != null) {
            // A due date of 0 or less skips both the date text and the due or overdue label.
            if (equipmentinspection.getDuedate() > 0) {
                myViewHolderChild.vDate.setText(util_Date.getDatePHP(equipmentinspection.getDuedate(), "", false));
                Drawable icon = context.getResources().getDrawable(R.drawable.icon_connection_large);
                // due date is in seconds
                if (equipmentinspection.getDuedate()*1000L < System.currentTimeMillis()){
                    // The due date is multiplied by 1000 and compared in long arithmetic. For
                    // example, 1,700,000,000 s becomes 1,700,000,000,000 ms, and if the current
                    // time is later, the row reads overdue.
                    myViewHolderChild.vTime.setText(context.getResources().getString(R.string.PX_overdue));
                    icon.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.class_bad), PorterDuff.Mode.MULTIPLY));
                }
                else {
                    myViewHolderChild.vTime.setText(context.getResources().getString(R.string.PX_due));
                    icon.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.class_good), PorterDuff.Mode.MULTIPLY));
                }
            }
            // Appending "" turns the number into a String. That matters because setText with a
            // bare int would be read as a string resource id.
            myViewHolderChild.vInspectionNumber.setText(equipmentinspection.getInspection_number() + "");
            // The master is found by the inspection's typeid, and the frequency by the master's
            // frequency id. The frequency's colour strings go through Color.parseColor, which
            // accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
            // on anything else.
            Equipment_MasterInspections masterinspection = Helper_EquipmentInspections_Master.getID(context, equipmentinspection.getTypeid());
            if (masterinspection != null) {
                myViewHolderChild.vInspecionType.setText(masterinspection.getTitle());
                Equipment_MasterFrequency masterfrequency =
                        Helper_EquipmentFrequency.getID(context,
                                masterinspection.getFrequency());
                if (masterfrequency != null) {
                    myViewHolderChild.vheader.setBackgroundColor(Color.parseColor(masterfrequency.getBackground()));
                    myViewHolderChild.vInspectionNumber.setTextColor(Color.parseColor(masterfrequency.getFontcolor()));
                    myViewHolderChild.vDate.setTextColor(Color.parseColor(masterfrequency.getFontcolor()));
                    myViewHolderChild.vTime.setTextColor(Color.parseColor(masterfrequency.getFontcolor()));
                }
                else {
                    // With no frequency record, the header and text use the connection state's
                    // light and dark colours.
                    myViewHolderChild.vheader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    myViewHolderChild.vInspectionNumber.setTextColor(Color.parseColor(cState.getColour_dark()));
                    myViewHolderChild.vDate.setTextColor(Color.parseColor(cState.getColour_dark()));
                    myViewHolderChild.vTime.setTextColor(Color.parseColor(cState.getColour_dark()));
                }
            }
        }

        }
    }

}
