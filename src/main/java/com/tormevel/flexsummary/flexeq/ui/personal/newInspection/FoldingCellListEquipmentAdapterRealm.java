/*
 * Binds Realm equipment rows to folding cells in a list, one cell per row. The set of unfolded
 * positions is the only state kept across binds: registerToggle, registerFold and registerUnfold
 * change it, and getView reads it to fold or unfold each cell. A tap on a cell reloads the
 * work-order, inspection and maintenance counts before calling the open listener with the
 * position. The other buttons call their listeners with the equipment list id. Header colours come
 * from the equipment category, falling back to the connection-state colours. The photo is the
 * equipment's own image, else its category image, else a blank icon.
 */
package com.tormevel.flexsummary.flexeq.ui.personal.newInspection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.ramotion.foldingcell.FoldingCell;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Adapter over a Realm result set. getItem reads straight from those results, so every lookup in
 * getView works on the current Realm data.
 */
public class FoldingCellListEquipmentAdapterRealm extends ArrayAdapter<DATA_EQ_list> {

    /**
     * Holds list positions, not equipment ids. If the results are reordered or filtered, the
     * unfolded state stays with the position, not the item.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Static, so all instances share one context and each new adapter replaces it. Every helper
     * lookup, resource read and Glide load in getView goes through this value.
     */
    static Context mContext;
    /**
     * Read once in the constructor. Its dark and light colours are the fallbacks whenever a
     * category gives no usable colour.
     */
    ConnectionState cState;
    /**
     * Instance field, but it is reassigned on every getView call and only read within that same
     * call.
     */
    EquipmentCategory cat;
    private OnWoClickListener onWoClickListener;
    private OnInspectionClickListener onInspectClickListener;
    private OnOpenClickListener onOpenClickListener;
    private OnMaintenanceClickListener onMaintenanceClickListener;
    private OStartClickListener onImageClickListener;
    int filterType;

    /**
     * Resource id 0 is passed because getView inflates R.layout.cell_equipment itself and never
     * uses the base adapter's layout.
     */
    public FoldingCellListEquipmentAdapterRealm(Context context, RealmResults<DATA_EQ_list> objects, OStartClickListener _onImageClickListener, OnWoClickListener _onWoClickListener, OnInspectionClickListener _onInspectClickListener, OnOpenClickListener _onOpenClickListener, OnMaintenanceClickListener _onMaintenanceClickListener, int _filterType){

        super(context, 0, objects);
        mContext = context;
        onImageClickListener = _onImageClickListener;
        onInspectClickListener = _onInspectClickListener;
        onWoClickListener = _onWoClickListener;
        onOpenClickListener = _onOpenClickListener;
        onMaintenanceClickListener = _onMaintenanceClickListener;
        // The connection state is captured here only. Colour changes made later show up only in a
        // newly built adapter.
        cState = util_Persist.retrieveConnectionState(mContext);
        filterType = _filterType;
        Drawable img = mContext.getResources().getDrawable(R.drawable.icon_connection_large);
        try {
            img.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Inflates a cell and its holder, or reuses a recycled one. It then applies the stored fold
     * state, binds the category colours, the identifier, the name, the owner, the photo and the
     * status. Last, it rewires every click listener for the current item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get item for selected view
        final DATA_EQ_list item = getItem(position);
        // if cell is exists - reuse it, if not - create the new one from resource
        final ViewHolder holder;
        // The cast assumes the list only hands back views this adapter inflated. Any other view
        // type would throw ClassCastException.
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            holder = new ViewHolder();
            cell = (FoldingCell) LayoutInflater.from(getContext()).inflate(R.layout.cell_equipment, parent, false);
            cell.setClipToPadding(true);
            cell.setClipChildren(true);
            holder.category = (TextView) cell.findViewById(R.id.equipment_listview_category);
            holder.assetNo = (TextView) cell.findViewById(R.id.equipment_listview_element_table_assetno);
            holder.assetNo2 = (TextView) cell.findViewById(R.id.inspection_id_title);
            holder.descript = (TextView) cell.findViewById(R.id.equipment_listview_element_table_description);
            holder.owner = (TextView) cell.findViewById(R.id.equipment_listview_element_table_owner);
            holder.imgView = (ImageView) cell.findViewById(R.id.equipment_listview_element_table_photoid);
            holder.imgHeader = (ImageView) cell.findViewById(R.id.head_image);
            holder.vStart = (ImageView) cell.findViewById(R.id.start);

            holder.header = (LinearLayout) cell.findViewById(R.id.header_layout);
            holder.header2 = (RelativeLayout) cell.findViewById(R.id.header_layout_content);

            holder.layoutWo = (RelativeLayout) cell.findViewById(R.id.layout_task);
            holder.layoutInspection = (RelativeLayout) cell.findViewById(R.id.layout_inspection);
            holder.layoutMaintenance = (RelativeLayout) cell.findViewById(R.id.layout_maintenance);

            holder.tStatus = (TextView) cell.findViewById(R.id.equipment_listview_element_status);

            holder.wo = (TextView)  cell.findViewById(R.id.task_due);
            holder.inspection = (TextView) cell.findViewById(R.id.inspection_due);
            holder.inspectionOpen = (ImageView) cell.findViewById(R.id.inspection_due_open);
            holder.woOpen = (ImageView) cell.findViewById(R.id.task_due_open);

            holder.maintenanceOpen = (ImageView) cell.findViewById(R.id.maintenance_due_open);
            holder.maintenance = (TextView) cell.findViewById(R.id.maintenance_due);
            holder.start = (TextView) cell.findViewById(R.id.content_request_btn);
            holder.title_from_to_dots = (ImageView) cell.findViewById(R.id.title_from_to_dots);
            // The dots icon is tinted once when the view is inflated. Recycled cells keep that
            // tint.
            holder.title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));

            // Rounded green background for the start button, with a 20-pixel corner radius. It is
            // built per inflated cell, so cells never share one drawable instance.
            GradientDrawable r = new GradientDrawable();
            r.setCornerRadius(20);
            r.setColor(mContext.getResources().getColor(R.color.green));

            holder.start.setBackground(r);

            // binding view parts to view holder
            cell.setTag(holder);
        } else {
            // fold or unfold the reused cell to match its stored state
            if (unfoldedIndexes.contains(position)) {
                cell.unfold(true);
            } else {
                cell.fold(true);
            }
            // The holder comes from the tag set when this cell was first inflated.
            holder = (ViewHolder) cell.getTag();
        }

        // A null item returns the cell without binding anything. A recycled view then still shows
        // the previous row's content.
        if (null == item) {
            return cell;
        }

        // Final copy of the holder so the anonymous click listener below can capture it.
        final ViewHolder viewHolder = holder;


        // Set again on every bind, so the listener always refers to this bind's item and position.
        // The counts are refreshed before onOpenClick, so they are current by the time the
        // listener acts.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list counts as zero. For example, three open orders give "3  " plus the
                // tasks-due text.
                ArrayList openOrders = Helper_WorkOrder.getOpenOrdersForAsset(mContext, item.getEquipmentlistId(), false);
                if (openOrders != null){
                    viewHolder.wo.setText(openOrders.size() + "  " + mContext.getResources().getString(R.string.PX_tasks_due));
                }
                else{
                    viewHolder.wo.setText("0  " + mContext.getResources().getString(R.string.PX_tasks_due));
                }

                ArrayList inspections = Helper_Equipment_Inspections.getActiveInspections(mContext, item.getEquipmentlistId());
                if (inspections != null){
                    viewHolder.inspection.setText(inspections.size() + "  " + mContext.getResources().getString(R.string.PX_inspections_due));
                }
                else{
                    viewHolder.inspection.setText("0  " + mContext.getResources().getString(R.string.PX_inspections_due));
                }

                ArrayList maintenance = Helper_Equipment_Maintenance.getActiveMaintenanceForEquipment(mContext, item.getEquipmentlistId());
                if (maintenance != null){
                    // The non-zero maintenance text uses one space before the label, while the
                    // zero case and the other two counts use two.
                    viewHolder.maintenance.setText( maintenance.size() + " " + mContext.getResources().getString(R.string.PX_maintenance_due));
                }
                else{
                    viewHolder.maintenance.setText("0  " + mContext.getResources().getString(R.string.PX_maintenance_due));
                }

                onOpenClickListener.onOpenClick(v, position);
            }
        });

        // Counts are queried only for cells already unfolded, so folded rows skip the three
        // database lookups while scrolling.
        if (unfoldedIndexes.contains(position)) {
            cell.unfold(true);

            ArrayList openOrders = Helper_WorkOrder.getOpenOrdersForAsset(mContext, item.getEquipmentlistId(), false);
            if (openOrders != null){
                holder.wo.setText(openOrders.size() + "  " + mContext.getResources().getString(R.string.PX_tasks_due));
            }
            else{
                holder.wo.setText("0  " + mContext.getResources().getString(R.string.PX_tasks_due));
            }

            ArrayList inspections = Helper_Equipment_Inspections.getActiveInspections(mContext, item.getEquipmentlistId());
            if (inspections != null){
                holder.inspection.setText(inspections.size() + "  " + mContext.getResources().getString(R.string.PX_inspections_due));
            }
            else{
                holder.inspection.setText("0  " + mContext.getResources().getString(R.string.PX_inspections_due));
            }

            ArrayList maintenance = Helper_Equipment_Maintenance.getActiveMaintenanceForEquipment(mContext, item.getEquipmentlistId());
            if (maintenance != null){
                holder.maintenance.setText( maintenance.size() + " " + mContext.getResources().getString(R.string.PX_maintenance_due));
            }
            else{
                holder.maintenance.setText("0  " + mContext.getResources().getString(R.string.PX_maintenance_due));
            }

        } else {
            cell.fold(true);
        }

        // Looked up per bind from the item's category id. When it returns null, the whole block is
        // skipped: the category text and colours keep whatever the reused view last showed.
        cat = Helper_EquipmentCategory.getGroupForId(mContext, item.getCategory());

        if ( cat != null){
            // When the category text view is missing, the light and dark connection colours are
            // applied unconditionally instead.
            if ( holder.category != null){
                holder.category.setText(cat.getName());

                try{
                    // Only 7-character values such as "#1A2B3C" are used; "#AARRGGBB" or an empty
                    // value take the fallback. Color.parseColor throws on a malformed 7-character
                    // string, and the catch then applies the fallback. That fallback parse is not
                    // itself guarded.
                    if ( (cat.getBackground() != null) && (! cat.getBackground().equalsIgnoreCase("")) && (cat.getBackground().length() == 7)  ){
                        holder.header.setBackgroundColor(Color.parseColor(cat.getBackground()));
                        holder.header2.setBackgroundColor(Color.parseColor(cat.getBackground()));

                    }
                    else{
                        holder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                        holder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    }
                }
                catch (Exception e){
                    holder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    holder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }

                try{
                    // Same rule as the background: a 7-character font colour is applied to both
                    // identifier views, anything else uses the light connection colour.
                    if ( (cat.getFont() != null) && (! cat.getFont().equalsIgnoreCase("")) && (cat.getFont().length() == 7)  ){
                        holder.assetNo.setTextColor(Color.parseColor(cat.getFont()));
                        holder.assetNo2.setTextColor(Color.parseColor(cat.getFont()));

                    }
                    else{
                        holder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                        holder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));
                    }
                }

                catch (Exception e){
                    holder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                    holder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));
                }
            }

            else{
                holder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                holder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));

                holder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                holder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

            }

        }

        try {
            // An "EQ__ID" option of "1" shows the serial number, and any other value shows the
            // asset number. If the option lookup throws, for example on a null result, the catch
            // falls back to the asset number. An empty chosen value leaves the previous text in
            // place.
            if ( ( ( Helper_FlexOption.getID(mContext, "EQ__ID")).equalsIgnoreCase("1")) ){
                if ( item.getSerialno() != null && ( !item.getSerialno().equalsIgnoreCase("")) ){
                    holder.assetNo.setText( item.getSerialno());
                    holder.assetNo2.setText( item.getSerialno());
                }
            }
            else{
                if ( item.getAssetno() != null && ( !item.getAssetno().equalsIgnoreCase("")) ){
                    holder.assetNo.setText(item.getAssetno());

                    holder.assetNo2.setText( item.getAssetno());
                }
            }
        }
        catch (Exception e){
            if ( item.getAssetno() != null && ( !item.getAssetno().equalsIgnoreCase("")) ){
                holder.assetNo.setText(item.getAssetno());
                holder.assetNo2.setText( item.getAssetno());
            }
        }

        // getName must not be null here, or this throws. An empty name shows the description
        // instead.
        if ( ! item.getName().equalsIgnoreCase("") ){
            holder.descript.setText( item.getName());
        }
        else{
            holder.descript.setText(item.getDescription());
        }

        // A positive actual-owner value means the owner id is looked up as a subcontractor
        // employee; zero or less means a regular employee. Either is shown as "Surname,
        // Firstname", or the unassigned text if not found.
        if ( item.getActualowner() > 0){
            SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(mContext, item.getOwner());
            if (subemployee != null){
                holder.owner.setText(subemployee.getSurname() + ", " + subemployee.getFirstname());
            }
            else{
                holder.owner.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }

        }
        else{
            Employee_m employee = Helper_Employee.getEmployee(mContext, item.getOwner());
            if (employee != null){
                holder.owner.setText(employee.getSurname() + ", " + employee.getFirstname());
            }
            else{
                holder.owner.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        }

        // Equipment photos live in photo folder 1, named by list id: id 42 maps to "42.jpg".
        String photoFolder = util_FileSystem.getPhotoPath(mContext, 1);
        File _path = new File(photoFolder, item.getEquipmentlistId() + ".jpg");
        if (_path.exists()){
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(mContext, "com.tormevel.flexsummary", _path);

            // Disk and memory caching are both off, so a photo overwritten under the same file
            // name is reloaded rather than served from cache. The same image is loaded into both
            // the folded and the unfolded image views.
            Glide.with(mContext).load(uri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);

            Glide.with(mContext).load(uri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgHeader);
        }

        else{

            // A category id above zero tries the category image in photo folder 7: category 5 maps
            // to "5.jpg". Otherwise, or if that file is missing, the blank equipment icon is
            // shown.
            if (item.getCategory() > 0) {
                String photoFolder2 = util_FileSystem.getPhotoPath(mContext, 7);
                File _path2 = new File(photoFolder2, item.getCategory() + ".jpg");

                if (_path2.exists()) {
                    Uri uri = FileProvider.getUriForFile(mContext, "com.tormevel.flexsummary", _path2);

                    Glide.with(mContext).load(uri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);

                    Glide.with(mContext).load(uri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgHeader);

                } else {
                    Glide.with(mContext).load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);

                    Glide.with(mContext).load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgHeader);
                }
            }
            else{
                Glide.with(mContext).load(R.drawable.ic_blank_eq)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgHeader);

                Glide.with(mContext).load(R.drawable.ic_blank_eq)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);

            }
        }

        try{
            // The status shape is chosen from the item's active value. A failure is only logged,
            // leaving the previous background on a reused view.
            holder.tStatus.setBackground(EquipmentStatus.getStatusShapeColor(mContext, item.getActive()));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Both start controls report the same equipment list id, so either one triggers the same
        // action.
        holder.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageClickListener.onStartClick(item.getEquipmentlistId());
            }
        });

        holder.vStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageClickListener.onStartClick(item.getEquipmentlistId());
            }
        });


        // The three section rows each pass the equipment list id to their own listener. They are
        // rebound every call, so a recycled cell never reports an earlier item.
        holder.layoutWo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWoClickListener.onWoClick(item.getEquipmentlistId());
            }
        });

        holder.layoutInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInspectClickListener.onInspectionClick(item.getEquipmentlistId());
            }
        });

        holder.layoutMaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMaintenanceClickListener.onMaintenanceClick(item.getEquipmentlistId());
            }
        });

        return cell;
    }

    /**
     * Holds the views of one equipment cell
     */
    public static class ViewHolder {
        /**
         * assetNo and assetNo2 always receive the same identifier text and colour, one in each
         * header of the cell.
         */
        TextView assetNo, assetNo2, category, descript, owner, tStatus, wo, inspection, maintenance, start;
        ImageView vStart, imgView, imgHeader, woOpen, inspectionOpen, maintenanceOpen, title_from_to_dots;
        RelativeLayout header2, layoutInspection, layoutWo, layoutMaintenance;
        LinearLayout header;
    }


    /**
     * Flips the position's membership in the set. Nothing here redraws the cell; the new state
     * only appears on the next getView for that position.
     */
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        // HashSet only has remove(Object), so the int is boxed and removed as a value, not as an
        // index.
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        // Adding a position that is already present has no effect, so repeated unfolds are
        // harmless.
        unfoldedIndexes.add(position);
    }

    /**
     * Receives the equipment list id of the cell whose start button or start icon was tapped.
     */
    public interface OStartClickListener{
        public void onStartClick(int _id);
    }

    public interface OnWoClickListener{
        public void onWoClick(int _id);
    }

    public interface OnInspectionClickListener{
        public void onInspectionClick(int _id);
    }

    public interface OnOpenClickListener{
        /**
         * Unlike the other listeners, this one gets the tapped cell view and its list position
         * rather than an equipment id.
         */
        public void onOpenClick(View view, int position);
    }

    public interface OnMaintenanceClickListener{
        public void onMaintenanceClick(int _id);
    }
}
