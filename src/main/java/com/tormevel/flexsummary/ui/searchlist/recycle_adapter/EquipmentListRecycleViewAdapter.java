/*
 * Binds a list of EquipmentList records to rows of R.layout.equipment_layout, one row per record
 * in list order. Each bind fills in the identifier and picks a circular photo from an equipment
 * file, a category file or a placeholder. It also looks up the category for its name and header
 * colour, sets a status shape from the active flag and resolves the owner's name. The connection
 * state is read once when the adapter is built and supplies the fallback header colour. A row tap
 * hands the record to EquipmentAdapterListener and then rebinds every row.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.List;

public class EquipmentListRecycleViewAdapter extends RecyclerView.Adapter<EquipmentListRecycleViewAdapter.ViewHolder> {
    private Context context;
    private List<EquipmentList> equipmentLists;
    private EquipmentAdapterListener listener;
    /**
     * Loaded once in the constructor and not reloaded afterwards; its light colour is parsed
     * whenever a category has no usable background.
     */
    ConnectionState cState;

    /**
     * Receives the record of a tapped row; it is called before the adapter rebinds its rows.
     */
    public interface EquipmentAdapterListener {
        void onEquipmentSelected(EquipmentList contactsList);
    }

    public EquipmentListRecycleViewAdapter(Context context, List<EquipmentList> contactsList, EquipmentAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        // The list is kept by reference, so getItemCount and every bind read whatever the caller's
        // list holds at that moment; after changing it, the caller must call a notify method.
        this.equipmentLists = contactsList;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Looks up every row view once when the row is created, so binds only set values on cached
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imgView;
        TextView eqStatus;
        TextView assetNo;
        TextView owner;
        TextView category;
        LinearLayout header;
        ImageView title_from_to_dots;

        public ViewHolder(View view) {
            super(view);
            category = (TextView) view.findViewById(R.id.equipment_listview_category);
            assetNo = (TextView) view.findViewById(R.id.equipment_listview_element_table_assetno);
            name = (TextView) view.findViewById(R.id.equipment_listview_element_table_description);
            owner = (TextView) view.findViewById(R.id.equipment_listview_element_table_owner);
            imgView = (ImageView) view.findViewById(R.id.equipment_listview_element_table_photoid);
            eqStatus = (TextView) view.findViewById(R.id.equipment_listview_element_status);
            header = (LinearLayout) view.findViewById(R.id.header_layout);
            title_from_to_dots = view.findViewById(R.id.title_from_to_dots);
            // The gray multiply filter is applied once per created row and stays in place across
            // rebinds.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.equipment_layout, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EquipmentList contact = equipmentLists.get(position);

        // The field is cleared before the lookup so a recycled row never keeps a previous record's
        // number. If the option lookup throws, including when it returns null, the exception is
        // swallowed and the field stays empty.
        try {
            // The "EQ__ID" option picks the identifier: "1" shows the serial number and any other
            // value shows the asset number. A null or empty identifier leaves the field empty.
            holder.assetNo.setText("");
            String isSerial = Helper_FlexOption.getID(context, "EQ__ID");
            if (isSerial.equalsIgnoreCase("1")) {
                if (contact.getSerialno() != null && !contact.getSerialno().equalsIgnoreCase("")) {
                    holder.assetNo.setText(contact.getSerialno());
                }
            } else {
                if (contact.getAssetno() != null && !contact.getAssetno().equalsIgnoreCase("")) {
                    holder.assetNo.setText(contact.getAssetno());
                }
            }
        } catch (Exception e) {

        }
        holder.imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //Equipment photo, else category photo, else placeholder
        String mrootpath = util_FileSystem.getPhotoPath(context, 1);
        File mpath = new File(mrootpath, contact.getEquipmentlistId() + ".jpg");
        if (mpath.exists()) {
            // getUriForFile only accepts files under paths configured for this provider authority,
            // and Glide loads the resulting content URI. Disk and memory caching are turned off,
            // so each bind reads the current file.
            Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mpath);
            Glide.with(context).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
        } else {
            String crootpath = util_FileSystem.getPhotoPath(context, 7);
            File cpath = new File(crootpath, contact.getCategory() + ".jpg");
            if (cpath.exists()) {
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", cpath);
                Glide.with(context).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
            } else {
                Glide.with(context).load(R.drawable.ic_blank_eq).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
            }
        }

        // When no category matches, neither the category text nor the header background is set for
        // this bind.
        EquipmentCategory cat = Helper_EquipmentCategory.getGroupForId(context, contact.getCategory());
        if (cat != null) {
            holder.category.setText("" + cat.getName());
            if (cat.getBackground() != null && !cat.getBackground().equalsIgnoreCase("")) {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" or a named colour. Any
                    // other string throws and falls back to the light colour of the stored state,
                    // just as an empty or null background does.
                    holder.header.setBackgroundColor(Color.parseColor(cat.getBackground()));
                } catch (Exception ex) {
                    holder.header.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    ex.printStackTrace();
                }
            } else {
                holder.header.setBackgroundColor(Color.parseColor(cState.getColour_light()));
            }
        }

        try {
            // Failures while building the status background are only printed, and the row keeps
            // whatever background it had.
            holder.eqStatus.setBackground(EquipmentStatus.getStatusShapeColor(context, contact.getActive()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Employee_m owner = Helper_Employee.getEmployee(context, contact.getOwner());
        // Names are shown as "Surname, Firstname"; a missing owner gets a single space so a
        // recycled row does not keep the last owner.
        if (owner != null)
            holder.owner.setText(owner.getSurname() + ", " + owner.getFirstname());
        else
            holder.owner.setText(" ");
        holder.name.setText(contact.getName());
        // The tag records the position at bind time. The click handler reads it back, passes that
        // record to the listener and then rebinds all rows, which rewrites every tag.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                listener.onEquipmentSelected(equipmentLists.get(position));
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return equipmentLists.size();
    }
}
