/*
 * Backs a RecyclerView list of employee cards, each showing the surname then first name, job
 * title, project site name, company id and a round photo, under a header coloured by whether the
 * employee is active. The adapter keeps the full list it was given and a filtered list that drives
 * every bind and the item count; both start as the same list. The filter matches the query against
 * surname and first name, swaps in the result and redraws all rows. Tapping a card passes the
 * employee id to the click listener, and a long press passes the id plus the row's position.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmployeeRecycleView extends RecyclerView.Adapter<EmployeeRecycleView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Full source list; every filter pass starts from it, so rows hidden by one query come back
     * under the next.
     */
    private List<Employee_m> employeeList;
    /**
     * List actually shown; onBindViewHolder and getItemCount read only this one, so every position
     * refers to it rather than to employeeList.
     */
    private List<Employee_m> employeeListFiltred;
    private int employeeid;
    boolean clicked = false;
    int row_index = -1;
    ConnectionState cState;

    public interface OStartClickListener {
        void onStartClick(int start);
    }

    private OStartClickListener onImageClickListener;

    public interface OLongStartClickListener {
        void OLongStartClick(int start, int pos);
    }

    private OLongStartClickListener onLongImageClickListener;


    private EmployeeRecycleViewAdapter.EmployeesAdapterListener listener;

    public EmployeeRecycleView(Context context, List<Employee_m> employeeList,
                               final OStartClickListener onImageClickListener,
                               final OLongStartClickListener onLongImageClickListener) {
        this.context = context;
        this.employeeList = employeeList;
        this.employeeListFiltred = employeeList;
        this.employeeid = employeeid;
        this.onImageClickListener = onImageClickListener;
        this.onLongImageClickListener = onLongImageClickListener;
        // Read once here; if no state is stored, the header colour step in onBindViewHolder is
        // skipped and the row keeps whatever background it already had.
        cState = util_Persist.retrieveConnectionState(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employee_layout, parent, false);


        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // position indexes the filtered list, so after filtering row 0 is the first match, not the
        // first employee.
        final Employee_m employee_m = employeeListFiltred.get(position);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onStartClick(employee_m.getEmployeeId());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the position as it was at bind time, an index into the filtered list;
                // returning true consumes the long press so the plain click does not also fire.
                onLongImageClickListener.OLongStartClick(employee_m.getEmployeeId(), position);
                return true;
            }
        });


        if (cState != null) {
            // Only a user_active value of exactly 1 gets the light colour; 0 or any other value
            // gets the faded one.
            if (employee_m.getUser_active() == 1) {
                holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light()));
            } else {
                holder.vHeader.setBackgroundColor(Color.parseColor(cState.getColour_light_fade()));
            }
        }


        holder.vName.setText(employee_m.getSurname() + " " + employee_m.getFirstname());


        String dir = util_FileSystem.getPhotoPath(context, 2);
        // Photos are stored as the employee id plus .jpg in the directory from
        // getPhotoPath(context, 2), so employee 42 maps to 42.jpg.
        File photo = new File(dir, employee_m.getEmployeeId() + ".jpg");
        if (photo.exists()) {
            // The file is handed to Glide as a content URI through the FileProvider registered
            // under this authority.
            Uri pUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);
            // Disk and memory caching are both off, so a photo file rewritten under the same name
            // is read fresh on the next bind.
            Glide.with(context).load(pUri).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .circleCrop()
                    .skipMemoryCache(true)).into(holder.imgView);
        } else {
            // Loading the placeholder into the same view also replaces any photo left by the row
            // this holder showed before.
            Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .circleCrop()
                    .skipMemoryCache(true)).into(holder.imgView);
        }


        // Holders are reused, so the text is cleared first; an empty job title then stays blank
        // instead of showing the previous row's.
        holder.vJobtitle.setText("");
        if (!employee_m.getJobtitle().equalsIgnoreCase("")) {
            holder.vJobtitle.setText(employee_m.getJobtitle());
        }
        holder.vproject.setText("");
        // A project id of 0 or less, or one Helper_Project cannot find, leaves the project line
        // blank.
        if (employee_m.getProjectid() > 0) {
            Project p = Helper_Project.getProject(context, employee_m.getProjectid());
            if (p != null) {
                holder.vproject.setText("" + p.getSitename());
            }
        }

        // Concatenating with an empty string turns the int into text; passing the int straight to
        // setText would select the resource-id overload.
        holder.vGroup.setText("" + employee_m.getCompanyid());

    }


    @Override
    public int getItemCount() {
        return employeeListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the full list itself rather than a copy.
                String charString = charSequence.toString();
                List<Employee_m> resultList;
                if (charString.isEmpty()) {
                    resultList = employeeList;
                } else {
                    List<Employee_m> filteredList = new ArrayList<>();
                    // Example: a query of MAR is lowered to mar, so any name containing Mar, mar
                    // or MAR anywhere is kept.
                    for (Employee_m row : employeeList) {
                        // case-insensitive match on surname or first name
                        if (row.getSurname().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getFirstname().toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after filtering; the whole list is redrawn because the new
                // result can differ from the old one at any position.
                employeeListFiltred = (ArrayList<Employee_m>) filterResults.values;
                row_index = -1;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Looks up every child view once when a row is inflated, so binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout vHeader;
        TextView vName, vJobtitle, vGroup;
        TextView vproject;
        ImageView imgView;
        ConstraintLayout vMaster;
        ImageView title_from_to_dots;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            vName = itemView.findViewById(R.id.project_listview_element_table_projectname);
            vJobtitle = itemView.findViewById(R.id.employee_jobtitle);
            vproject = itemView.findViewById(R.id.project_category_name);
            vGroup = itemView.findViewById(R.id.project_reference);
            imgView = itemView.findViewById(R.id.employee_profile);
            vHeader = itemView.findViewById(R.id.header_layout);
            vMaster = itemView.findViewById(R.id.projectMaster);
            title_from_to_dots = itemView.findViewById(R.id.title_from_to_dots);
            // MULTIPLY blends the dots icon with grey, dimming its colours; this is done once per
            // holder rather than on every bind.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));



        }
    }


}
