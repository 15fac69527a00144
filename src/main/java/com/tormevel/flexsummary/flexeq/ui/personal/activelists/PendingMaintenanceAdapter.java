/*
 * Binds a list of pending maintenance upload records to RecyclerView rows. Each row shows the
 * operator, an equipment photo and name, the asset or serial number, the start date with a due or
 * overdue label, the operation number and the maintenance type. The constructor reads the
 * equipment photo folder and the connection state once. onBindViewHolder then resolves each record
 * through helper lookups (employee or subcontractor, equipment, maintenance, master maintenance,
 * frequency) and writes into the views cached by MyViewHolderChild. Header and text colours start
 * from the connection state, may be replaced by frequency colours, and are finally replaced by the
 * type-99 rule.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class PendingMaintenanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list, kept as the reference the caller passed in; the adapter does not change it, so
     * after the caller changes it the usual RecyclerView notify methods are needed for the rows to
     * follow.
     */
    ArrayList<UP_EQM_Maintenance> pending;
    /**
     * Read once in the constructor; its light and dark colours are the default header and text
     * colours for every row.
     */
    ConnectionState cState;

    /**
     * Folder holding equipment photos named by equipment list id, resolved once here rather than
     * on every bind.
     */
    String fullPath = "";


    public PendingMaintenanceAdapter(Context mContext, ArrayList<UP_EQM_Maintenance> pending) {
        inflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.pending = pending;
        fullPath = util_FileSystem.getPhotoPath(mContext, 1);

        cState = util_Persist.retrieveConnectionState(mContext);
    }

    @Override
    public int getItemCount() {
        // A null entry still counts as a row; onBindViewHolder leaves that row's views as they
        // are.
        return pending.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_inspection_pending_new, parent, false);
        return new PendingMaintenanceAdapter.MyViewHolderChild(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MyViewHolderChild.
        PendingMaintenanceAdapter.MyViewHolderChild vhItem = (PendingMaintenanceAdapter.MyViewHolderChild) holder;
        UP_EQM_Maintenance model = pending.get(position);
        if (model != null) {

            // Both action views carry the record's local id as their tag, so code reading either
            // view's tag can tell which record the row belongs to.
            vhItem.tEdit.setTag(model.getLocalId());
            vhItem.tDelete.setTag(model.getLocalId());

            // A company above zero means the operator id is looked up among subcontractor
            // employees, otherwise among employees. An operator of zero or less, or one with no
            // record, shows PX_unknown.
            vhItem.vOperator.setText(context.getResources().getString(R.string.PX_unknown));
            if (model.getCompany() > 0) {
                if (model.getOperator() > 0) {
                    SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, model.getOperator());
                    if (subemployee != null)
                        vhItem.vOperator.setText(subemployee.getSurname() + ", " + subemployee.getFirstname());
                }
            } else {
                if (model.getOperator() > 0) {
                    Employee_m employee = Helper_Employee.getEmployee(context, model.getOperator());
                    if (employee != null)
                        vhItem.vOperator.setText(employee.getSurname() + ", " + employee.getFirstname());
                }
            }


            // Cleared first because recycled rows keep the previous record's text. It stays empty
            // if the equipment is missing, the chosen number is blank, or the number lookup
            // throws.
            vhItem.vAssetNo.setText("");
            EquipmentList e = Helper_EquipmentListRealm.getEquipment(context, model.getEqid());
            if (e != null) {
                Uri photoURI;
                // Photos are tried in order: the equipment's own <id>.jpg, then <category>.jpg
                // from the category photo folder when the category is above zero, then the blank
                // equipment drawable. For example, equipment 42 in category 3 with no 42.jpg but
                // an existing 3.jpg shows the category picture.
                File f1 = new File(fullPath, e.getEquipmentlistId() + "" + ".jpg");
                if (f1.exists()) {
                    // Files reach Glide as content URIs from FileProvider. The authority must
                    // match a provider declared for the app whose paths cover this folder, or
                    // getUriForFile throws.
                    photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f1);

                    // Both Glide caches are off, so a photo replaced on disk under the same name
                    // shows its new content instead of a cached copy.
                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true))
                            .into(vhItem.vPicture);
                } else if (e.getCategory() > 0) {
                    String fullPath1 = util_FileSystem.getPhotoPath(context, 7);
                    File f2 = new File(fullPath1, e.getCategory() + "" + ".jpg");
                    if (f2.exists()) {

                        photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f2);

                        Glide.with(context)
                                .load(photoURI)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true))
                                .into(vhItem.vPicture);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_blank_eq)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache( true ))
                                .into(vhItem.vPicture);
                    }
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache( true ))
                            .into(vhItem.vPicture);
                }

                // A blank name falls back to the description.
                if(!e.getName().equalsIgnoreCase("")) {
                    vhItem.vAssetName.setText(e.getName());
                }else {
                    vhItem.vAssetName.setText(e.getDescription());
                }

                // The flex option EQ__ID set to "1" selects the serial number; any other value
                // selects the asset number. A null or blank number leaves the field empty, and any
                // exception here is swallowed with the same result.
                try {
                    if (Helper_FlexOption.getID(context, "EQ__ID").equalsIgnoreCase("1") ) {
                        if(e.getSerialno() !=null && !e.getSerialno().equalsIgnoreCase(""))
                            vhItem.vAssetNo.setText("" + e.getSerialno());
                    } else {
                        if(e.getAssetno() !=null && !e.getAssetno().equalsIgnoreCase(""))
                            vhItem.vAssetNo.setText("" +e.getAssetno());
                    }
                } catch (Exception ignore) {
                }

            } else {
                // No equipment record: the blank drawable is loaded so a recycled row does not
                // keep the previous record's picture.
                Glide.with(context)
                        .load(R.drawable.ic_blank_eq)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache( true ))
                        .into(vhItem.vPicture);
            }

            // Date, status text and default colours are reset before the maintenance lookup. A row
            // whose maintenance record is missing therefore shows no date and the connection-state
            // colours, not leftovers from a recycled row.
            vhItem.vDate.setText("");
            vhItem.vTime.setText("");
            vhItem.vheader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
            vhItem.vInspectionNumber.setTextColor(Color.parseColor(cState.getColour_dark()));
            vhItem.vDate.setTextColor(Color.parseColor(cState.getColour_dark()));
            vhItem.vTime.setTextColor(Color.parseColor(cState.getColour_dark()));
            Equipment_Maintenance dm = Helper_Equipment_Maintenance.getID(context, model.getMid());
            if (dm != null ) {

                // A start date of zero or less leaves both date and status text empty.
                if(dm.getStartdate() > 0) {
                    vhItem.vDate.setText(util_Date.getDatePHP(dm.getStartdate(), "", false));
                    Drawable yourDrawable2;

                    yourDrawable2 = context.getResources().getDrawable(R.drawable.icon_connection_large);

                    // The start date is multiplied by 1000 before it is compared with
                    // System.currentTimeMillis(), so it is counted in seconds. A start before now
                    // shows the overdue label with the class_bad tint; otherwise it shows due with
                    // class_good. For example, a start of 1000 becomes 1,000,000 ms, which is
                    // earlier than now, so that row shows overdue.
                    if (dm.getStartdate() * 1000 < System.currentTimeMillis()) {
                        vhItem.vTime.setText(context.getResources().getString(R.string.PX_overdue));
                        yourDrawable2.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.class_bad), PorterDuff.Mode.MULTIPLY));
                    } else {
                        vhItem.vTime.setText(context.getResources().getString(R.string.PX_due));
                        yourDrawable2.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.class_good), PorterDuff.Mode.MULTIPLY));
                    }

                }
                vhItem.vInspectionNumber.setText(dm.getOperation_number() + "");

                // The type id leads to the master maintenance record for the title, and that
                // record's frequency supplies the header and text colours. Without a frequency
                // record the connection-state defaults are applied again.
                Equipment_MasterMaintenance mm = Helper_EquipmentMaintenance_Master.getID(context,dm.getTypeid());
                if (mm != null){
                    vhItem.vInspecionType.setText(mm.getTitle());
                    Equipment_MasterFrequency mf = Helper_EquipmentFrequency.getID(context,mm.getFrequency());
                    if ( mf != null){
                        vhItem.vheader.setBackgroundColor(Color.parseColor(mf.getBackground()));
                        vhItem.vInspectionNumber.setTextColor(Color.parseColor(mf.getFontcolor()));
                        vhItem.vDate.setTextColor(Color.parseColor(mf.getFontcolor()));
                        vhItem.vTime.setTextColor(Color.parseColor(mf.getFontcolor()));
                    }else{
                        vhItem.vheader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                        vhItem.vInspectionNumber.setTextColor(Color.parseColor(cState.getColour_dark()));
                        vhItem.vDate.setTextColor(Color.parseColor(cState.getColour_dark()));
                        vhItem.vTime.setTextColor(Color.parseColor(cState.getColour_dark()));
                    }
                }

                // Checked last so that type 99 overrides any frequency colours. It shows the
                // PX_add_hoc label on the add_hoc header colour with white text.
                if (dm.getTypeid()==99) {
                    vhItem.vInspecionType.setText(context.getResources().getString(R.string.PX_add_hoc));
                    vhItem.vheader.setBackgroundColor(context.getResources().getColor(R.color.add_hoc));
                    vhItem.vInspectionNumber.setTextColor(context.getResources().getColor(R.color.white));
                    vhItem.vTime.setTextColor(context.getResources().getColor(R.color.white));
                    vhItem.vDate.setTextColor(context.getResources().getColor(R.color.white));
                }
                }
            }
        }


    /**
     * Holds each row's views, looked up once when the row is created so that binding does not
     * search the layout again.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {

        TextView vAssetNo;
        TextView vOperator;
        TextView vTime;
        TextView vDate;
        TextView vInspecionType;
        TextView vInspectionNumber;
        ImageView vPicture;
        TextView vStatus;
        TextView vAssetName;
        LinearLayout vheader;
        TextView tDelete;
        TextView tEdit;

        public MyViewHolderChild(View itemView) {
            super(itemView);

            vAssetNo = itemView.findViewById(R.id.inspection_id );
            vOperator = itemView.findViewById(R.id.title_operator);
            vTime = itemView.findViewById(R.id.title_date_label);
            vDate = itemView.findViewById(R.id.title_time_label);
            vInspecionType = itemView.findViewById(R.id.title_inspection_type);
            vInspectionNumber = itemView.findViewById(R.id.inspection_number);
            vPicture = itemView.findViewById(R.id.equipment_listview_element_table_photoid);
            vStatus = itemView.findViewById(R.id.status_value);
            vAssetName = itemView.findViewById(R.id.asset_name);
            vheader = itemView.findViewById(R.id.header_layout);
            tDelete = itemView.findViewById(R.id.active_delete_tag);
            tEdit = itemView.findViewById(R.id.active_edit_tag);


        }
    }
}
