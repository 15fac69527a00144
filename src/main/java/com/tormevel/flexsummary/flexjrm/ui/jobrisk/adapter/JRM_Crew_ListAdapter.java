/*
 * Renders the job-risk crew list, one row per entry, treating an entry as a subcontractor's
 * employee or a company employee according to its company id. Each row loads the person's record
 * and a circular profile photo from local storage, or a blank placeholder, then fills in the name,
 * job title and company line. Entries of type 100 get a remove action that deletes the matching
 * upload record and drops the entry from the list. The same list object is stored here and passed
 * to ArrayAdapter, so a removal here changes what the adapter reports.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.CustomCrew;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class JRM_Crew_ListAdapter extends ArrayAdapter<CustomCrew> {
    private static final String TAG = JRM_Crew_ListAdapter.class.getSimpleName();
    ArrayList<CustomCrew> types;
    Context context;

    public JRM_Crew_ListAdapter(Context context, int textViewResourceId, ArrayList<CustomCrew> objects) {
        super(context, textViewResourceId, objects);
        this.types = objects;
        this.context = context;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CustomCrew type = types.get(position);
        ViewHolder holder;
        // Views are looked up only when no recycled row is given. The holder is stored as the
        // row's tag so later calls reuse those views. The status text is hidden once here and not
        // touched again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.jrm_crew_item, null);
            holder.vName = (TextView) convertView.findViewById(R.id.project_listview_element_table_projectname);
            holder.vJobtitle = (TextView) convertView.findViewById(R.id.project_address);
            holder.vproject = (TextView) convertView.findViewById(R.id.project_reference);
            holder.imgView = (ImageView) convertView.findViewById(R.id.employee_profile);
            holder.vMaster = (ConstraintLayout) convertView.findViewById(R.id.projectMaster);
            holder.actionRemove = (TextView) convertView.findViewById(R.id.list_button_remove);
            holder.actionStatus = (TextView) convertView.findViewById(R.id.list_status);
            holder.position = position;
            holder.actionStatus.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A positive company id selects the subcontractor branch; zero or less selects the
        // company-employee branch. In either branch, an employee id of zero or less, or an unknown
        // record, leaves the row's text and image as they were.
        if (type.getCompanyid() > 0){
            if (type.getEmployeeid() > 0) {
                SubEmployee_m sub =  Helper_SubEmployee.getSubemployee(context,type.getEmployeeid());
                if (sub != null) {
                    // Subcontractor photos are read from the directory returned for 3 and named by
                    // subemployee id, so id 57 gives 57.jpg.
                    String path = util_FileSystem.getPhotoPath(context, 3);

                    File fileProf = new File(path, sub.getSubemployeeId() + ".jpg");
                    if (fileProf.exists()) {
                        // The file is exposed through FileProvider with the app authority and
                        // loaded as a content URI. Disk and memory caching are both switched off,
                        // so each bind decodes the file again and a photo rewritten under the same
                        // name shows at once.
                        Uri imageProfURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", fileProf);
                        Glide
                                .with(context).load(imageProfURI)
                                .apply(
                                        new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .circleCrop()
                                                .skipMemoryCache(true)
                                ).into(holder.imgView);
                    } else {
                        // The placeholder gets the same cache settings and circle crop, so rows
                        // without a photo match rows with one.
                        Glide
                                .with(context)
                                .load(R.drawable.ic_blank_employee)
                                .apply(
                                        new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .circleCrop()
                                                .skipMemoryCache(true)
                                ).into(holder.imgView);
                    }
                    // The company line shows the subcontractor's company name and is removed from
                    // layout when no subcontractor matches.
                    Subcontractor master = Helper_Subcontractor.getSubcontractor(context,sub.getSubid());
                    if (master != null){holder.vproject.setText(master.getCompanyname());}else{holder.vproject.setVisibility(View.GONE);}
                    // Names read surname first, then a comma and a space, then the first name.
                    holder.vName.setText(sub.getSurname() + ", " + sub.getFirstname());
                    holder.vJobtitle.setText(sub.getJobtitle());
                }
            }

        }else{
            if (type.getEmployeeid() > 0){
                Employee_m employee =  Helper_Employee.getEmployee(context,type.getEmployeeid());
                if (employee != null) {
                    // Company employee photos come from the directory returned for 2 and are named
                    // by employee id.
                    String path = util_FileSystem.getPhotoPath(context, 2);

                    File fileProf = new File(path, employee.getEmployeeId() + ".jpg");
                    if (fileProf.exists()) {
                        Uri imageProfURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", fileProf);
                        Glide
                                .with(context).load(imageProfURI)
                                .apply(
                                        new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .circleCrop()
                                                .skipMemoryCache(true)
                                ).into(holder.imgView);
                    } else {
                        Glide
                                .with(context)
                                .load(R.drawable.ic_blank_employee)
                                .apply(
                                        new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .circleCrop()
                                                .skipMemoryCache(true)
                                ).into(holder.imgView);
                    }

                    // In this branch the company line shows the numeric company id as text, not a
                    // company name.
                    holder.vproject.setText(""+employee.getCompanyid());
                    holder.vName.setText(employee.getSurname() + ", " + employee.getFirstname());
                    holder.vJobtitle.setText(employee.getJobtitle());
                }
            }
        }
        // Only type 100 entries show the remove action. Other types keep it invisible but still
        // laid out, so the row's spacing stays the same.
        if (type.getType() == 100) {
            holder.actionRemove.setVisibility(View.VISIBLE);
        }else {
            holder.actionRemove.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every call and captures this call's entry and position. A click
        // checks type 100 again, deletes the upload record by the local id given as a string, then
        // removes the entry from the shared list and refreshes. Later rows then move up by one.
        holder.actionRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.getType() == 100 ) {
                    Helper_UP_JRM_Crew.deleteIDs(context,""+ type.getLocalid());
                    types.remove(types.get(position));
                    JRM_Crew_ListAdapter.this.notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }


    /**
     * Caches a row's views so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        TextView vName;
        TextView vproject;
        TextView vJobtitle;
        TextView actionStatus;
        TextView actionRemove;
        ImageView imgView;
        ConstraintLayout vMaster;

        /**
         * Set only when the row is first inflated.
         */
        int position;

    }


    /**
     * Every row, recycled or new, is built by getCustomView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


}
