/*
 * Shows equipment inspections as FoldingCell rows in a list and lets the list be narrowed by
 * inspection number. getView inflates a cell or reuses one, keeps its child views in a ViewHolder
 * stored as the cell's tag, and fills the folded header: inspection number, asset number and name,
 * type title, header colours, inspector and due date. The unfolded details (project, location,
 * last completed date and photos) are filled by a click listener. That listener also runs straight
 * away when the row's position is in the unfolded set. Callers report fold changes through
 * registerToggle, registerFold and registerUnfold, and receive button taps through the three
 * listener interfaces given to the constructor.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.ramotion.foldingcell.FoldingCell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads rows from contactListFiltered, not from ArrayAdapter's own storage, so getCount and
 * getItem are overridden to keep the list and the filter in step.
 */
public class FoldingCellListInspectionArrayAdapter extends ArrayAdapter<Equipment_Inspections> {

    // view lookup cache
    public static class ViewHolder {
        /**
         * Set to the inspection number when the cell's details are filled, and recoloured with the
         * header font colour on each bind.
         */
        TextView vAssetID;
        TextView vAssetNo;
        TextView vAssetName;
        TextView vInspectionNumber;
        /**
         * Found by R.id.title_date_label and shows the overdue or due label, not a date.
         */
        TextView vTime;
        /**
         * Found by R.id.title_time_label and shows the formatted due date, or a blank when there
         * is none.
         */
        TextView vDate;
        TextView vOwner;
        TextView vInspector;
        TextView vInspectorCompany;
        ImageView vPicture;
        ImageView vPictureInspector;
        /**
         * The start icon, which reports the same start click as contentRequestBtn.
         */
        ImageView vStart;
        TextView vStatus;
        TextView vDueDate;
        TextView vAssetCount;
        TextView vLastCompleted;
        TextView vOperation;
        TextView vNextDue;
        TextView vInspecionType;
        /**
         * vheader and vheaderContent get the same background colour, so the folded and unfolded
         * headers match.
         */
        RelativeLayout vheader;
        RelativeLayout vheaderContent;
        TextView contentRequestBtn;
        TextView vInspectionHistory;

        TextView vProjectTitle;
        TextView vProjectValue;
        TextView vLocation;
        TextView vLocationValue;


    }

    /**
     * Receives taps on both the start icon and the content request button.
     */
    private OStartClickListener onImageClickListener;
    private OnHistoryClickListener onHistoryClickListener;
    private OnOpenClickListener onOpenClickListener;


    /**
     * The full list given to the constructor, which is also handed to the superclass; filter
     * always starts from this list.
     */
    private List<Equipment_Inspections> contactList;
    /**
     * The list getCount and getItem read from. At first it is the same reference as contactList,
     * and filter swaps it for a new list or back to contactList.
     */
    private List<Equipment_Inspections> contactListFiltered;
    Context mContext;
    /**
     * Read once at construction and never reassigned in this class. It supplies the fallback
     * header colours and the company name shown for employee inspectors.
     */
    ConnectionState cState;

    /**
     * The layout resource passed to super is 0 because getView inflates R.layout.cell itself.
     */
    public FoldingCellListInspectionArrayAdapter(Context context, List<Equipment_Inspections> objects, OStartClickListener onImageClickListener, OnHistoryClickListener onHistoryClickListener, OnOpenClickListener onOpenClickListener) {
        super(context, 0, objects);
        this.mContext = context;
        this.contactList = objects;
        this.contactListFiltered = objects;
        this.onImageClickListener = onImageClickListener;
        this.onHistoryClickListener = onHistoryClickListener;
        this.onOpenClickListener = onOpenClickListener;

        cState = util_Persist.retrieveConnectionState(context);

    }

    @Override
    public int getCount() {
        // Counts the filtered rows, so after a filter the list shows only the matches.
        return contactListFiltered.size();
    }

    @Override
    public Equipment_Inspections getItem(int position) {
        // Indexes the filtered list, so a position always refers to the current filter result; an
        // out-of-range position throws from List.get.
        return contactListFiltered.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get item for selected view
        final Equipment_Inspections item = getItem(position);
        // try to reuse the view, if creating a new one
        final ViewHolder viewHolder;
        // A recycled view is cast directly, which relies on every view this adapter returns being
        // a FoldingCell inflated from R.layout.cell.
        FoldingCell cell = (FoldingCell) convertView;

        if (cell == null) {
            viewHolder = new ViewHolder();

            // Inflated against the parent for its layout params but not attached, since the list
            // attaches the returned view itself.
            cell = (FoldingCell) LayoutInflater.from(getContext()).inflate(R.layout.cell, parent, false);
            cell.setClipToPadding(true);
            cell.setClipChildren(true);
            viewHolder.vAssetNo = (TextView) cell.findViewById(R.id.inspection_id);
            viewHolder.vAssetID = (TextView) cell.findViewById(R.id.inspection_id_title);
            viewHolder.vTime = (TextView) cell.findViewById(R.id.title_date_label);
            viewHolder.vDate = (TextView) cell.findViewById(R.id.title_time_label);
            viewHolder.vInspecionType = (TextView) cell.findViewById(R.id.title_inspection_type);
            viewHolder.vInspectionNumber = (TextView) cell.findViewById(R.id.inspection_number);
            viewHolder.vAssetCount = (TextView) cell.findViewById(R.id.asset_name);
            viewHolder.vOwner = (TextView) cell.findViewById(R.id.title_operator);
            viewHolder.vInspector = (TextView) cell.findViewById(R.id.inspector_name);
            viewHolder.vInspectorCompany = (TextView) cell.findViewById(R.id.inspector_company);
            viewHolder.vPictureInspector = (ImageView) cell.findViewById(R.id.inspector_photo);
            viewHolder.vPicture = (ImageView) cell.findViewById(R.id.head_image);
            viewHolder.vStart = (ImageView) cell.findViewById(R.id.start);
            viewHolder.vStatus = (TextView) cell.findViewById(R.id.status_value);
            viewHolder.vLastCompleted = (TextView) cell.findViewById(R.id.last_completed_value);
            viewHolder.vOperation = (TextView) cell.findViewById(R.id.operations_value);
            viewHolder.vNextDue = (TextView) cell.findViewById(R.id.next_due_value);
            viewHolder.vAssetName = (TextView) cell.findViewById(R.id.asset_name);
            viewHolder.vheader = (RelativeLayout) cell.findViewById(R.id.header_layout);
            viewHolder.vheaderContent = (RelativeLayout) cell.findViewById(R.id.header_layout_content);
            viewHolder.contentRequestBtn = (TextView) cell.findViewById(R.id.content_request_btn);
            viewHolder.vInspectionHistory = (TextView) cell.findViewById(R.id.view_inspection_history);

            viewHolder.vProjectTitle = (TextView) cell.findViewById(R.id.project_title);
            viewHolder.vProjectValue = (TextView) cell.findViewById(R.id.project_value);
            viewHolder.vLocation = (TextView) cell.findViewById(R.id.location_title);
            viewHolder.vLocationValue = (TextView) cell.findViewById(R.id.location_value);


            // The tag carries the holder, so a recycled cell skips the findViewById lookups.
            cell.setTag(viewHolder);
        } else {
            // for existing cell set valid state (without animation)
            if (unfoldedIndexes.contains(position)) {
                // Passing true applies the state without animation, so a reused cell taken from a
                // row in another state shows this row's state at once.
                cell.unfold(true);
            } else {
                cell.fold(true);
            }
            // A recycled cell still holds the text, colours and images of the row it last showed
            // until the steps below overwrite them.
            viewHolder = (ViewHolder) cell.getTag();
        }

        // With no item, the cell is returned with its fold state set but its content unchanged
        // from any earlier binding.
        if (null == item)
            return cell;


        // String concatenation turns a missing inspection number into the text "null" instead of
        // throwing.
        viewHolder.vInspectionNumber.setText("" + item.getInspection_number());


        // Looked up on each bind and may be null. The header and details below skip every
        // equipment field when it is null.
        final EquipmentList mEquipment = Helper_EquipmentListRealm.getEquipment(mContext,item.getEquipmentid());
        // A final copy of the holder so the anonymous listener can reach the views of this cell.
        final ViewHolder finalViewHolder1 = viewHolder;


        // fill the unfolded content when the cell is opened, or when it is bound unfolded
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finalViewHolder1.vAssetID.setText("" + item.getInspection_number());
                // The due date is passed to getDatePHP as stored on the item, the same value that
                // is compared in seconds further down.
                finalViewHolder1.vNextDue.setText(util_Date.getDatePHP(item.getDuedate(), "", false));


                // The project title is the customer's wording for the %PROJECT% variable, shown in
                // upper case.
                finalViewHolder1.vProjectTitle.setText(util_Customer.replaceVariables(mContext, "%PROJECT%").toUpperCase());
                // A "sublocationlabel" option overrides the location title; with no such option
                // the string resource is used.
                String mLabelSubLocation = Helper_FlexOption.getID(mContext, "sublocationlabel");
                if (mLabelSubLocation == null) {
                    mLabelSubLocation = mContext.getResources().getString(R.string.PX_sub_location);
                }
                if (mLabelSubLocation != null) {
                    finalViewHolder1.vLocation.setText("" + mLabelSubLocation.toUpperCase());
                }

                // Preset to "never" so that a missing equipment record or a missing last
                // inspection still replaces a recycled cell's old value.
                finalViewHolder1.vLastCompleted.setText(mContext.getResources().getString(R.string.PX_never));
                if (mEquipment != null) {


                    // The last inspection is matched on both this equipment and this item's
                    // inspection type, so another type's inspections do not count.
                    Equipment_Inspections myLast = Helper_Equipment_Inspections.getLastInspection(mContext, mEquipment.getEquipmentlistId(), item.getTypeid());
                    if (myLast != null) {
                        finalViewHolder1.vLastCompleted.setText(util_Date.getDatePHP(myLast.getDate(), "", false));
                    }

                    // Project and location each fall back to the "unknown" string when the lookup
                    // returns null, so a recycled cell never keeps a stale name.
                    Project myProject = Helper_Project.getProject(mContext, mEquipment.getProjectid());
                    if (myProject != null) {
                        finalViewHolder1.vProjectValue.setText("" + myProject.getSitename());
                    } else {
                        finalViewHolder1.vProjectValue.setText(mContext.getResources().getString(R.string.PX_unknown));
                    }

                    ProjectLocations mLoc = Helper_ProjectLocations.getProjectLocationsForId(mContext, mEquipment.getLocation());
                    if (mLoc != null) {
                        finalViewHolder1.vLocationValue.setText("" + mLoc.getName());
                    } else {
                        finalViewHolder1.vLocationValue.setText(mContext.getResources().getString(R.string.PX_unknown));
                    }

                    // equipment photo folder
                    String path = util_FileSystem.getPhotoPath(mContext, 1);
                    // The photo is named after the equipment id; for example, equipment 42 is
                    // looked up as 42.jpg in that folder.
                    File photoFile = new File(path, mEquipment.getEquipmentlistId() + ".jpg");
                    if (photoFile.exists()) {
                        // The authority string has to match a FileProvider declared by the app.
                        // getUriForFile throws IllegalArgumentException for a file outside the
                        // provider's configured paths.
                        Uri photoURI = FileProvider.getUriForFile(mContext,
                                "com.tormevel.flexsummary",
                                photoFile);
                        // Disk and memory caching are both off, so Glide reads the file again on
                        // each load and a photo replaced under the same name is shown.
                        Glide.with(mContext)
                                .load(photoURI)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(finalViewHolder1.vPicture);
                    } else {
                        // check for group picture
                        if (Helper_EquipmentCategory.getGroupForId(mContext, mEquipment.getCategory()) != null && mEquipment.getCategory() > 0) {
                            // category photo folder
                            path = util_FileSystem.getPhotoPath(mContext, 7);
                            // Category photos are named by category id, for example category 7 as
                            // 7.jpg in the category folder.
                            File photoFileType = new File(path, mEquipment.getCategory() + ".jpg");
                            if (photoFileType.exists()) {
                                Uri photoURI = FileProvider.getUriForFile(mContext,
                                        "com.tormevel.flexsummary",
                                        photoFileType);

                                Glide.with(mContext)
                                        .load(photoURI)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                        .into(finalViewHolder1.vPicture);
                            } else {
                                Glide.with(mContext)
                                        .load(R.drawable.ic_blank_eq)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                        .into(finalViewHolder1.vPicture);
                            }

                        }
                    }
                }

                // A positive company id takes the subcontractor staff folder and a zero company id
                // takes the employee folder; both name the file by inspector id.
                if (item.getCompanyid() > 0) {
                    // then iam a subcontractor
                    if (item.getInspector() > 0) {

                        // subcontractor staff photo folder
                        String path = util_FileSystem.getPhotoPath(mContext, 3);
                        File photoFile = new File(path, item.getInspector() + ".jpg");
                        if (photoFile.exists()) {
                            Uri photoURI = FileProvider.getUriForFile(mContext,
                                    "com.tormevel.flexsummary",
                                    photoFile);
                            // Inspector photos are circle-cropped, unlike the equipment picture.
                            Glide.with(mContext)
                                    .load(photoURI)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(finalViewHolder1.vPictureInspector);
                        } else {
                            Glide.with(mContext)
                                    .load(R.drawable.ic_blank_employee)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(finalViewHolder1.vPictureInspector);
                        }
                    } else {
                        // A subcontractor row without an inspector gets the blank employee image.
                        // The employee branch below loads nothing when there is no inspector.
                        Glide.with(mContext)
                                .load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(finalViewHolder1.vPictureInspector);
                    }

                } else {
                    // then iam a employee

                    if (item.getInspector() > 0) {
                        // employee photo folder
                        String path = util_FileSystem.getPhotoPath(mContext, 2);
                        File photoFile = new File(path, item.getInspector() + ".jpg");
                        if (photoFile.exists()) {
                            Uri photoURI = FileProvider.getUriForFile(mContext,
                                    "com.tormevel.flexsummary",
                                    photoFile);
                            Glide.with(mContext)
                                    .load(photoURI)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(finalViewHolder1.vPictureInspector);
                        } else {
                            Glide.with(mContext)
                                    .load(R.drawable.ic_blank_employee)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(finalViewHolder1.vPictureInspector);
                        }
                    }

                }

                // The position passed is the one this cell was bound with. A null view only
                // fills the fields.
                if (null != v)
                    onOpenClickListener.onOpenClick(v, position);
            }
        };
        // Tapping anywhere on the cell fills the details and then reports the tap with this bind's
        // position.
        cell.setOnClickListener(openListener);
        // A cell bound unfolded shows this row's details, not those of the row it last showed.
        if (unfoldedIndexes.contains(position))
            openListener.onClick(null);


        // bind data from selected element to view through view holder
        if (mEquipment != null) {
            // The status badge background comes from the equipment's active value.
            viewHolder.vStatus.setBackground(EquipmentStatus.getStatusShapeColor(mContext,mEquipment.getActive()));
            try {
                // When the "EQ__ID" option is "1" the serial number is shown, otherwise the asset
                // number. A missing option makes equalsIgnoreCase throw NullPointerException,
                // which the catch below turns into the asset-number case.
                if (Helper_FlexOption.getID(mContext, "EQ__ID").equalsIgnoreCase("1")) {
                    if (mEquipment.getSerialno() != null && !mEquipment.getSerialno().equalsIgnoreCase("")) {
                        // An empty or null number leaves vAssetNo as it was, which on a recycled
                        // cell is the previous row's number.
                        viewHolder.vAssetNo.setText("" + mEquipment.getSerialno());
                    }
                } else {
                    if (mEquipment.getAssetno() != null && !mEquipment.getAssetno().equalsIgnoreCase("")) {
                        viewHolder.vAssetNo.setText("" + mEquipment.getAssetno());
                    }
                }
            } catch (Exception ex) {
                // fall back to the asset number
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

        // Only a positive type id is looked up. With a type id that finds no master inspection,
        // the header colours and type title are not changed.
        if (item.getTypeid() > 0) {

            // The inspection type gives the title, the frequency that sets the colours, and the id
            // used to count its questions.
            Equipment_MasterInspections inspectionType = Helper_EquipmentInspections_Master.getID(mContext, item.getTypeid());
            if (inspectionType != null) {

                viewHolder.vInspecionType.setText(inspectionType.getTitle());
                Equipment_MasterFrequency mThisFrequency = Helper_EquipmentFrequency.getID(mContext,inspectionType.getFrequency());
                if(mThisFrequency != null){

                    // Color.parseColor accepts strings such as "#RRGGBB" and throws
                    // IllegalArgumentException for anything it cannot parse, so stored frequency
                    // colours have to be in that form.
                    viewHolder.vheader.setBackgroundColor(Color.parseColor(mThisFrequency.getBackground()));
                    viewHolder.vheaderContent.setBackgroundColor(Color.parseColor(mThisFrequency.getBackground()));
                    viewHolder.vAssetID.setTextColor(Color.parseColor(mThisFrequency.getFontcolor()));
                    viewHolder.vInspectionNumber.setTextColor(Color.parseColor(mThisFrequency.getFontcolor()));
                    viewHolder.vDate.setTextColor(Color.parseColor(mThisFrequency.getFontcolor()));
                    viewHolder.vTime.setTextColor(Color.parseColor(mThisFrequency.getFontcolor()));
                } else {

                    // With no frequency record, the header takes the light colour from the
                    // connection state and the text takes its dark colour.
                    viewHolder.vheader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    viewHolder.vheaderContent.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    viewHolder.vAssetID.setTextColor(Color.parseColor(cState.getColour_dark()));
                    viewHolder.vInspectionNumber.setTextColor(Color.parseColor(cState.getColour_dark()));
                    viewHolder.vDate.setTextColor(Color.parseColor(cState.getColour_dark()));
                    viewHolder.vTime.setTextColor(Color.parseColor(cState.getColour_dark()));
                }

                // The number of questions for this inspection type is shown as the operations
                // value.
                int isInspectionQuestions = Helper_EquipmentInspectionQuestions.getInspectionQuestionsCount(mContext, inspectionType.getEquipmentinspectionsId());
                viewHolder.vOperation.setText("" + isInspectionQuestions);

            }
        } else {
            // Rows with no type id use the same connection-state colours as rows whose frequency
            // is missing.
            viewHolder.vheader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
            viewHolder.vheaderContent.setBackgroundColor(Color.parseColor(cState.getColour_light()));
            viewHolder.vAssetID.setTextColor(Color.parseColor(cState.getColour_dark()));
            viewHolder.vInspectionNumber.setTextColor(Color.parseColor(cState.getColour_dark()));
            viewHolder.vDate.setTextColor(Color.parseColor(cState.getColour_dark()));
            viewHolder.vTime.setTextColor(Color.parseColor(cState.getColour_dark()));
        }

        // The history button passes the inspection type id and the equipment id, not this
        // inspection's own id.
        viewHolder.vInspectionHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHistoryClickListener.onHistoryClick(item.getTypeid(), item.getEquipmentid());
            }
        });

        // Reset each bind so a recycled cell does not keep the previous owner, inspector or
        // company when no employee or company is found.
        viewHolder.vOwner.setText(" ");
        viewHolder.vInspector.setText(" ");
        viewHolder.vInspectorCompany.setText(" ");
        // A positive company id means the inspector is looked up as a subcontractor employee;
        // otherwise as a company employee.
        if (item.getCompanyid() > 0) {
            // then iam a subcontractor
            if (item.getInspector() > 0) {
                SubEmployee_m mEmployee = Helper_SubEmployee.getSubemployee(mContext, item.getInspector());
                if (mEmployee != null) {
                    // The name is shown whether or not the subcontractor is found; only the
                    // company line depends on it.
                    Subcontractor mSubcontractor = Helper_Subcontractor.getSubcontractor(mContext, item.getCompanyid());
                    if (mSubcontractor != null) {
                        // Owner and inspector both show "surname, firstname", for example "Smith,
                        // Anna".
                        viewHolder.vOwner.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                        viewHolder.vInspector.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                        viewHolder.vInspectorCompany.setText(mSubcontractor.getCompanyname());
                    } else {
                        viewHolder.vOwner.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                        viewHolder.vInspector.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                    }
                }
            } else {
                // A zero inspector id shows "unassigned" for owner and inspector, and the company
                // stays blank.
                viewHolder.vOwner.setText(mContext.getResources().getString(R.string.PX_unassigned));
                viewHolder.vInspector.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        } else {
            if (item.getInspector() > 0) {
                Employee_m mEmployee = Helper_Employee.getEmployee(mContext, item.getInspector());
                if (mEmployee != null) {
                    viewHolder.vOwner.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                    viewHolder.vInspector.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
                    // Employees belong to the app's own company, so its name comes from the
                    // connection state instead of a lookup.
                    if(cState != null) {
                        viewHolder.vInspectorCompany.setText(cState.getCname());
                    }
                }
            } else {
                viewHolder.vOwner.setText(mContext.getResources().getString(R.string.PX_unassigned));
                viewHolder.vInspector.setText(mContext.getResources().getString(R.string.PX_unassigned));
            }
        }


        // Cleared first so a row without a positive due date does not keep a recycled cell's date.
        viewHolder.vDate.setText(" ");
        if (item.getDuedate() > 0) {
            viewHolder.vDate.setText(util_Date.getDatePHP(item.getDuedate(), "", false));
            Drawable vD = mContext.getResources().getDrawable(R.drawable.icon_connection_large);
            // due date is in seconds
            if (item.getDuedate() * 1000 < System.currentTimeMillis()) {
                viewHolder.vTime.setText(mContext.getResources().getString(R.string.PX_overdue));
                vD.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.class_bad), PorterDuff.Mode.MULTIPLY));
            } else {
                viewHolder.vTime.setText(mContext.getResources().getString(R.string.PX_due));
                vD.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.class_good), PorterDuff.Mode.MULTIPLY));
            }
        }

        // A new rounded background is built on each bind, with a corner radius of 20 pixels and
        // the "good" colour.
        GradientDrawable vAppAccent = new GradientDrawable();
        vAppAccent.setCornerRadius(20);
        vAppAccent.setColor(mContext.getResources().getColor(R.color.class_good));
        viewHolder.contentRequestBtn.setBackground(vAppAccent);
        // The content request button reports the inspection id and equipment id, the same pair the
        // start icon sends.
        viewHolder.contentRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click button
                onImageClickListener.onStartClick(item.getEquipmentinspectionId(), item.getEquipmentid());
            }
        });

        viewHolder.vStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageClickListener.onStartClick(item.getEquipmentinspectionId(), item.getEquipmentid());
            }
        });

        return cell;
    }

    // simple methods for register cell state changes
    public void registerToggle(int pos) {
        // Flips a position between folded and unfolded in the set that getView reads when it binds
        // a cell.
        if (unfoldedIndexes.contains(pos)) registerFold(pos);
        else registerUnfold(pos);
    }

    /**
     * Holds the most recent type-3 filter result; contactListFiltered points at it after a match
     * pass.
     */
    List<Equipment_Inspections> filteredList = null;

    /**
     * Returns the number of rows now shown. Empty text restores the full list. Only type 3
     * filters, by a case-insensitive substring of the inspection number; for example, "12" matches
     * "A-120" and "312". Any other type with non-empty text leaves the current result unchanged.
     */
    public int filter(int thisType, String text) {

        if (text.isEmpty()) {
            contactListFiltered = contactList;
        } else {

            // type 3 filters by inspection number
            if(thisType==3)
            {
                // Each pass starts from the full list, so a new query does not narrow an earlier
                // result.
                contactListFiltered = contactList;
                filteredList = new ArrayList<>();

                // An empty source list skips the loop and leaves contactListFiltered as the empty
                // full list.
                if(contactListFiltered != null && contactListFiltered.size() > 0){
                    for (Equipment_Inspections row : contactListFiltered) {

                        // name match condition. this might differ depending on your requirement
                        if (row.getInspection_number() != null && row.getInspection_number().toLowerCase().contains(text.toLowerCase())) {
                            filteredList.add(row);

                        }
                    }
                    contactListFiltered = filteredList;
                }
            }



        }

        // Tells the list to rebind, so getView runs against the new result. Unfolded positions are
        // not remapped, so a stored index now applies to whichever row sits at it.
        notifyDataSetChanged();

        // The count after filtering, for example 0 when nothing matched.
        return contactListFiltered.size();
    }


    /**
     * Positions, not items, that are currently unfolded. getView uses them to set each cell's
     * state and to fill the details of unfolded rows.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    /**
     * Removing a position that is absent has no effect.
     */
    public void registerFold(int pos) {
        unfoldedIndexes.remove(pos);
    }

    /**
     * The set ignores duplicates, so unfolding a position twice keeps one entry.
     */
    public void registerUnfold(int pos) {
        unfoldedIndexes.add(pos);
    }

    /**
     * Called with this inspection's id and its equipment id when the start icon or content request
     * button is tapped.
     */
    public interface OStartClickListener {
        void onStartClick(int inspectionID, int masterEquip);
    }

    /**
     * Called with the inspection type id and the equipment id from the history button.
     */
    public interface OnHistoryClickListener{
        void onHistoryClick(int masterInspection, int masterEquip);
    }

    /**
     * Called after a cell tap has filled that cell's details, with the tapped view and the
     * position the cell was bound to.
     */
    public interface OnOpenClickListener{
        void onOpenClick(View view, int pos);
    }
}
