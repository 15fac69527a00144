/*
 * Binds cursor rows of inspection records into a list where each row is either pending or
 * exported. bindView reads the ids from named cursor columns and looks up the equipment, master
 * inspection, frequency and scheduled inspection. It then sets the equipment name and photo, the
 * serial or asset number, a coloured type badge and the due date. Last, the exported flag decides
 * the final date label, the edit button and the inspector line. The due-date title's layout text
 * is kept in its tag on first bind, so a recycled row can get it back after an exported row has
 * overwritten it.
 */
package com.tormevel.flexsummary.flexeq.ui.personal.activelists;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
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
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class PendingInspectionExportedAdapter extends SimpleCursorAdapter {


    private static final String TAG = PendingInspectionExportedAdapter.class.getSimpleName();

    /**
     * All arguments go to SimpleCursorAdapter unchanged.
     */
    public PendingInspectionExportedAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {

        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public void bindView(View rowView, final Context context, Cursor cursor)  {
        // Read on every bind, so the colours follow the currently stored connection state.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        LinearLayout master_inspection = rowView.findViewById(R.id.master_inspection_element);
        TextView project = rowView.findViewById(R.id.row_equipment_inspection_project);
        TextView inspector = rowView.findViewById(R.id.row_equipment_inspection_inspector);
        TextView inspectiontype = rowView.findViewById(R.id.row_equipment_inspection_type);
        TextView duedate = rowView.findViewById(R.id.row_equipment_inspection_duedate);
        TextView title_due_date = rowView.findViewById(R.id.row_due_date_title);
        TextView edit = rowView.findViewById(R.id.active_edit_tag);
        TextView delete = rowView.findViewById(R.id.active_delete_tag);
        ImageView imageView = rowView.findViewById(R.id.equipment_listview_element_table_photoid);
        // This is the same view id as duedate, so both variables point to one view.
        TextView due_date = (TextView) rowView.findViewById(R.id.row_equipment_inspection_duedate);

        TextView eqID = rowView.findViewById(R.id.row_equipment_asset_nr);
        LinearLayout asset_layout = rowView.findViewById(R.id.layout_inspector);

        // getColumnIndex returns -1 for a missing column, and the get call then fails. The cursor
        // must supply _id, projectid, equipmentid, inspector, company, mid, iid, exported and date.
        int localid = cursor.getInt(cursor.getColumnIndex("_id"));
        // This tag is a String, while the edit and delete tags set further down are Integer values
        // of the same id.
        master_inspection.setTag("" + localid);

        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        int equipementid = cursor.getInt(cursor.getColumnIndex("equipmentid"));
        int inspectorid = cursor.getInt(cursor.getColumnIndex("inspector"));
        int companyid = cursor.getInt(cursor.getColumnIndex("company"));
        int mid = cursor.getInt(cursor.getColumnIndex("mid"));
        int iid = cursor.getInt(cursor.getColumnIndex("iid"));
        // The column is read as an int and widened; only the value 1 counts as exported.
        long exported = (long) cursor.getInt(cursor.getColumnIndex("exported"));
        // The upload date is read as a long and is formatted with the same call as the due date.
        long dateupload = cursor.getLong(cursor.getColumnIndex("date"));

        LinearLayout title_row_equipment_inspection_project = rowView.findViewById(R.id.title_row_equipment_inspection_project);
        // The rounded light-coloured background is applied to the project field even when no
        // equipment is found.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(cState.getColour_light()));
        project.setBackground(shape);

        // The equipment is looked up before the id check so the asset-number step below can use it
        // as well. With an id of 0 or less, the name and image are left untouched.
        EquipmentList p = Helper_EquipmentListRealm.getEquipment(context, equipementid);
        if (equipementid > 0) {
            if (p != null) {
                project.setText(p.getName());
                project.setTextColor(Color.parseColor(cState.getColour_dark()));

                String fullPath = util_FileSystem.getPhotoPath(context, 1);
                File photoFile = new File(fullPath, p.getEquipmentlistId() + ".jpg");

                // The photo loads without cropping and with caching off, so a file rewritten under
                // the same name is read again.
                if (photoFile.exists()) {
                    Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photoFile);
                    Glide.with(context)
                            .load(imageUri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(imageView);
                } else {
                    // The category photo is tried only when a group exists for the category and
                    // the category is above 0. Otherwise the blank image is shown.
                    if (Helper_EquipmentCategory.getGroupForId(context, p.getCategory()) != null) {
                        if (p.getCategory() > 0) {
                            String categoryPhotoPath = util_FileSystem.getPhotoPath(context, 7);
                            File categoryfile = new File(categoryPhotoPath, p.getCategory() + ".jpg");

                            if (categoryfile.exists()) {
                                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", categoryfile);
                                Glide.with(context)
                                        .load(imageUri)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                        .into(imageView);
                            } else {
                                Glide.with(context)
                                        .load(R.drawable.ic_blank_eq)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                        .into(imageView);
                            }
                        } else {
                            Glide.with(context)
                                    .load(R.drawable.ic_blank_eq)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                    .into(imageView);
                        }
                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_blank_eq)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(imageView);
                    }
                }
            }
            else {
                // A missing equipment record shows a single space, and the image is left as it
                // was.
                project.setText(" ");
            }
        }
        // Both branches always set the text, empty when nothing is found, so a recycled row never
        // keeps another row's number.
        String eqIdOption = Helper_FlexOption.getID(context, "EQ__ID");
        if (eqIdOption != null && eqIdOption.equalsIgnoreCase("1")) {
            if (p != null && p.getSerialno() != null && !p.getSerialno().equalsIgnoreCase(""))
                eqID.setText(p.getSerialno());
            else
                eqID.setText("");
        } else {
            if (p != null && p.getAssetno() != null && !p.getAssetno().equalsIgnoreCase(""))
                eqID.setText(p.getAssetno());
            else
                eqID.setText("");
        }
        // Cleared first so a reused row view never keeps another row's due date.
        due_date.setText("");
        // For a master id above 0, the label reads "[Frequency]Title" with no space, for example
        // "[Weekly]Crane check". Any exception in this block, including one from a missing master
        // or frequency record or an unparseable colour, is printed. The remaining steps of the
        // block are then skipped, so the due date stays empty.
        if (mid > 0) {
            try {
                Equipment_MasterInspections masterInspection = Helper_EquipmentInspections_Master.getID(context, mid);
                Equipment_MasterFrequency masterFrequency = Helper_EquipmentFrequency.getID(context, masterInspection.getFrequency());
                inspectiontype.setText("[" + masterFrequency.getName() + "]" + masterInspection.getTitle());
                GradientDrawable shape1 = new GradientDrawable();
                shape1.setColor(Color.parseColor(masterFrequency.getBackground()));
                shape1.setCornerRadius(12);
                inspectiontype.setBackground(shape1);
                // The due date is that of the scheduled inspection this row was started from (iid);
                // a row started from a master alone has none.
                Equipment_Inspections inspection = Helper_Equipment_Inspections.getID(context, iid);
                if (inspection != null) {
                    due_date.setText(util_Date.getDatePHP(inspection.getDuedate(), "", false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Integer tags holding the cursor's _id, for the edit and delete handlers.
        edit.setTag(localid);
        delete.setTag(localid);
        // The title's layout text is saved only the first time the view is bound. Later binds of a
        // recycled view still find that text, and not the "completed" text an exported row wrote.
        if (title_due_date.getTag() == null) {
            title_due_date.setTag(title_due_date.getText());
        }
        // Runs after the due-date step, so exported rows show the upload date in place of the due
        // date. Pending rows get the edit tag and the original due-date title back, and no inspector.
        if (exported == 1) {
            edit.setVisibility(View.GONE);
            title_due_date.setText(context.getResources().getString(R.string.PX_completed));
            due_date.setText(util_Date.getDatePHP(dateupload, "", false));
            asset_layout.setVisibility(View.VISIBLE);
            // As in the pending list, a company above 0 selects a subcontractor employee. The name
            // is shown as "Inspector - First Surname", and left empty when no record is found.
            inspector.setText("");
            if (companyid > 0) {
                SubEmployee_m subemployeem = Helper_SubEmployee.getSubemployee(context, inspectorid);
                if (subemployeem != null) {
                    inspector.setText(context.getResources().getString(R.string.PX_inspector) + " - " + subemployeem.getFirstname() + " " + subemployeem.getSurname());
                }
            } else {
                // The employee lookup runs with the inspector id even when it is 0.
                Employee_m employeeM = Helper_Employee.getEmployee(context, inspectorid);
                if (employeeM != null) {
                    inspector.setText(context.getResources().getString(R.string.PX_inspector) +" - " + employeeM.getFirstname() + " " + employeeM.getSurname());
                }
            }
            } else {
                edit.setVisibility(View.VISIBLE);
                title_due_date.setText((CharSequence) title_due_date.getTag());
                asset_layout.setVisibility(View.GONE);
            }
        }
    }
