/*
 * Lists training attendees, each row showing a round photo, the company, the name as "surname,
 * firstname", the job title and an attended mark. The record's company id decides the source: a
 * positive value means the employee id is looked up as a subcontractor employee, and otherwise as
 * a regular employee. Each path has its own photo directory and company text. Every row is
 * inflated anew from toolbox_attendee_item, and both the remove control and the whole row carry
 * the record's local id as a string tag.
 */
package com.tormevel.flexsummary.flextmday.ui.adapter;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Attendees;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Training_Attendees_ListAdapter extends ArrayAdapter<UP_TM_Attendees> {

    /**
     * Attendee records, held by reference from the constructor and read by position.
     */
    ArrayList<UP_TM_Attendees> types;
    Context context;
    ConnectionState cState;
    int layoutType;

    public Training_Attendees_ListAdapter(Context context, int textViewResourceId,
                                          ArrayList<UP_TM_Attendees> objects) {
        super(context, textViewResourceId, objects);
        this.layoutType=textViewResourceId;

        this.types = objects;
        this.context = context;

        // Connection state is loaded once from persisted storage when the adapter is created.
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final UP_TM_Attendees attendee = types.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View row = inflater.inflate(R.layout.toolbox_attendee_item, parent, false);

        ConstraintLayout main_wrapper = (ConstraintLayout) row.findViewById(R.id.main_wrapper);

        ImageView employee_photoid = (ImageView) row.findViewById(R.id.employee_photoid);
        TextView employee_companyid = (TextView) row.findViewById(R.id.employee_companyid);
        TextView project_listview_element_table_projectname = (TextView) row.findViewById(R.id.project_listview_element_table_projectname);
        TextView project_address = (TextView) row.findViewById(R.id.project_address);
        TextView list_button_remove = (TextView) row.findViewById(R.id.list_button_remove);
        TextView list_status = (TextView) row.findViewById(R.id.list_status);

        // Both tags are strings built from the local id, so local id 7 gives "7", and anything
        // reading a tag gets a String, not a number.
        list_button_remove.setTag("" + attendee.getLocalId());

        main_wrapper.setTag("" + attendee.getLocalId());

        // A positive company id marks a subcontractor attendee; zero or negative falls through to
        // a regular employee. On either path, an employee id of zero or a failed lookup leaves the
        // photo, company, name and job title at the layout defaults.
        if (attendee.getCompanyid()>0){
            if (attendee.getEmployeeid()>0){
                SubEmployee_m employee= Helper_SubEmployee.getSubemployee(context,attendee.getEmployeeid());
                if (employee!=null){
                    // Subcontractor employee photos sit in the directory from getPhotoPath with
                    // argument 3, named <subemployeeId>.jpg. With no file, the blank employee
                    // drawable is shown. Both are circle-cropped with the Glide caches off, so a
                    // changed file is read again.
                    String fullPath= util_FileSystem.getPhotoPath(context,3);
                    File file = new File(fullPath,employee.getSubemployeeId()+".jpg");
                    if (file.exists()){
                        Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                        Glide.with(context).load(photoURI)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(employee_photoid);
                    }else{
                        Glide.with(context).load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(employee_photoid);
                    }

                    // The company line shows the subcontractor's company name, and is removed from
                    // the layout with GONE when that subcontractor is not found.
                    Subcontractor subcontractor= Helper_Subcontractor.getSubcontractor(context,employee.getSubid());
                    if (subcontractor!=null){
                        employee_companyid.setText(subcontractor.getCompanyname());
                    }else{
                        employee_companyid.setVisibility(View.GONE);
                    }

                    // Names read surname first, so surname "Lee" and first name "Sam" give "Lee,
                    // Sam".
                    project_listview_element_table_projectname.setText(employee.getSurname() + ", " + employee.getFirstname());
                    project_address.setText(employee.getJobtitle());
                }
            }
        }else{
            if (attendee.getEmployeeid()>0){
                Employee_m employee= Helper_Employee.getEmployee(context,attendee.getEmployeeid());
                if (employee!=null){
                    // Regular employee photos come from the directory for argument 2, named
                    // <employeeId>.jpg, with the same blank fallback and cache settings.
                    String fullPath= util_FileSystem.getPhotoPath(context,2);
                    File file = new File(fullPath,employee.getEmployeeId()+".jpg");
                    if (file.exists()){
                        Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                        Glide.with(context).load(photoURI)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(employee_photoid);
                    }else{
                        Glide.with(context).load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                .into(employee_photoid);
                    }
                    // Unlike the subcontractor path, the company line here is given the employee's
                    // own company id value and is never hidden.
                    employee_companyid.setText(employee.getCompanyid());
                    project_listview_element_table_projectname.setText(employee.getSurname() + ", " + employee.getFirstname());
                    project_address.setText(employee.getJobtitle());
                }
            }
        }

        // Any attended value above zero shows the check-circle string resource in green; zero or
        // below shows the times-circle resource in red.
        if (attendee.getAttended()>0){
            list_status.setText(context.getResources().getString(R.string.fa_check_circle_solid));
            list_status.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            list_status.setText(context.getResources().getString(R.string.fa_times_circle_solid));
            list_status.setTextColor(context.getResources().getColor(R.color.red));
        }




        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


}
