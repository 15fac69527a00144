/*
 * Renders equipment records as folding cells in a list, showing an asset or serial label, a name,
 * an owner, a photo, a status badge and category colours, plus counts of open work orders, active
 * inspections and active maintenance once a cell is opened. The constructor keeps the full list
 * and a filtered view, which start as the same list object. getView and getCount read only the
 * filtered view, and filter replaces it and notifies the list. Fold state is kept per row position
 * in a set that the host updates through registerToggle, registerFold and registerUnfold, and
 * getView replays it whenever a cell is recycled. Taps are forwarded to the five callbacks passed
 * to the constructor.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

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

public class FoldingCellListEquipmentArrayAdapter extends ArrayAdapter<EquipmentList> {

    /**
     * Row positions currently shown unfolded. A position is either present or absent, so unfolding
     * the same row twice has no extra effect. Positions index the filtered list, so after filter
     * replaces that list the same number points at a different record.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    private View.OnClickListener defaultRequestBtnClickListener;

    /**
     * Static, so it is shared by every instance of this adapter; each constructor call overwrites
     * it, and getView, the click handlers and the photo loading all read it.
     */
    static Context mContext;

    /**
     * Set to the category of whichever row getView bound last; it is reassigned on every call, so
     * it carries nothing from one call to the next.
     */
    EquipmentCategory cat;
    /**
     * Read once in the constructor; its dark and light colour strings are the fallback colours for
     * headers and asset labels.
     */
    ConnectionState cState;
    FoldingCell cell;

    /**
     * Holds the list built by the last non-empty filter; an empty query leaves it untouched and it
     * is not read.
     */
    List<EquipmentList> filteredList = null;

    // callbacks for the actions of a cell
    private OStartClickListener onImageClickListener;
    private OnWoClickListener onWoClickListener;
    private OnInspectionClickListener onInspectClickListener;
    private OnOpenClickListener onOpenClickListener;
    private OnMaintenanceClickListener onMaintenanceClickListener;

    /**
     * contactList is the full list given to the constructor and is never reassigned;
     * contactListFiltered is what rows index into, and it is the same object until filter assigns
     * a new list.
     */
    private List<EquipmentList> contactList, contactListFiltered;

    /**
     * Invoked from both the start image and the start button, with the equipment id of the row.
     */
    public interface OStartClickListener{
        void onStartClick(int id);
    }

    /**
     * Invoked when the tasks area of an opened cell is tapped, with the equipment id.
     */
    public interface OnWoClickListener{
        void onWoClick(int id);
    }

    /**
     * Invoked when the maintenance area is tapped, with the equipment id.
     */
    public interface OnMaintenanceClickListener{
        void onMaintenanceClick(int id);
    }

    /**
     * Invoked when the inspections area is tapped, with the equipment id.
     */
    public interface OnInspectionClickListener{
        void onInspectionClick(int id);
    }

    /**
     * Receives the card view and the row position rather than an equipment id.
     */
    public interface OnOpenClickListener{
        void onOpenClick(View view, int id);
    }

    /**
     * constructor.
     * @param context - current context
     * @param objects - contact list
     */
    public FoldingCellListEquipmentArrayAdapter(Context context, List<EquipmentList> objects,
                                                OStartClickListener onStartClickListener,
                                                OnWoClickListener onWoClickListener,
                                                OnInspectionClickListener onInspectionClickListener,
                                                OnOpenClickListener onOpenClickListener,
                                                OnMaintenanceClickListener onMaintenanceClickListener) {
        // Resource id 0 is passed because getView inflates its own layout and never relies on the
        // superclass to build a view.
        super(context, 0, objects);
        mContext = context;
        this.onImageClickListener = onStartClickListener;
        this.onInspectClickListener = onInspectionClickListener;
        this.onWoClickListener = onWoClickListener;
        this.onOpenClickListener = onOpenClickListener;
        this.contactList = objects;
        this.contactListFiltered = objects;
        this.onMaintenanceClickListener = onMaintenanceClickListener;

        // Fetched only here, so every row bound by this adapter uses the same fallback colours for
        // its whole life.
        cState = util_Persist.retrieveConnectionState(mContext);

        Drawable icon = mContext.getResources().getDrawable(R.drawable.icon_connection_large);
        // A failure while applying the gray multiply tint is printed and swallowed, so
        // construction still completes.
        try {
            icon.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The row comes from the filtered list, so position must be below getCount(); a null entry
        // is tolerated and handled once the holder is ready.
        final EquipmentList item = contactListFiltered.get(position);

        // convertView is either null or a cell this list is recycling; the cast relies on the list
        // only recycling cells that this adapter inflated.
        FoldingCell cell = (FoldingCell) convertView;

        // A new cell finds each child view once, applies the styling that does not depend on the
        // row, and stores the holder with setTag so later reuse skips the lookups.
        if (cell == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(getContext());
            cell = (FoldingCell) vi.inflate(R.layout.cell_equipment, parent, false);

            viewHolder.category = cell.findViewById(R.id.equipment_listview_category);
            viewHolder.itemView = cell.findViewById(R.id.card_view);
            viewHolder.assetNo = cell.findViewById(R.id.equipment_listview_element_table_assetno);
            viewHolder.assetNo2 = cell.findViewById(R.id.inspection_id_title);
            viewHolder.descript = cell.findViewById(R.id.equipment_listview_element_table_description);
            viewHolder.owner = cell.findViewById(R.id.equipment_listview_element_table_owner);
            viewHolder.imgView = cell.findViewById(R.id.equipment_listview_element_table_photoid);
            viewHolder.imgHeader = cell.findViewById(R.id.head_image);
            viewHolder.vStart = cell.findViewById(R.id.start);
            viewHolder.header = cell.findViewById(R.id.header_layout);
            viewHolder.header2 = cell.findViewById(R.id.header_layout_content);
            viewHolder.layoutWo = cell.findViewById(R.id.layout_task);
            viewHolder.layoutInspection = cell.findViewById(R.id.layout_inspection);
            viewHolder.layoutMaintenance = cell.findViewById(R.id.layout_maintenance);
            viewHolder.tStatus = cell.findViewById(R.id.equipment_listview_element_status);
            viewHolder.wo = cell.findViewById(R.id.task_due);
            viewHolder.inspection = cell.findViewById(R.id.inspection_due);
            viewHolder.inspectionOpen = cell.findViewById(R.id.inspection_due_open);
            viewHolder.woOpen = cell.findViewById(R.id.task_due_open);
            viewHolder.maintenanceOpen = cell.findViewById(R.id.maintenance_due_open);
            viewHolder.maintenance = cell.findViewById(R.id.maintenance_due);
            viewHolder.start = cell.findViewById(R.id.content_request_btn);
            viewHolder.title_from_to_dots = cell.findViewById(R.id.title_from_to_dots);

            // The dots icon gets the same gray multiply tint on every cell, so it is applied only
            // when the cell is created.
            viewHolder.title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));

            // Rounded green background for the start button, radius 20 pixels, built once per new
            // cell.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(mContext.getResources().getColor(R.color.green));
            viewHolder.start.setBackground(gd);
            cell.setTag(viewHolder);
        } else {
            // A recycled cell still carries the fold state of the row it showed before, so this
            // position's state from unfoldedIndexes is applied to it.
            if (unfoldedIndexes.contains(position)) {
                cell.unfold(true);
            } else {
                cell.fold(true);
            }
            viewHolder = (ViewHolder) cell.getTag();
        }

        // A null entry returns the cell without rebinding anything, so it keeps the layout
        // defaults if new, or its previous contents if recycled.
        if(item == null)
            return cell;


        // A final copy lets the anonymous listener capture the holder.
        final ViewHolder viewHolder2 = viewHolder;
        // bind data from selected element to view through view holder
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counts are fetched when the card is clicked, and when a cell is bound
                // unfolded, so they reflect the moment of opening. A null result is shown as 0.
                ArrayList sectionsList = Helper_WorkOrder.getOpenOrdersForAsset(mContext, item.getEquipmentlistId(), false);

                if (sectionsList != null) {
                    // For example, three open orders produce the count 3, two spaces, then the
                    // tasks string; a null list gives 0 and three spaces instead.
                    viewHolder2.wo.setText(sectionsList.size()+ "  " + mContext.getResources().getString(R.string.PX_tasks_due));
                } else {
                    viewHolder2.wo.setText("0   " + mContext.getResources().getString(R.string.PX_tasks_due));
                }

                ArrayList periods = Helper_Equipment_Inspections.getActiveInspections(mContext, item.getEquipmentlistId());

                if (periods != null) {
                    viewHolder2.inspection.setText(periods.size() + "  " + mContext.getResources().getString(R.string.PX_inspections_due));
                } else {
                    viewHolder2.inspection.setText("0  " + mContext.getResources().getString(R.string.PX_inspections_due));
                }

                ArrayList maintenancearray = Helper_Equipment_Maintenance.getActiveMaintenanceForEquipment(mContext, item.getEquipmentlistId());

                if (maintenancearray != null) {
                    viewHolder2.maintenance.setText(maintenancearray.size() + " " + mContext.getResources().getString(R.string.PX_maintenance_due));
                } else {
                    viewHolder2.maintenance.setText("0   " + mContext.getResources().getString(R.string.PX_maintenance_due));
                }

                // This callback gets the row position, while every other callback gets the
                // equipment id. A null view only fills the counts.
                if (null != v)
                    onOpenClickListener.onOpenClick(viewHolder2.itemView , position);

            }
        };
        // Replaced on every bind, so a recycled card refers to this row's item and position rather
        // than its previous ones.
        viewHolder.itemView.setOnClickListener(openListener);
        // A cell bound unfolded counts this row's asset, not the one it last showed.
        if (unfoldedIndexes.contains(position))
            openListener.onClick(null);

        // Category looked up by id on each bind; when none is found, both headers get the dark
        // connection colour and both asset labels get the light one.
        cat = Helper_EquipmentCategory.getGroupForId(mContext, item.getCategory());

        if (cat != null) {
            viewHolder.category.setText(cat.getName());
            try{
                // Only a 7-character string such as "#1A2B3C" is tried; any other value, or a
                // string Color.parseColor rejects by throwing, falls back to the dark connection
                // colour.
                if(cat.getBackground() != null && !cat.getBackground().equalsIgnoreCase("") && cat.getBackground().length() == 7) {
                    viewHolder.header.setBackgroundColor(Color.parseColor(cat.getBackground()));
                    viewHolder.header2.setBackgroundColor(Color.parseColor(cat.getBackground()));
                }else{
                    viewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    viewHolder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }
            }catch(Exception e){
                viewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                viewHolder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            }

            try{
                // Same rule for the label colour: a 7-character value from the category is used,
                // and anything else falls back to the light connection colour.
                if(cat.getFont() != null && !cat.getFont().equalsIgnoreCase("") && cat.getFont().length() == 7) {
                    viewHolder.assetNo.setTextColor(Color.parseColor(cat.getFont()));
                    viewHolder.assetNo2.setTextColor(Color.parseColor(cat.getFont()));
                }else{
                    viewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                    viewHolder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));
                }
            }catch(Exception e){
                viewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                viewHolder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));
            }
        } else {
            viewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
            viewHolder.assetNo2.setTextColor(Color.parseColor(cState.getColour_light()));
            viewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            viewHolder.header2.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
        }

        try{
            if (unfoldedIndexes.contains(position)) {
                this.cell.unfold(true);
            } else {
                this.cell.fold(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // Option "EQ__ID" equal to "1", in any case, shows the serial number; any other value
            // shows the asset number. An empty or null chosen field leaves both labels unchanged.
            // If the option lookup throws, the asset number is used.
            if(Helper_FlexOption.getID(mContext, "EQ__ID").equalsIgnoreCase("1")){
                if(item.getSerialno() != null && !item.getSerialno().equalsIgnoreCase("")) {
                    viewHolder.assetNo.setText(item.getSerialno());
                    viewHolder.assetNo2.setText(item.getSerialno());
                }
            }else{
                if(item.getAssetno() != null && !item.getAssetno().equalsIgnoreCase("")) {
                    viewHolder.assetNo.setText(item.getAssetno());
                    viewHolder.assetNo2.setText(item.getAssetno());
                }
            }
        }catch(Exception e){
            if(item.getAssetno() != null && !item.getAssetno().equalsIgnoreCase("")) {
                viewHolder.assetNo.setText(item.getAssetno());
                viewHolder.assetNo2.setText(item.getAssetno());
            }
        }

        // The name is preferred and the description is used only when the name is empty; the name
        // must be non-null for this check.
        if(!item.getName().equalsIgnoreCase("")){
            viewHolder.descript.setText(item.getName());
        }else{
            viewHolder.descript.setText(item.getDescription());
        }

        // A positive actualowner value means the owner id is looked up as a subcontractor
        // employee, otherwise as a regular employee. Either is shown as "Surname, Firstname", and
        // a missing record shows the unassigned string.
        if(item.getActualowner() > 0){
            SubEmployee_m sub = Helper_SubEmployee.getSubemployee(mContext, item.getOwner());
            if(sub != null){
                viewHolder.owner.setText(sub.getSurname() + ", " + sub.getFirstname());
            }else{
                viewHolder.owner.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        }else{
            Employee_m emp = Helper_Employee.getEmployee(mContext, item.getOwner());
            if(emp != null){
                viewHolder.owner.setText(emp.getSurname() + ", " + emp.getFirstname());
            }else{
                viewHolder.owner.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        }

        // Photo lookup order: a file named after the equipment id, so equipment 42 looks for
        // "42.jpg" in folder 1; then, for a positive category, a file named after the category id
        // in folder 7; otherwise the blank equipment drawable.
        String _photoPath = util_FileSystem.getPhotoPath(mContext, 1);

        File f = new File(_photoPath, item.getEquipmentlistId()+ ".jpg");

        if(f.exists()) {

            // The authority string must match a FileProvider declared by the app, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(mContext,
                    "com.tormevel.flexsummary",
                    f);

            // Memory and disk caching are both off, so a photo rewritten on disk under the same
            // name shows its new content on the next bind; the same image also fills the round
            // header image.
            Glide.with(mContext)
                    .load(photoURI)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(viewHolder.imgView);
            Glide.with(mContext)
                    .load(photoURI)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(viewHolder.imgHeader);
        }else if(item.getCategory() > 0){
            // No equipment photo exists, so the category's photo is tried from the category
            // folder.
            _photoPath = util_FileSystem.getPhotoPath(mContext, 7);

            f = new File(_photoPath, item.getCategory() + ".jpg");

            if(f.exists()) {

                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.tormevel.flexsummary",
                        f);

                Glide.with(mContext)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(viewHolder.imgView);

                Glide.with(mContext)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(viewHolder.imgHeader);
            }else{
                // Neither file exists, so both images show the blank equipment drawable.
                Glide.with(mContext)
                        .load(R.drawable.ic_blank_eq)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(viewHolder.imgView);
                Glide.with(mContext)
                        .load(R.drawable.ic_blank_eq)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(viewHolder.imgHeader);
            }
        }else{
            // With no equipment photo and a category id of zero or less, both images get the blank
            // drawable.
            Glide.with(mContext)
                    .load(R.drawable.ic_blank_eq)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(viewHolder.imgHeader);
            Glide.with(mContext)
                    .load(R.drawable.ic_blank_eq)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(viewHolder.imgView);
        }

        try{
            // The status badge shape is chosen from the item's active value; a failure is printed,
            // and the badge keeps its previous background.
            viewHolder.tStatus.setBackground(EquipmentStatus.getStatusShapeColor(mContext, item.getActive()));
        }catch(Exception e){
            e.printStackTrace();
        }

        // Every listener below is reassigned on each bind so that it captures this row's item; the
        // start image and the start button call the same start callback.
        viewHolder.vStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onStartClick(item.getEquipmentlistId());
            }
        });

        viewHolder.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onStartClick(item.getEquipmentlistId());
            }
        });

        // Tapping the tasks area forwards this row's equipment id.
        viewHolder.layoutWo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWoClickListener.onWoClick(item.getEquipmentlistId());
            }
        });

        // Tapping the inspections area forwards this row's equipment id.
        viewHolder.layoutInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInspectClickListener.onInspectionClick(item.getEquipmentlistId());
            }
        });

        // Tapping the maintenance area forwards this row's equipment id.
        viewHolder.layoutMaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMaintenanceClickListener.onMaintenanceClick(item.getEquipmentlistId());
            }
        });

        return cell;
    }

    @Override
    public int getCount() {
        // A null filtered list counts as zero rows; otherwise the size of the filtered view is the
        // row count, not the superclass's own storage.
        return contactListFiltered == null ? 0 : contactListFiltered.size();
    }

    // simple methods for register cell state changes
    public void registerToggle(int position) {
        // Only the recorded state flips; the cell is not folded or unfolded here, and getView
        // applies the new state the next time the row is bound.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    /**
     * index picks the field matched: 0 compares the project id, 1 the category id and 3 the active
     * value against the query parsed as an integer, so those queries must be integer strings. 2
     * does a case-insensitive substring match on asset number, description, name and serial
     * number. An empty query restores the full list for any index. Any other index leaves the
     * current filtered view unchanged. The query must be non-null. Returns the row count after
     * filtering, e.g. index 1 with "5" returns how many items have category 5.
     */
    public int filter(int index, String query){
        if (query.isEmpty()) {
            contactListFiltered = contactList;
        } else {
            switch (index){
                case 0:
                    // Each filter starts again from the full list, so filters never stack:
                    // filtering category 5 and then category 6 yields the category 6 items, not an
                    // empty list.
                    contactListFiltered = contactList;
                    filteredList = new ArrayList<>();
                    for(EquipmentList o: contactListFiltered){
                        if(o.getProjectid() == Integer.parseInt(query)){
                            filteredList.add(o);
                        }
                    }
                    contactListFiltered = filteredList;
                    break;
                case 1:
                    contactListFiltered = contactList;
                    filteredList = new ArrayList<>();
                    for(EquipmentList o: contactListFiltered){
                        if(o.getCategory() == Integer.parseInt(query)){
                            filteredList.add(o);
                        }
                    }
                    contactListFiltered = filteredList;
                    break;
                case 2:
                    contactListFiltered = contactList;
                    filteredList = new ArrayList<>();
                    for(EquipmentList o: contactListFiltered){
                        // All four fields must be non-null here; a match in any one of them keeps
                        // the item, so "ab" matches both an asset number "AB-1" and a name "Cab".
                        if(o.getAssetno().toLowerCase().contains(query.toLowerCase()) || o.getDescription().toLowerCase().contains(query.toLowerCase()) || o.getName().toLowerCase().contains(query.toLowerCase()) || o.getSerialno().toLowerCase().contains(query.toLowerCase())){
                            filteredList.add(o);
                        }
                    }
                    contactListFiltered = filteredList;
                    break;
                case 3:
                    contactListFiltered = contactList;
                    filteredList = new ArrayList<>();
                    for(EquipmentList o: contactListFiltered){
                        if(o.getActive() == Integer.parseInt(query)){
                            filteredList.add(o);
                        }
                    }
                    contactListFiltered = filteredList;
                    break;
            }
        }
        // Notify the List that the DataSet has changed
        notifyDataSetChanged();
        // The size is read after notifying, so the caller gets the row count the list is about to
        // show.
        return contactListFiltered.size();
    }

    /**
     * Removing a position that is absent does nothing; no redraw is requested.
     */
    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * Only records the state; the host must fold or unfold the visible cell, or let the next
     * getView do it.
     */
    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * One holder is created per inflated cell and stored as its tag, so each child view is found
     * once and then reused across rebinds of that cell.
     */
    public static class ViewHolder {

        TextView             category;
        TextView             assetNo;
        TextView             assetNo2;
        TextView             descript;
        TextView             owner;
        ImageView            imgView;
        ImageView            imgHeader;
        CardView             itemView;
        ImageView            vStart;
        LinearLayout         header;
        RelativeLayout       header2;
        TextView             start;
        ImageView            title_from_to_dots;
        RelativeLayout       layoutWo;
        RelativeLayout       layoutInspection;
        RelativeLayout       layoutMaintenance;
        TextView             tStatus;
        TextView             wo;
        TextView             inspection;
        TextView             maintenance;
        ImageView            inspectionOpen;
        ImageView            woOpen;
        ImageView            maintenanceOpen;
    }
}
