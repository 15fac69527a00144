/*
 * Builds the rows of a list of attendance entries. Each row resolves its entry's person in one of
 * two ways: as a subcontractor employee, showing the subcontractor's company name, or as a regular
 * employee, showing the numeric company id. Each row loads a circular photo from local storage, or
 * a blank placeholder, and offers a remove action. Rows are recycled through a ViewHolder kept in
 * the view tag, so every bind first resets the texts and image. The remove action deletes the
 * stored record and drops the entry from the list shared with the base ArrayAdapter, then
 * refreshes the list.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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

/**
 * Row used in the list of crew attendance entries.
 */
public class UP_Crew_ListAdapter extends ArrayAdapter<UP_Attendance> {
    private static final String TAG = UP_Crew_ListAdapter.class.getSimpleName();

    /**
     * The same list object given to the base ArrayAdapter, so removing from it changes what the
     * adapter shows.
     */
    ArrayList<UP_Attendance> types;
    Context context;

    /**
     * The resource id only goes to the base class; rows are always inflated from jrm_crew_item in
     * getCustomView.
     */
    public UP_Crew_ListAdapter(Context context, int resource, ArrayList<UP_Attendance> objects) {
        super(context, resource, objects);

        this.types = objects;
        this.context = context;
    }

    /**
     * Reuses convertView when the list offers one, otherwise inflates a new row and caches its
     * views in a ViewHolder. It then fills the row from the entry at position and binds the remove
     * click, which captures that entry and position.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        final UP_Attendance type = types.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.jrm_crew_item, null);

            holder.vName = (TextView) convertView.findViewById(R.id.project_listview_element_table_projectname);
            holder.vJobtitle = (TextView) convertView.findViewById(R.id.project_address);
            holder.vproject = (TextView) convertView.findViewById(R.id.project_reference);
            holder.imgView = (ImageView) convertView.findViewById(R.id.employee_profile);
            holder.vMaster = (ConstraintLayout) convertView.findViewById(R.id.projectMaster);
            holder.actionRemove = (TextView) convertView.findViewById(R.id.list_button_remove);
            holder.actionStatus = (TextView) convertView.findViewById(R.id.list_status);
            holder.position = position;

            // Only set when a row is first created; INVISIBLE hides the status but keeps its space
            // in the layout.
            holder.actionStatus.setVisibility(View.INVISIBLE);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // A recycled row still shows the previous entry, so texts are blanked and any pending
        // Glide load into the image is cancelled before the new entry is bound.
        holder.vName.setText("");
        holder.vJobtitle.setText("");
        holder.vproject.setText("");
        Glide.with(context).clear(holder.imgView);

        // A company above zero means eid refers to a subcontractor employee; otherwise it refers
        // to a regular employee. If eid is zero or less, or no record is found, the texts and
        // image stay cleared.
        if(type.getCompany() > 0) {

            if(type.getEid() > 0){

                SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, type.getEid());

                if(subemployee != null) {

                    String photoTempPath = util_FileSystem.getPhotoPath(context, 3);
                    // The photo file is named after the subemployee id, e.g. id 42 gives "42.jpg"
                    // inside the folder that getPhotoPath returns for selector 3.
                    File filePath = new File(photoTempPath, subemployee.getSubemployeeId() + ".jpg");

                    if (filePath.exists()) {
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(
                                context,
                                "com.tormevel.flexsummary",
                                filePath);

                        // Disk and memory caching are both off, so a photo file replaced under the
                        // same name is read again instead of being served from cache.
                        Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);

                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
                    }

                    // The company line comes from the subcontractor linked through the
                    // subemployee's subid.
                    Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, subemployee.getSubid());

                    if (subcontractor != null) {
                        holder.vproject.setText(subcontractor.getCompanyname());
                    } else {
                        holder.vproject.setVisibility(View.GONE);
                    }

                    holder.vName.setText(subemployee.getSurname() + ", " + subemployee.getFirstname());
                    holder.vJobtitle.setText(subemployee.getJobtitle());
                }
            }

        } else {

            if(type.getEid() > 0) {

                Employee_m iEmployee = Helper_Employee.getEmployee(context, type.getEid());
                if(iEmployee != null) {
                    // Regular employees use the folder for selector 2 rather than 3, again with
                    // the file named id + ".jpg".
                    String photoTempPath = util_FileSystem.getPhotoPath(context, 2);
                    File filePath = new File(photoTempPath, iEmployee.getEmployeeId() + ".jpg");

                    if (filePath.exists()) {
                        Uri uri = FileProvider.getUriForFile(
                                context,
                                "com.tormevel.flexsummary",
                                filePath);

                        Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);

                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.imgView);
                    }

                    // Shows the numeric company id as text, e.g. 7 becomes "7", not a company
                    // name.
                    holder.vproject.setText(iEmployee.getCompanyid() + "");
                    holder.vName.setText(iEmployee.getSurname() + ", " + iEmployee.getFirstname());
                    holder.vJobtitle.setText(iEmployee.getJobtitle());
                }
            }
        }


        /**
         * remove user from list
         */
        holder.actionRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored attendance record is deleted first, keyed by the entry's local id as
                // a string. The in-memory entry is then removed at the position captured when the
                // row was last bound.
                Helper_UP_Attendance.deleteIDs(context, "" + type.getLocalId());
                types.remove(types.get(position));
                // Re-runs getView for the visible rows, so positions captured by the rebound
                // listeners shift to match the shortened list.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    /**
     * Every row, whatever its position, is built by getCustomView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Caches a row's child views so that a recycled row does not look them up again.
     */
    public static class ViewHolder {
        TextView vName;
        TextView vJobtitle;
        TextView vproject;
        ImageView imgView;
        ConstraintLayout vMaster;
        TextView actionRemove;
        int position;
        TextView actionStatus;

    }
}
