/*
 * Shows one row per attendance record of a crew list, resolving each record's person from either
 * the sub-employee or the employee table and letting the user delete the record. A company value
 * above zero selects the sub-employee path, otherwise the employee path; both look the person up
 * by the record's eid, load a circular photo from a per-type photo folder and fill in name, job
 * title and company text. The backing list is shared with the ArrayAdapter superclass, so removing
 * a record from it both deletes it and shrinks the shown list once notifyDataSetChanged runs.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class UP_Crew_ListAdapter extends ArrayAdapter<UP_Attendance> {

    private static final String TAG = UP_Crew_ListAdapter.class.getSimpleName();

    Context context;
    /**
     * Same list object passed to the superclass constructor, so removals made through this field
     * are what getCount and the list view see.
     */
    ArrayList<UP_Attendance> types;

    public UP_Crew_ListAdapter(Context context, int resource, ArrayList<UP_Attendance> objects) {
        super(context, resource, objects);
        this.types = objects;
        this.context = context;
    }

    /**
     * Binds one attendance row. Child views are looked up once per inflated row and cached in its
     * tag, and every bind then runs the person lookup and photo load again.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        final UP_Attendance type = types.get(position);
        ViewHolder vh;
        // First use of a row view: inflate it and cache its child views in a ViewHolder stored as
        // the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.toolbox_attendee_item, null);
            vh.vName = convertView.findViewById(R.id.project_listview_element_table_projectname);
            vh.vJobtitle = convertView.findViewById(R.id.project_address);
            vh.vproject = convertView.findViewById(R.id.employee_companyid);
            vh.imgView = convertView.findViewById(R.id.employee_photoid);
            vh.actionRemove = convertView.findViewById(R.id.list_button_remove);
            vh.actionStatus = convertView.findViewById(R.id.list_status);
            vh.position = position;

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A company value above zero marks a subcontractor attendee, whose eid is a sub-employee
        // id; zero or below uses the employee table. A record with eid 0 or below gets no person
        // data in either branch.
        if (type.getCompany() > 0) {
            if (type.getEid() > 0) {
                SubEmployee_m subEmployee_m = Helper_SubEmployee.getSubemployee(context, type.getEid());
                if (subEmployee_m != null) {
                    // Sub-employee photos are read from photo folder 3 as "<subemployeeId>.jpg",
                    // e.g. id 57 gives "57.jpg".
                    String photoPath = util_FileSystem.getPhotoPath(context, 3);
                    File photo = new File(photoPath, subEmployee_m.getSubemployeeId() + ".jpg");
                    if (photo.exists()) {
                        // FileProvider turns the file into a content URI under the given
                        // authority; the file must lie inside a path that provider is configured
                        // to share, or the call throws.
                        Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary",
                                photo);
                        // Disk and memory caching are both off, so a photo file rewritten under
                        // the same name is decoded again on the next bind instead of being served
                        // from cache.
                        Glide.with(context).load(uri).apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)).into(vh.imgView);
                    } else {
                        // Without a photo file the blank-employee drawable is shown with the same
                        // circular crop, which also replaces an image left in a recycled view.
                        Glide.with(context).load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true)).into(vh.imgView);
                    }
                    // The company line shows the name of the subcontractor the sub-employee
                    // belongs to; if that subcontractor is not found the line is hidden.
                    Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context,
                            subEmployee_m.getSubid());
                    if (subcontractor != null) {
                        vh.vproject.setText(subcontractor.getCompanyname());
                    } else {
                        vh.vproject.setVisibility(View.GONE);
                    }
                    // Name is shown surname first, e.g. "Smith, Anna".
                    vh.vName.setText(subEmployee_m.getSurname() + ", " + subEmployee_m.getFirstname());
                    vh.vJobtitle.setText(subEmployee_m.getJobtitle());
                }
            }

        } else {
            if (type.getEid() > 0) {
                Employee_m employee_m = Helper_Employee.getEmployee(context, type.getEid());
                if (employee_m != null) {
                    // Employee photos come from photo folder 2, named by employee id.
                    String photoPath = util_FileSystem.getPhotoPath(context, 2);
                    File photo = new File(photoPath, employee_m.getEmployeeId() + ".jpg");
                    if (photo.exists()) {
                        Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary",
                                photo);
                        Glide.with(context).load(uri).apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)).into(vh.imgView);
                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true)).into(vh.imgView);
                    }
                    // Employees show their numeric company id; concatenating with the empty string
                    // turns the number into text.
                    vh.vproject.setText(employee_m.getCompanyid() + "");
                    vh.vName.setText(employee_m.getSurname() + ", " + employee_m.getFirstname());
                    vh.vJobtitle.setText(employee_m.getJobtitle());
                }
            }
        }

        // The listener is reattached on each bind, so it captures this bind's record and position.
        vh.actionRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteIDs takes its ids as a string; a single local id of 12 is passed as "12".
                String ids = "" + type.getLocalId();
                Helper_UP_Attendance.deleteIDs(context, ids);
                // Removal goes through the shared list, then notifyDataSetChanged redraws so the
                // deleted row disappears.
                types.remove(types.get(position));
                notifyDataSetChanged();
            }
        });

        // A submitted value above zero shows the check string in green; zero or below shows the
        // cross string in red.
        if (type.getSubmitted() > 0) {
            vh.actionStatus.setText(R.string.fa_check_circle_solid);
            vh.actionStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            vh.actionStatus.setText(R.string.fa_times_circle_solid);
            vh.actionStatus.setTextColor(context.getResources().getColor(R.color.red));
        }

        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Holds a row's child views for reuse. position is set only when the holder is created and is
     * not updated when the row is rebound.
     */
    public static class ViewHolder {
        TextView vName;
        TextView vJobtitle;
        TextView vproject;
        TextView actionRemove;
        TextView actionStatus;
        int position;
        ImageView imgView;
    }
}
