/*
 * Drives a RecyclerView of subcontractor employees that can be filtered by name. The full list and
 * the displayed list start as the same reference, and getItemCount and onBindViewHolder read the
 * displayed one. The Filter replaces the displayed list with a new list of name matches, or the
 * full list for an empty query, then rebinds every row. Each row loads a circular photo from a
 * file named after the sub-employee id, colours its header by subcontractor status and shows the
 * usergroup name. A tap passes the sub-employee id to the OStartClickListener given at
 * construction.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubEmployeeRecycleView extends RecyclerView.Adapter<SubEmployeeRecycleView.ViewHolder> implements Filterable {
    /**
     * Reset to -1 each time filter results are published.
     */
    int row_index = -1;
    private Context context;
    private List<SubEmployee_m> employeeList;
    private List<SubEmployee_m> employeeListFiltred;
    private EmployeeRecycleViewAdapter.EmployeesAdapterListener listener;
    private int employeeid;

    private OStartClickListener onImageClickListener;

    public SubEmployeeRecycleView(Context context, List<SubEmployee_m> employeeList, OStartClickListener onImageClickListener) {
        this.context = context;
        this.employeeList = employeeList;
        // Both fields point to the same list at first; the filter assigns a new list to
        // employeeListFiltred instead of editing it, so employeeList stays the full source.
        this.employeeListFiltred = employeeList;
        this.employeeid = employeeid;
        this.onImageClickListener = onImageClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final SubEmployee_m employee_m = employeeListFiltred.get(position);

        // A new listener is created on each bind and captures this position's employee, so a
        // recycled holder reports the employee it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onStartClick(employee_m.getSubemployeeId());

            }
        });
        holder.vName.setText(employee_m.getSurname() + " " + employee_m.getFirstname());

        // The photo file is named "<subemployeeId>.jpg" inside the returned directory; for
        // example, id 57 looks for 57.jpg.
        String projPhotoPath = util_FileSystem.getPhotoPath(context, 3);
        File image = new File(projPhotoPath,  employee_m.getSubemployeeId() + ".jpg");
        Uri imageUri = null;
        if ( image.exists() ) {
            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // FileProvider whose configured paths include the photo directory.
            imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", image);
            // Disk and memory caching are both turned off, so a photo file replaced under the same
            // name is reloaded rather than served stale from a cache.
            Glide.with(context).load(imageUri).apply(
                    new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
            ).into(holder.imgView);
        }
        else
        {
            Glide.with(context).load(R.drawable.ic_blank_employee).apply(
                    new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
            ).into(holder.imgView);
        }

        // The job title is cleared before the conditional set so a recycled holder does not keep
        // the previous employee's title.
        holder.vJobtitle.setText("");
        holder.vprojectTitle.setText(context.getResources().getString(R.string.PX_user_role));

        if (!employee_m.getJobtitle().equalsIgnoreCase("")) {
            holder.vJobtitle.setText(employee_m.getJobtitle());
        }
        if ( employee_m!=null && employee_m.getSubid() > 0 ) {
            Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, employee_m.getSubid());
            if (subcontractor != null) {

                holder.vGroup.setText(subcontractor.getCompanyname());
                // Status 2 uses class_good, 3 uses class_bad, 4 uses the approved-with-exception
                // colour, and any other value, such as 1, uses class_warn. The header colour is
                // set only when a subcontractor is found.
                switch (subcontractor.getStatus()){
                    case 2:holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_good));break;
                    case 3:holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_bad));break;
                    case 4:holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.subcontractor_approved_with_exception));break; //Approved with exception
                    default: holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_warn));break;
                }
            }
        }
         // When the usergroup lookup returns null, the row shows the PX_nA string instead of a
         // group name.
         Usergroup entry = Helper_Usergroups.getEmployeeGroup(context, employee_m.getUsergroup());
        if (entry != null )
        {
            holder.vproject.setText("" + entry.getName());
        }
        else
        {
            holder.vproject.setText(context.getResources().getString(R.string.PX_nA));
        }
    }


    @Override
    public int getItemCount() {
        return employeeListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is a case-insensitive substring test on surname or first name. For
                // example, "an" matches both "Ann" and "Hanson".
                String charString = constraint.toString();
                List<SubEmployee_m> resultList;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself, not a copy.
                    resultList = employeeList;
                } else {
                    List<SubEmployee_m> filteredList = new ArrayList<>();
                    for (SubEmployee_m row : employeeList) {
                        // match on surname or first name
                        if (row.getSurname().toLowerCase().contains(charString.toLowerCase()) || row.getFirstname().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty query publishes the constructor's list, so this cast holds only when
                // that list is an ArrayList.
                employeeListFiltred = (ArrayList<SubEmployee_m>) results.values;
                row_index = -1;
                // Every row is rebound because the whole displayed list has been replaced.
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vName;
        TextView vproject;
        TextView vJobtitle;
        TextView vprojectTitle;
        TextView vGroup;
        ImageView imgView;
        LinearLayout vHeader;
        ImageView title_from_to_dots;
        ConstraintLayout vMaster;
        /**
         * Views are looked up once per holder; the gray MULTIPLY tint on the dots image is applied
         * at creation and is not changed on bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vName = (TextView) itemView.findViewById(R.id.project_listview_element_table_projectname);
            vJobtitle = (TextView) itemView.findViewById(R.id.employee_jobtitle);
            vproject = (TextView) itemView.findViewById(R.id.project_category_name);
            vprojectTitle = (TextView) itemView.findViewById(R.id.project_category);
            vGroup = (TextView) itemView.findViewById(R.id.project_reference);
            imgView = (ImageView) itemView.findViewById(R.id.employee_profile);
            vHeader = (LinearLayout) itemView.findViewById(R.id.header_layout);
            vMaster = (ConstraintLayout)itemView.findViewById(R.id.projectMaster);
            title_from_to_dots = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));// dot color
        }

    }

    /**
     * Receives the sub-employee id of the tapped row.
     */
    public interface OStartClickListener {
        void onStartClick(int id);
    }
}
