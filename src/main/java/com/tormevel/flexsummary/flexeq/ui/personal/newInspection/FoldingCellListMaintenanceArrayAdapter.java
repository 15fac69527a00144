/*
 * Shows a list of Equipment_Maintenance records as folding cells, one per row, and passes taps on
 * each cell's buttons back through four listener interfaces given to the constructor. getView
 * reuses cells through a ViewHolder kept in the cell's tag and sets each cell's fold state from
 * the unfoldedIndexes set. It binds the header fields at once, but fills the detail panel only
 * when the cell is tapped or is bound unfolded. Only registerToggle, registerFold and
 * registerUnfold change the fold state, and they just edit the set, so a cell shows its new state
 * at its next getView.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.ramotion.foldingcell.FoldingCell;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * The resource id 0 passed to super is never used for inflation, because getView is overridden and
 * inflates R.layout.cell itself.
 */
public class FoldingCellListMaintenanceArrayAdapter extends ArrayAdapter<Equipment_Maintenance> {
    /**
     * Holds the positions whose cells are shown unfolded; an empty set means every cell is folded.
     * Keys are list positions, not record ids, so after the list changes order or size a stored
     * position applies to whatever record then sits there.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Static, so every adapter instance and every listener made by getView uses the context passed
     * to the most recent constructor.
     */
    static Context mContext;
    /**
     * Called for taps on both contentRequestBtn and vStart, with the record id and then the
     * equipment id.
     */
    private OStartClickListener onImageClickListener;
    private OnHistoryClickListener onHistoryClickListener;
    private OnReasignClickListener onReasignClickListener;
    private OnOpenClickListener onOpenClickListener;

    /**
     * Read once in the constructor and used for two things: the fallback header colours when a
     * maintenance type has no frequency, and the company name shown for the app's own employees.
     */
    ConnectionState cState;

    /**
     * getView passes getEquipmentmaintenancerecordId() first and getEquipmentid() second.
     */
    public interface OStartClickListener {
        void onStartClick(int recordID, int assetid);
    }

    /**
     * Receives the record's type id and equipment id when the history text is tapped.
     */
    public interface OnHistoryClickListener {
        void onHistoryClick(int typeId, int equipmentID);
    }

    /**
     * Receives the same record id and equipment id pair as the start listener, but from the
     * reassign image.
     */
    public interface OnReasignClickListener {
        void onReasignClick(int recordID, int assetid);
    }
    /**
     * Called with the tapped cell view and its position, and only after the detail fields have
     * been filled.
     */
    public interface OnOpenClickListener {
        void onOpenClick(View v, int position);
    }

    /**
     * None of the listeners is checked for null; each is called directly from its click handler,
     * so each must be non-null for its taps to work.
     */
    public FoldingCellListMaintenanceArrayAdapter(Context context, List<Equipment_Maintenance> objects, OStartClickListener onImageClickListener, OnHistoryClickListener onHistoryClickListener, OnReasignClickListener onReasignClickListener, OnOpenClickListener onOpenClickListener) {
        super(context, 0, objects);
        mContext=context;
        this.onImageClickListener=onImageClickListener;
        this.onHistoryClickListener=onHistoryClickListener;
        this.onReasignClickListener=onReasignClickListener;
        this.onOpenClickListener=onOpenClickListener;

        // The connection state is read only here, so later changes reach this adapter only when a
        // new adapter is built.
        cState= util_Persist.retrieveConnectionState(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder; // view lookup cache stored in tag

        // When getItem returns null, the check below returns the cell without binding, and a
        // reused cell keeps what it showed before.
        final Equipment_Maintenance e = getItem(position);

        // convertView must be a FoldingCell made by an earlier call to this method, since the cast
        // fails for any other view type.
        FoldingCell cell = (FoldingCell) convertView;
        // Inflated with attachToRoot false so the layout params come from the list while the list
        // adds the view itself.
        if (cell == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(getContext());
            cell = (FoldingCell) vi.inflate(R.layout.cell, parent, false);
            // binding view parts to view holder
            viewHolder.vAssetNo = cell.findViewById(R.id.inspection_id);
            viewHolder.vAssetID = cell.findViewById(R.id.inspection_id_title);
            viewHolder.vTime = cell.findViewById(R.id.title_date_label);
            viewHolder.vDate = cell.findViewById(R.id.title_time_label);
            viewHolder.vInspecionType = cell.findViewById(R.id.title_inspection_type);
            viewHolder.vInspectionNumber = cell.findViewById(R.id.inspection_number);
            viewHolder.vAssetCount = cell.findViewById(R.id.asset_name);
            viewHolder.vOwner = cell.findViewById(R.id.title_operator);
            viewHolder.vInspector = cell.findViewById(R.id.inspector_name);
            viewHolder.vInspectorCompany = cell.findViewById(R.id.inspector_company);
            viewHolder.vPictureInspector = cell.findViewById(R.id.inspector_photo);
            viewHolder.vPicture = cell.findViewById(R.id.head_image);
            viewHolder.vStatus = cell.findViewById(R.id.status_value);
            viewHolder.vLastCompleted = cell.findViewById(R.id.last_completed_value);
            viewHolder.vOperation = cell.findViewById(R.id.operations_value);
            viewHolder.vNextDue = cell.findViewById(R.id.next_due_value);
            viewHolder.vAssetName = cell.findViewById(R.id.asset_name);
            viewHolder.vheader = cell.findViewById(R.id.header_layout);
            viewHolder.vheaderContent = cell.findViewById(R.id.header_layout_content);
            viewHolder.contentRequestBtn = cell.findViewById(R.id.content_request_btn);
            viewHolder.vInspectionHistory = cell.findViewById(R.id.view_inspection_history);
            viewHolder.reasing_image = cell.findViewById(R.id.reasing_image);
            // The permission check runs only when a cell is inflated, so the reassign image's
            // visibility is decided once per cell and carried over when the cell is reused for
            // other rows.
            if (util_Permissions.checkP(mContext, "EQM", 3)) {
                viewHolder.reasing_image.setVisibility(View.VISIBLE);
            }
            viewHolder.vStart = cell.findViewById(R.id.start);
            viewHolder.vProjectTitle = cell.findViewById(R.id.project_title);
            viewHolder.vProjectValue = cell.findViewById(R.id.project_value);
            viewHolder.vLocation = cell.findViewById(R.id.location_title);
            viewHolder.vLocationValue = cell.findViewById(R.id.location_value);
            cell.setTag(viewHolder);

        } else {

            // for existing cell set valid state (without animation)
            if (unfoldedIndexes.contains(position)) {
                // The argument true means no animation, so a reused cell jumps straight to the
                // state stored for its new position.
                cell.unfold(true);
            } else {
                cell.fold(true);
            }
            viewHolder = (ViewHolder) cell.getTag();
        }

        if (null == e)
            return cell;

        // Concatenating with "" makes the argument a String, so setText uses its CharSequence
        // overload and not the int overload, which takes a resource id.
        viewHolder.vInspectionNumber.setText(""+e.getOperation_number());

        // bind data from selected element to view through view holder
        try {
            // Applies the fold state again, which also covers freshly inflated cells that skipped
            // the else branch above; any exception from the cell is printed and binding goes on.
            if (unfoldedIndexes.contains(position)) {
                cell.unfold(true);
            } else {
                cell.fold(true);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        // Looked up once per bind and captured by the open listener below. It is null when no
        // equipment matches, and then the equipment-based header and detail fields are left unset.
        EquipmentList mEquipment = Helper_EquipmentListRealm.getEquipment(mContext, e.getEquipmentid());
        // The detail-panel fields are filled when the cell is tapped, and at bind only for a cell
        // bound unfolded, which keeps the database and file lookups out of the other scroll binds.
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Defaults are written first (asset id, next due, labels, the "never" text);
                // values that depend on the equipment then overwrite them.
                viewHolder.vAssetID.setText(""+e.getOperation_number());
                // Formats the record's start date with an empty format and false, the same call
                // used for the header date further down.
                viewHolder.vNextDue.setText(util_Date.getDatePHP(e.getStartdate(), "", false));
                viewHolder.vProjectTitle.setText(util_Customer.replaceVariables(mContext, "%PROJECT%").toUpperCase());

                // The option value replaces the default sub-location label; the string resource is
                // used only when the option is missing.
                String locationOption = Helper_FlexOption.getID(mContext, "sublocationlabel");
                if (null == locationOption)
                    locationOption = mContext.getResources().getString(R.string.PX_sub_location);

                // Stays "never" unless the last maintenance found for this equipment has an end
                // date above zero.
                viewHolder.vLastCompleted.setText(mContext.getResources().getString(R.string.PX_never));

                if (null != locationOption)
                    viewHolder.vLocation.setText("" + locationOption.toUpperCase());

                // Project and location each fall back to the unknown text when their ids match
                // nothing; with no equipment, both keep their earlier text.
                if (null != mEquipment) {

                    Project mProject = Helper_Project.getProject(mContext, mEquipment.getProjectid());
                    if (null != mProject) {
                        viewHolder.vProjectValue.setText("" + mProject.getSitename());
                    } else {
                        viewHolder.vProjectValue.setText( mContext.getResources().getString(R.string.PX_unknown));
                    }



                    ProjectLocations mLocation = Helper_ProjectLocations.getProjectLocationsForId(mContext, mEquipment.getLocation());
                    if (null != mLocation) {
                        viewHolder.vLocationValue.setText("" + mLocation.getName());
                    } else {
                        viewHolder.vLocationValue.setText( mContext.getResources().getString(R.string.PX_unknown));
                    }

                    // Only an end date greater than zero replaces the text, so a last record whose
                    // end date is zero or less leaves "never" in place.
                    Equipment_Maintenance mLast = Helper_Equipment_Maintenance.getLastMaintenanceForEquipment(mContext, mEquipment.getEquipmentlistId());
                    if (null != mLast) {
                        if (mLast.getEnddate() > 0) {
                            viewHolder.vLastCompleted.setText(util_Date.getDatePHP(mLast.getEnddate(), "", false));
                        }
                    }

                    // The photo lookup goes in order: the equipment's own <equipmentlistId>.jpg,
                    // then the category's <category>.jpg, then the blank equipment drawable. For
                    // example, equipment 12 in category 3 with no 12.jpg but an existing 3.jpg
                    // shows 3.jpg.
                    String pathTo=util_FileSystem.getPhotoPath(mContext, 1);
                    File photoFile = new File(pathTo, mEquipment.getEquipmentlistId() + ".jpg");
                    if (photoFile.exists()) {
                        Uri photoURI = FileProvider.getUriForFile(mContext,
                                "com.tormevel.flexsummary" ,
                                photoFile);
                        // Both the disk and memory caches are skipped, so a photo file replaced
                        // under the same name is loaded fresh and not served from cache.
                        Glide.with(mContext)
                                .load(photoURI)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(viewHolder.vPicture);
                    } else {

                        // The category photo or placeholder is reached only when the category is
                        // positive and has a known group. Otherwise the picture view is left
                        // untouched and may still show an earlier row's image.
                        if (Helper_EquipmentCategory.getGroupForId(mContext, mEquipment.getCategory()) != null && mEquipment.getCategory() > 0 ){
                            String pathToC=util_FileSystem.getPhotoPath(mContext, 7);
                            File photoFileC = new File(pathToC, mEquipment.getCategory() + ".jpg");
                            if (photoFileC.exists()) {
                                Uri photoURI = FileProvider.getUriForFile(mContext,
                                        "com.tormevel.flexsummary" ,
                                        photoFileC);
                                Glide.with(mContext)
                                        .load(photoURI)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                        .into(viewHolder.vPicture);
                            }
                            else{
                                //load placeholder
                                Glide.with(mContext)
                                        .load(R.drawable.ic_blank_eq)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                        .into(viewHolder.vPicture);
                            }

                        }
                    }
                }
                // A company id above zero takes the inspector photo from the subcontractor-staff
                // folder; otherwise it comes from the own-employee folder, in both cases named
                // <operator>.jpg. An operator of zero or less gets the blank employee image under
                // a company, and no image load at all without one.
                if (e.getCompanyid() > 0) {
                    if (e.getOperator() > 0) {
                        String pathToS=util_FileSystem.getPhotoPath(mContext, 3);
                        File photoFile =  new File(pathToS, e.getOperator() + ".jpg");
                        if (photoFile.exists()) {
                            Uri photoURI = FileProvider.getUriForFile(mContext,
                                    "com.tormevel.flexsummary" ,
                                    photoFile);
                            Glide.with(mContext)
                                    .load(photoURI)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(viewHolder.vPictureInspector);
                        } else {
                            Glide.with(mContext)
                                    .load(R.drawable.ic_blank_employee)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(viewHolder.vPictureInspector);
                        }
                    } else {
                        Glide.with(mContext)
                                .load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(viewHolder.vPictureInspector);

                    }
                } else {
                    // Without a company and with an operator of zero or less, neither branch runs
                    // and vPictureInspector keeps its current image.
                    if (e.getOperator() > 0) {
                        String pathToE=util_FileSystem.getPhotoPath(mContext, 2);
                        File photoFile =  new File(pathToE, e.getOperator() + ".jpg");
                        if (photoFile.exists()) {
                            Uri photoURI = FileProvider.getUriForFile(mContext,
                                    "com.tormevel.flexsummary" ,
                                    photoFile);
                            Glide.with(mContext)
                                    .load(photoURI)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(viewHolder.vPictureInspector);
                        } else {
                            Glide.with(mContext)
                                    .load(R.drawable.ic_blank_employee)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(viewHolder.vPictureInspector);

                        }
                    }
                }
                // Called after the detail fields are set, so the panel already has its content
                // when the listener acts on the cell. A null view only fills the fields.
                if (null != v)
                    onOpenClickListener.onOpenClick(v, position);
            }
        };
        // Replaced on every bind, so a reused cell's tap always refers to this row's record and
        // position.
        cell.setOnClickListener(openListener);
        // A cell bound unfolded shows this row's details, not those of the row it last showed.
        if (unfoldedIndexes.contains(position))
            openListener.onClick(null);

        // Header fields that need the equipment record are set only when it was found.
        if (mEquipment != null) {

            viewHolder.vStatus.setBackground(EquipmentStatus.getStatusShapeColor(mContext, mEquipment.getActive()));

            Helper_FlexOption.getID(mContext, "EQM_AUTO_ID");
            try {
                // Option "1" shows the serial number and any other value shows the asset number.
                // If reading or comparing the option throws, for example when it returns null, the
                // catch falls back to the asset number. A null or empty value in any branch leaves
                // the field unchanged.
                String inspectionEquipmentSetup = Helper_FlexOption.getID(mContext, "EQ__ID");
                if (inspectionEquipmentSetup.equalsIgnoreCase("1")) {

                    if (mEquipment.getSerialno() != null && !mEquipment.getSerialno().equalsIgnoreCase("")) {
                        viewHolder.vAssetNo.setText("" + mEquipment.getSerialno());
                    }

                } else {
                    if (mEquipment.getAssetno() != null && !mEquipment.getAssetno().equalsIgnoreCase("")) {
                        viewHolder.vAssetNo.setText("" + mEquipment.getAssetno());
                    }
                }
            } catch (Exception err) {
                if (mEquipment.getAssetno() != null && !mEquipment.getAssetno().equalsIgnoreCase("")) {
                    viewHolder.vAssetNo.setText("" + mEquipment.getAssetno());
                }
            }

            // An empty name falls back to the description.
            if (!mEquipment.getName().equalsIgnoreCase("")) {
                viewHolder.vAssetName.setText(mEquipment.getName());
            } else {
                viewHolder.vAssetName.setText(mEquipment.getDescription());
            }
        }

        // A type id of zero or less leaves the type label, operation count and header colours as
        // they were.
        if (e.getTypeid() > 0 ) {
            // Type 99 gets the ad hoc label, fixed colours and the count of its own operations
            // instead of a master maintenance lookup.
            if (e.getTypeid() == 99){
                viewHolder.vInspecionType.setText(mContext.getResources().getString(R.string.PX_add_hoc));
                int operations = Helper_Equipment_MaintenanceDetails.getMaintenanceOperationsCount(mContext, e.getEquipmentmaintenancerecordId());
                viewHolder.vOperation.setText(""+operations);

                viewHolder.vheader.setBackgroundColor(mContext.getResources().getColor(R.color.add_hoc));
                viewHolder.vheaderContent.setBackgroundColor(mContext.getResources().getColor(R.color.add_hoc));

                viewHolder.vAssetID.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.vInspectionNumber.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.vDate.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.vTime.setTextColor(mContext.getResources().getColor(R.color.white));

            } else {


                // The master maintenance record gives the title and, through its frequency, the
                // header colours. Without a master record, only the operation count below is set.
                Equipment_MasterMaintenance title = Helper_EquipmentMaintenance_Master.getID(mContext, e.getTypeid());
                if (title != null) {
                    viewHolder.vInspecionType.setText(title.getTitle());

                    // The frequency's background and font colour strings go through
                    // Color.parseColor, which throws IllegalArgumentException for text that is
                    // neither a hex form nor a known colour name. For example, "#1A2B3C" is
                    // accepted as an RGB colour.
                    Equipment_MasterFrequency mFeq = Helper_EquipmentFrequency.getID(mContext, title.getFrequency());
                    if (mFeq != null) {
                        viewHolder.vheader.setBackgroundColor(Color.parseColor(mFeq.getBackground()));
                        viewHolder.vheaderContent.setBackgroundColor(Color.parseColor(mFeq.getBackground()));

                        viewHolder.vAssetID.setTextColor(Color.parseColor(mFeq.getFontcolor()));
                        viewHolder.vInspectionNumber.setTextColor(Color.parseColor(mFeq.getFontcolor()));
                        viewHolder.vDate.setTextColor(Color.parseColor(mFeq.getFontcolor()));
                        viewHolder.vTime.setTextColor(Color.parseColor(mFeq.getFontcolor()));
                    } else {
                        // Without a frequency, the light and dark colours of the stored connection
                        // state are used.
                        viewHolder.vheader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                        viewHolder.vheaderContent.setBackgroundColor(Color.parseColor(cState.getColour_light()));

                        viewHolder.vAssetID.setTextColor(Color.parseColor(cState.getColour_dark()));
                        viewHolder.vInspectionNumber.setTextColor(Color.parseColor(cState.getColour_dark()));
                        viewHolder.vDate.setTextColor(Color.parseColor(cState.getColour_dark()));
                        viewHolder.vTime.setTextColor(Color.parseColor(cState.getColour_dark()));

                    }
                }

                // Any other positive type shows the question count of the record's maintenance id.
                int operations = Helper_EquipmentMaintenance_Questions.getMaintenanceOperationsCount(mContext, e.getMaintenanceid());
                viewHolder.vOperation.setText(""+operations);
            }

        }

        viewHolder.vInspectionHistory.setText(mContext.getResources().getString(R.string.PX_view_maintenance_history));
        // The handler passes this record's type id and equipment id to the history listener.
        viewHolder.vInspectionHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHistoryClickListener.onHistoryClick(e.getTypeid(), e.getEquipmentid());
            }
        });

        // Reset before binding so a recycled cell does not keep the previous row's owner,
        // inspector or company when no person or company is found.
        viewHolder.vOwner.setText(" ");
        viewHolder.vInspector.setText(" ");
        viewHolder.vInspectorCompany.setText(" ");
        // A positive company id means the operator is looked up as a subcontractor employee;
        // otherwise as one of the app's own employees. In both cases an operator of zero or less
        // shows the unassigned text, and a person who is not found leaves the blanks set above.
        if (e.getCompanyid() > 0) {
            if (e.getOperator() > 0) {
                SubEmployee_m sub = Helper_SubEmployee.getSubemployee(mContext, e.getOperator());
                if (null != sub) {
                    Subcontractor SUB = Helper_Subcontractor.getSubcontractor(mContext, e.getCompanyid());
                    if (null != SUB) {
                        // Owner and inspector both show "Surname, Firstname"; the company line is
                        // filled only when the subcontractor is found.
                        viewHolder.vOwner.setText(sub.getSurname() + ", " + sub.getFirstname());
                        viewHolder.vInspector.setText(sub.getSurname() + ", " + sub.getFirstname());
                        viewHolder.vInspectorCompany.setText(SUB.getCompanyname());
                    } else {
                        viewHolder.vOwner.setText(sub.getSurname() + ", " + sub.getFirstname());
                        viewHolder.vInspector.setText(sub.getSurname() + ", " + sub.getFirstname());
                    }
                }
            } else {
                viewHolder.vOwner.setText(mContext.getResources().getString(R.string.PX_unassigned));
                viewHolder.vInspector.setText(mContext.getResources().getString(R.string.PX_unassigned));

            }
        } else {
            if (e.getOperator() > 0) {
                Employee_m mEmployee = Helper_Employee.getEmployee(mContext, e.getOperator());
                if (null != mEmployee) {
                    viewHolder.vOwner.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                    viewHolder.vInspector.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                    // Own employees take their company name from the connection state, which is
                    // null-checked only here.
                    if (null != cState) {
                        viewHolder.vInspectorCompany.setText(cState.getCname());
                    }
                }

            } else {
                viewHolder.vOwner.setText(mContext.getResources().getString(R.string.PX_unassigned));
                viewHolder.vInspector.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        }

        // Cleared first so a reused cell whose start date is zero or less shows no date. The due
        // or overdue label in vTime is written only when a date exists.
        viewHolder.vDate.setText(" ");
        if (e.getStartdate() > 0) {
            viewHolder.vDate.setText(util_Date.getDatePHP(e.getStartdate(), "", false));

            Drawable iDue = mContext.getResources().getDrawable(R.drawable.icon_connection_large);
            // The start date is in seconds, so it is multiplied by 1000 before comparing with the
            // millisecond clock; for example, 5000 s becomes 5,000,000 ms. Any start before now
            // counts as overdue.
            if (e.getStartdate()*1000 < System.currentTimeMillis()) {
                viewHolder.vTime.setText(mContext.getResources().getString(R.string.PX_overdue));
                iDue.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.class_bad), PorterDuff.Mode.MULTIPLY));
            } else {
                viewHolder.vTime.setText(mContext.getResources().getString(R.string.PX_due));
                iDue.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.class_good), PorterDuff.Mode.MULTIPLY));
            }
        }

        // A new rounded background with a 20-pixel corner radius and the good-class colour is
        // built on each bind, so cells never share one drawable instance.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(20);
        shape.setColor(mContext.getResources().getColor(R.color.class_good));
        viewHolder.contentRequestBtn.setBackground(shape);

        // Both the content button and the start view call the same start listener with this row's
        // record id and equipment id.
        viewHolder.contentRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onStartClick(e.getEquipmentmaintenancerecordId(), e.getEquipmentid());
            }
        });
        viewHolder.vStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onStartClick(e.getEquipmentmaintenancerecordId(), e.getEquipmentid());
            }
        });
        // The reassign tap sends this row's record id and equipment id to the reassign listener.
        viewHolder.reasing_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReasignClickListener.onReasignClick(e.getEquipmentmaintenancerecordId(), e.getEquipmentid());
            }
        });
        // Returned with every handler bound to this row; the fold state set earlier decides
        // whether the detail panel shows.
        return cell;
    }

    // simple method for register all clicks on the item
    public void registerToggle(int position) {
        // Flips the stored state for one position only. Nothing here redraws or notifies, so the
        // change shows when the cell is next bound or when the caller changes the cell itself.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        // The int is boxed and removed as a value; a position that is not in the set is ignored.
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        // Adding a position already present has no effect, since the set holds each position once.
        unfoldedIndexes.add(position);
    }

    /**
     * Holds the child views of one cell, stored as its tag so findViewById runs only when the cell
     * is inflated.
     */
    public static class ViewHolder {
        TextView vAssetNo;
        TextView vAssetID;
        TextView vTime;
        TextView vDate;
        TextView vInspecionType;
        TextView vInspectionNumber;
        /**
         * vAssetCount and vAssetName are both bound to R.id.asset_name, so a write to either
         * changes the same text view.
         */
        TextView vAssetCount;
        TextView vOwner;
        TextView vInspector;
        TextView vInspectorCompany;
        ImageView vPictureInspector;
        ImageView vPicture;
        TextView vStatus;
        TextView vLastCompleted;
        TextView vOperation;
        TextView vNextDue;
        TextView vDueDate;
        TextView vAssetName;
        RelativeLayout vheader;
        RelativeLayout vheaderContent;
        TextView contentRequestBtn;
        TextView vInspectionHistory;
        ImageView reasing_image;
        TextView vProjectTitle;
        TextView vProjectValue;
        TextView vLocation;
        TextView vLocationValue;



        ImageView vStart;
    }


}
