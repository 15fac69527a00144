/*
 * Binds a list of equipment records to folding-cell rows in a RecyclerView. Each bind looks up the
 * record's category for header and text colours, falling back to the colours of the stored
 * connection state. It picks the serial or asset number by a stored option, resolves the owner as
 * an employee or a subcontractor employee, and loads a circular photo from the equipment folder,
 * then the category folder, else a blank icon. Taps go to five listener interfaces given at
 * construction. Rows come from contactListFiltered, which filter() replaces with a subset of
 * contactList, while unfoldedIndexes records which positions bind unfolded.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.ramotion.foldingcell.FoldingCell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter whose rows are FoldingCell views inflated from cell_equipment. It keeps the full list
 * and the shown list apart, and only ever reads the full list, so filtering never edits the
 * caller's list.
 */
public class FoldingCellListEquipmentAdapter extends RecyclerView.Adapter<FoldingCellListEquipmentAdapter.MyViewHolder> {

    /**
     * The full list given to the constructor. Each filter case starts from it, so filters do not
     * stack: filtering by category after filtering by project searches all items again.
     */
    private List<EquipmentList> contactList;
    /**
     * The list the rows show. It starts as the same object as contactList and is replaced, not
     * edited, by filter(). getItemCount and onBindViewHolder both index into it.
     */
    private List<EquipmentList> contactListFiltered;
    /**
     * Adapter positions the caller has marked unfolded. onBindViewHolder unfolds exactly these
     * positions and folds every other row.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Holds the most recently inflated cell; each onCreateViewHolder call overwrites it.
     */
    FoldingCell cell;
    /**
     * The listener fields set by the constructor are called from tap handlers without a null
     * check, so each must be non-null by the time its tap can happen.
     */
    private OnMaintenanceClickListener onMaintenanceClickListener;
    private OnWoClickListener onWoClickListener;
    private OnInspectionClickListener onInspectClickListener;
    private OnOpenClickListener onOpenClickListener;
    private View.OnClickListener defaultRequestBtnClickListener;
    private OStartClickListener onImageClickListener;
    /**
     * The context passed to the constructor. The static MyViewHolder reads the context of its
     * own view instead.
     */
    Context mContext;
    /**
     * Scratch list rebuilt by each filter case and then installed as contactListFiltered.
     */
    List<EquipmentList> filteredList=null;
    /**
     * Category of the row bound last. It is overwritten on every bind and read only inside that
     * same bind.
     */
    EquipmentCategory cat;
    /**
     * Read once in the constructor. Its dark and light colour strings are the fallback header
     * background and number text colour, parsed with Color.parseColor on each bind.
     */
    ConnectionState cState;

    /**
     * Stores the context, list and listeners and loads the connection state. The shown list starts
     * as the very list passed in, so every row shows until filter() is first called.
     */
    public FoldingCellListEquipmentAdapter(Context _ctx, List<EquipmentList> contactList, OStartClickListener startClickListener, OnWoClickListener onWoClickListener,OnInspectionClickListener onInspectClickListener,OnOpenClickListener onOpenClickListener,OnMaintenanceClickListener onMaintenanceClickListener) {
        this.mContext = _ctx;
        this.onImageClickListener = startClickListener;
        this.onInspectClickListener=onInspectClickListener;
        this.onWoClickListener=onWoClickListener;
        this.onOpenClickListener=onOpenClickListener;
        this.contactList = contactList;
        this.contactListFiltered=contactList;
        this.onMaintenanceClickListener=onMaintenanceClickListener;
        cState = util_Persist.retrieveConnectionState(_ctx);
        Drawable drawable=mContext.getResources().getDrawable(R.drawable.icon_connection_large);
        // A failure while tinting is printed and ignored so that construction still completes.
        try {
            drawable.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }


    }

    /**
     * Holds the views of one cell_equipment row, looked up once when the holder is created. Two
     * views are styled here rather than at bind time: the dots image is tinted gray and the start
     * view gets a green rounded background.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView category, assetNo,assetNo2, descript, owner,start,tStatus;
        ImageView imgView,imgHeader,vStart,title_from_to_dots,woOpen,inspectionOpen,maintenanceOpen;

        LinearLayout header;RelativeLayout header2;
        RelativeLayout layoutWo,layoutInspection,layoutMaintenance;
        TextView inspection,wo,maintenance;
        public MyViewHolder(View view) {
            super(view);
            category = (TextView) view.findViewById(R.id.equipment_listview_category);
            assetNo= (TextView) view.findViewById(R.id.equipment_listview_element_table_assetno);
            assetNo2= (TextView) view.findViewById(R.id.inspection_id_title);
            descript= (TextView) view.findViewById(R.id.equipment_listview_element_table_description);
            owner= (TextView) view.findViewById(R.id.equipment_listview_element_table_owner);
            imgView=(ImageView)view.findViewById(R.id.equipment_listview_element_table_photoid);
            imgHeader=(ImageView)view.findViewById(R.id.head_image);
            vStart=(ImageView)view.findViewById(R.id.start);
            header=(LinearLayout)view.findViewById(R.id.header_layout);
            header2=(RelativeLayout)view.findViewById(R.id.header_layout_content);

            layoutWo=view.findViewById(R.id.layout_task);
            layoutInspection=view.findViewById(R.id.layout_inspection);
            layoutMaintenance=view.findViewById(R.id.layout_maintenance);
            tStatus=(TextView)view.findViewById(R.id.equipment_listview_element_status);
            wo=view.findViewById(R.id.task_due);
            inspection=view.findViewById(R.id.inspection_due);
            inspectionOpen=view.findViewById(R.id.inspection_due_open);
            woOpen=view.findViewById(R.id.task_due_open);
            maintenanceOpen=view.findViewById(R.id.maintenance_due_open);
            maintenance=view.findViewById(R.id.maintenance_due);
            // itemView is the view just passed to super, so this lookup reads the same row as the
            // others.
            start = itemView.findViewById(R.id.content_request_btn);
            title_from_to_dots=(ImageView)view.findViewById(R.id.title_from_to_dots);
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
            // Rounded rectangle with a corner radius of 20 pixels, filled with the app's green
            // colour and used as the start button background.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(20);
            shape.setColor(view.getContext().getResources().getColor(R.color.green));
            start.setBackground(shape);
        }
    }

    /**
     * Inflates a row without attaching it to the parent, since RecyclerView attaches it itself.
     * The cast requires the root of cell_equipment to be a FoldingCell.
     */
    public FoldingCellListEquipmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        cell  = (FoldingCell) LayoutInflater.from(mContext).inflate(R.layout.cell_equipment, parent, false);
        return new FoldingCellListEquipmentAdapter.MyViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(FoldingCellListEquipmentAdapter.MyViewHolder holder, final int position) {

        EquipmentList item=contactListFiltered.get(position);

        EquipmentList finalItem = item;
        // The three due counters are recalculated on each tap, and at bind time for a row bound
        // unfolded. A null result shows 0. The position passed on is the one captured when this
        // row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh the due counters before opening the item
                ArrayList requestsData= Helper_WorkOrder.getOpenOrdersForAsset(mContext, finalItem.getEquipmentlistId(),false);
                if(requestsData!=null) {

                    holder.wo.setText(requestsData.size()+"  "+mContext.getResources().getString(R.string.PX_tasks_due));
                }
                else
                {
                    holder.wo.setText( "0   "+mContext.getResources().getString(R.string.PX_tasks_due));
                }
                ArrayList inspectionsData= Helper_Equipment_Inspections.getActiveInspections(mContext,finalItem.getEquipmentlistId());
                if(inspectionsData!=null) {

                    holder.inspection.setText(inspectionsData.size()+"  "+mContext.getResources().getString(R.string.PX_inspections_due));
                }
                else
                {
                    holder.inspection.setText("0  "+mContext.getResources().getString(R.string.PX_inspections_due));
                }
                ArrayList maintenances= Helper_Equipment_Maintenance.getActiveMaintenanceForEquipment(mContext,finalItem.getEquipmentlistId());
                if(maintenances!=null) {

                    holder.maintenance.setText(maintenances.size()+" "+mContext.getResources().getString(R.string.PX_maintenance_due));
                }
                else
                {
                    holder.maintenance.setText("0  "+mContext.getResources().getString(R.string.PX_maintenance_due));
                }
                // The counters are refreshed before the open listener runs, so the listener sees
                // the row already updated.
                onOpenClickListener.onOpenClick(holder.itemView,position);
            }
        });

        // Category looked up by the item's category id. A null result sends both headers and both
        // number labels to the connection-state colours.
        cat= Helper_EquipmentCategory.getGroupForId(mContext, item.getCategory());
        if(cat!=null){
            holder.category.setText(cat.getName());
            try
            {
                // A category colour is used only when it is exactly seven characters long, the
                // length of a #RRGGBB string. For example, #AABBCC passes, while an empty value or
                // an eight-digit #AARRGGBB value falls back.
                if(cat.getBackground()!=null&&!cat.getBackground().equalsIgnoreCase("")&&cat.getBackground().length()==7)
                {
                    holder.header.setBackgroundColor(Color.parseColor(cat.getBackground()));
                    holder.header2.setBackgroundColor(Color.parseColor(cat.getBackground()));

                }
                else
                {
                    holder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    holder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

                }
            }
            catch (Exception ex)
            {
                // Seven characters that Color.parseColor cannot read, such as text without a
                // leading '#', throw IllegalArgumentException and end up here with the fallback
                // colour.
                holder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                holder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            }

            try
            {
                // Same rule for text colour: a seven-character category font colour, otherwise the
                // connection state's light colour.
                if(cat.getFont()!=null&&!cat.getFont().equalsIgnoreCase("")&&cat.getFont().length()==7)
                {
                    holder.assetNo.setTextColor(Color.parseColor(cat.getFont()));
                    holder.assetNo2.setTextColor(Color.parseColor(cat.getFont()));
                }
                else
                {
                    holder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                    holder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));

                }
            }
            catch (Exception ex)
            {
                holder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                holder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));

            }
        }
        else
        {
            // Without a category, both headers and both number labels take the connection-state
            // colours.
            holder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
            holder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));
            holder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            holder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

        }

        try
        {
            // A recycled view keeps the fold state and due counters of the row it last showed, so
            // the state is set on every bind and an unfolded row gets its own counters. The true
            // argument skips the animation.
            FoldingCell holderCell = (FoldingCell) holder.itemView;
            if (unfoldedIndexes.contains(position)) {
                holderCell.unfold(true);
                ArrayList requestsData= Helper_WorkOrder.getOpenOrdersForAsset(mContext, item.getEquipmentlistId(),false);
                holder.wo.setText((requestsData!=null?requestsData.size():0)+"  "+mContext.getResources().getString(R.string.PX_tasks_due));
                ArrayList inspectionsData= Helper_Equipment_Inspections.getActiveInspections(mContext,item.getEquipmentlistId());
                holder.inspection.setText((inspectionsData!=null?inspectionsData.size():0)+"  "+mContext.getResources().getString(R.string.PX_inspections_due));
                ArrayList maintenances= Helper_Equipment_Maintenance.getActiveMaintenanceForEquipment(mContext,item.getEquipmentlistId());
                holder.maintenance.setText((maintenances!=null?maintenances.size():0)+" "+mContext.getResources().getString(R.string.PX_maintenance_due));
            } else {
                holderCell.fold(true);
            }
        }
        catch(Exception ex)
        {
            // Any failure in this block, including the cast, is printed and the rest of the bind
            // still runs.
            ex.printStackTrace();
        }
        try{
            // The stored option EQ__ID decides which number labels the row: "1" selects the serial
            // number and any other value the asset number. A null or empty chosen value leaves
            // both labels as they were.
            if(Helper_FlexOption.getID(mContext,"EQ__ID").equalsIgnoreCase("1"))
            {
                if(item.getSerialno()!=null&&!item.getSerialno().equalsIgnoreCase(""))
                {
                    holder.assetNo.setText(item.getSerialno());
                    holder.assetNo2.setText(item.getSerialno());
                }

            }
            else{
                if(item.getAssetno()!=null&&!item.getAssetno().equalsIgnoreCase(""))
                {
                    holder.assetNo.setText(item.getAssetno());
                    holder.assetNo2.setText(item.getAssetno());
                }
            }
        }
        catch(Exception ex)
        {
            // If reading the option throws, the asset number is shown, as in the non-serial case.
            if(item.getAssetno()!=null&&!item.getAssetno().equalsIgnoreCase(""))
            {
                holder.assetNo.setText(item.getAssetno());
                holder.assetNo2.setText(item.getAssetno());
            }
        }
        // The name is preferred; an empty name shows the description instead.
        if (!item.getName().equalsIgnoreCase("")) {
            holder.descript.setText(item.getName());
        } else {
            holder.descript.setText(item.getDescription());
        }
        // A positive getActualowner() sends the owner id to the subcontractor-employee lookup, and
        // zero or below sends it to the employee lookup. A found person shows as "Surname,
        // Firstname"; no match shows the unassigned string.
        if(item.getActualowner()>0)
        {
            SubEmployee_m empl=Helper_SubEmployee.getSubemployee(mContext,item.getOwner());
            if(empl!=null)
            {
                holder.owner.setText(empl.getSurname()+", "+empl.getFirstname());
            }
            else
            {
                holder.owner.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        }
        else
        {
            Employee_m empl=Helper_Employee.getEmployee(mContext,item.getOwner());
            if(empl!=null)
            {
                holder.owner.setText(empl.getSurname()+", "+empl.getFirstname());
            }
            else
            {
                holder.owner.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        }



        // Photo lookup order: the equipment id in photo folder 1, then, for a category id above 0,
        // the category id in photo folder 7, then the blank equipment drawable. For example,
        // equipment 42 in category 3 tries 42.jpg, then 3.jpg, then the blank icon.
        String m_szDirectory = util_FileSystem.getPhotoPath(mContext,1);
        File img = new File(m_szDirectory, item.getEquipmentlistId() + ".jpg");
        if(img.exists()){
            // FileProvider turns the file into a content Uri under the app's authority.
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            Uri newuri=FileProvider.getUriForFile(mContext,"com.tormevel.flexsummary",img);
            // The list thumbnail and the header image get the same circular crop. Disk and memory
            // caching are both off, so each bind reads the file again and a photo replaced under
            // the same name shows at once.
            Glide.with(mContext).load(newuri).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .circleCrop()
                    .skipMemoryCache(true)).into(holder.imgView);
            Glide.with(mContext).load(newuri).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .circleCrop()
                    .skipMemoryCache(true)).into(holder.imgHeader);
        }
        else{
            if(item.getCategory()>0){
                String m_szEQDirectory = util_FileSystem.getPhotoPath(mContext,7);
                File imgC = new File(m_szEQDirectory, item.getCategory()+ ".jpg");
                if(imgC.exists()){
                    Uri newuri1=FileProvider.getUriForFile(mContext,"com.tormevel.flexsummary",imgC);
                    Glide.with(mContext).load(newuri1).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(holder.imgView);
                    Glide.with(mContext).load(newuri1).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(holder.imgHeader);
                }
                else{
                    Glide.with(mContext).load(R.drawable.ic_blank_eq).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(holder.imgView);
                    Glide.with(mContext).load(R.drawable.ic_blank_eq).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(holder.imgHeader);
                }
            }
            else
            {
                Glide.with(mContext).load(R.drawable.ic_blank_eq).apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop()
                        .skipMemoryCache(true)).into(holder.imgHeader);
                Glide.with(mContext).load(R.drawable.ic_blank_eq).apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop()
                        .skipMemoryCache(true)).into(holder.imgView);
            }
        }
        try {

            // The badge background comes from the item's active value. A failure is printed, and
            // the badge keeps whatever background it had.
            holder.tStatus.setBackground(EquipmentStatus.getStatusShapeColor(mContext,item.getActive()));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // The start image and the start text button both report the equipment id to the same start
        // listener.
        holder.vStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onImageClickListener.onStartClick(item.getEquipmentlistId());
            }
        });
        holder.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onImageClickListener.onStartClick(item.getEquipmentlistId());
            }
        });
        // Each action area passes only the equipment id, not the position, to its own listener.
        holder.layoutWo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWoClickListener.onWoClick(item.getEquipmentlistId());

            }
        });
        holder.layoutInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInspectClickListener.onInspectionClick(item.getEquipmentlistId());
            }
        });
        holder.layoutMaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMaintenanceClickListener.onMaintenanceClick(item.getEquipmentlistId());
            }
        });
    }
    /**
     * Counts the shown list, so the row count follows the last filter() call.
     */
    public int getItemCount() {
        return contactListFiltered.size();
    }

    /**
     * Flips the stored fold state for a position. It only updates the set; the cell changes on
     * screen only when the caller folds or unfolds it, or when the row is bound again.
     */
    public void registerToggle(int pos) {
        if (unfoldedIndexes.contains(pos))
            registerFold(pos);
        else
            registerUnfold(pos);
    }

    /**
     * Filters the list: 0 by project id, 1 by category, 2 by text search, 3 by active status.
     */
    public int filter(int query, String number){
        // An empty search value clears any filter, whatever the type, and restores the full list.
        if (number.isEmpty()) {
            contactListFiltered = contactList;
        } else {
            // A type other than 0 to 3 leaves the shown list as it was, and notifyDataSetChanged
            // still runs.
            switch(query){
                case 0: {
                    contactListFiltered = contactList;
                    filteredList = new ArrayList<>();
                    for (EquipmentList equipmentList : contactListFiltered) {
                        // The number is parsed once per element, so a non-numeric value throws
                        // NumberFormatException out of filter() only when the list is non-empty.
                        // For example, "12" keeps the items whose project id is 12.
                        if (equipmentList.getProjectid() == Integer.parseInt(number)) {
                            filteredList.add(equipmentList);
                        }
                    }

                    contactListFiltered = filteredList;
                }
                break;
                case 1: {
                    contactListFiltered = contactList;

                    filteredList = new ArrayList<>();

                    for (EquipmentList equipmentList : contactListFiltered) {
                        // Keeps items whose category id equals the parsed number; for example, "3"
                        // keeps category 3.
                        if (equipmentList.getCategory() == Integer.parseInt(number)) {
                            filteredList.add(equipmentList);
                        }
                    }

                    contactListFiltered = filteredList;
                }
                break;
                case 2: {
                    contactListFiltered = contactList;

                    filteredList = new ArrayList<>();

                    for (EquipmentList equipmentList : contactListFiltered) {
                        // Case-insensitive substring match on asset number, description, name or
                        // serial number, where any one match keeps the item. For example, "pump"
                        // matches the name "Water Pump".
                        if ( (equipmentList.getAssetno().toLowerCase().contains(number.toLowerCase()))
                                || (equipmentList.getDescription().toLowerCase().contains(number.toLowerCase()))
                                || (equipmentList.getName().toLowerCase().contains(number.toLowerCase()))
                                ||(equipmentList.getSerialno().toLowerCase().contains(number.toLowerCase()))){
                            filteredList.add(equipmentList);
                        }
                    }

                    contactListFiltered = filteredList;
                }
                break;
                case 3: {
                    contactListFiltered=contactList;

                    filteredList = new ArrayList<>();
                    for (EquipmentList equipmentList : contactListFiltered) {
                        // Keeps items whose active value equals the parsed number. The same value
                        // picks the status badge colour in onBindViewHolder.
                        if ( equipmentList.getActive()==Integer.parseInt(number)){
                            filteredList.add(equipmentList);
                        }
                    }

                    contactListFiltered = filteredList;
                }
                break;
            }
        }
        // Every row is rebound from the new list; unfoldedIndexes is left unchanged by filtering.
        notifyDataSetChanged();
        // Returns the number of rows now shown, for example 0 when nothing matched.
        return contactListFiltered.size();
    }

    /**
     * pos is boxed to an Integer, so this removes the value from the set, not an element at an
     * index. Removing an absent position does nothing.
     */
    public void registerFold(int pos) {
        unfoldedIndexes.remove(pos);
    }

    /**
     * Adding a position already in the set changes nothing.
     */
    public void registerUnfold(int pos) {
        unfoldedIndexes.add(pos);
    }

    /**
     * Start tap callback, given the equipment id of the tapped row.
     */
    public interface OStartClickListener {
        void onStartClick(int id);
    }
    /**
     * Work-order tap callback, given the equipment id.
     */
    public interface OnWoClickListener {
        void onWoClick(int id);
    }
    /**
     * Whole-row tap callback, given the row view and the position captured when the row was bound.
     */
    public interface OnOpenClickListener {
        void onOpenClick(View view,int pos);
    }
    /**
     * Inspection tap callback, given the equipment id.
     */
    public interface OnInspectionClickListener {
        void onInspectionClick(int id);
    }
    /**
     * Maintenance tap callback, given the equipment id.
     */
    public interface OnMaintenanceClickListener {
        void onMaintenanceClick(int id);
    }

}
