/*
 * Shows subcontractor employees in a RecyclerView and narrows them by a name search. Each row gets
 * the employee's name, a round photo or a blank placeholder, the job title, the subcontractor's
 * company name with a status-coloured header, and the user group name. The adapter keeps two
 * lists. employeeList is the full set that the filter searches. employeeListFiltred is what
 * getItemCount and onBindViewHolder read. Both start as the same list passed to the constructor,
 * and publishing a filter result replaces only the shown list and redraws every row.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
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
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubEmployeeRecycleViewNoSelectedAdapter extends  RecyclerView.Adapter<SubEmployeeRecycleViewNoSelectedAdapter.ViewHolder> implements Filterable {

    private Context                 context;
    /**
     * Full source list. The filter always searches this one, so an earlier search never narrows a
     * later one.
     */
    private List<SubEmployee_m>     employeeList;
    /**
     * The list actually displayed. It starts as the same list object as employeeList and is
     * replaced by each published filter result.
     */
    private List<SubEmployee_m>     employeeListFiltred;
    /**
     * Starts at -1 and is set back to -1 whenever filter results are published.
     */
    int row_index = -1;

    public SubEmployeeRecycleViewNoSelectedAdapter(Context mContext, List<SubEmployee_m> getSubemployeeList) {
        context = mContext;
        employeeList      = getSubemployeeList;
        employeeListFiltred = getSubemployeeList;
    }

    @NonNull
    @Override
    public SubEmployeeRecycleViewNoSelectedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubEmployeeRecycleViewNoSelectedAdapter.ViewHolder holder, int position) {

        // The position indexes the filtered list, which is the same list getItemCount reports on.
        SubEmployee_m mSubEmployee = employeeListFiltred.get(position);
        // Surname first, then first name, with one space between them.
        holder.vName.setText(mSubEmployee.getSurname()+ " " + mSubEmployee.getFirstname());
        // The photo is looked up as the employee id plus ".jpg" in the folder util_FileSystem
        // returns for the argument 3. For example, id 57 gives 57.jpg.
        String  filepath        = util_FileSystem.getPhotoPath(context, 3);
        File f = new File(filepath, mSubEmployee.getSubemployeeId()+".jpg");
        Uri pic = null;
        if(f.exists()) {
            // The file is passed through FileProvider under the app authority, so Glide loads a
            // content URI rather than a raw path.
            pic = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);
            // Disk and memory caches are skipped, so a photo rewritten under the same file name
            // shows on the next bind instead of a cached copy.
            Glide.with(context)
                    .load(pic)
                    .apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.imgView);
        }else{
            // With no photo file, the placeholder is loaded through Glide with the same round
            // crop. This also replaces any image a recycled row still shows.
            Glide.with(context)
                    .load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(holder.imgView);
        }

        // Each field is reset before it is set because the holder may still carry values from the
        // row it showed before.
        holder.vJobtitle.setText("");
        holder.vprojectTitle.setText(context.getResources().getString(R.string.PX_user_role));
        if(!mSubEmployee.getJobtitle().equalsIgnoreCase("")){
            holder.vJobtitle.setText(mSubEmployee.getJobtitle());
        }

        // Only a positive subid triggers a lookup. With 0, or a null lookup result, vGroup and the
        // header colour are cleared.
        holder.vGroup.setText("");
        holder.vHeader.setBackground(null);
        if(mSubEmployee.getSubid() > 0) {
            Subcontractor mSubcontractor = Helper_Subcontractor.getSubcontractor(context, mSubEmployee.getSubid());
            if (mSubcontractor != null) {
                holder.vGroup.setText(mSubcontractor.getCompanyname());
                // Header colour comes from getStatus(): 2 is good, 3 is bad, 4 is approved with
                // exception, and any other value is warn.
                switch (mSubcontractor.getStatus()) {
                    case    2:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_good));
                        break;
                    case    3:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_bad));
                        break;
                    case    4:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.subcontractor_approved_with_exception));
                        break;
                    default:
                        holder.vHeader.setBackgroundColor(context.getResources().getColor(R.color.class_warn));
                        break;
                }

            }
        }

        // The group lookup runs on every bind. A null result shows the not-available string.
        Usergroup   mUserGroup  = Helper_Usergroups.getEmployeeGroup(context, mSubEmployee.getUsergroup());
        if(mUserGroup != null){
            holder.vproject.setText(""+mUserGroup.getName());
        }else {
            holder.vproject.setText(context.getResources().getString(R.string.PX_nA));

        }
    }

    @Override
    public int getItemCount() {
        return employeeListFiltred.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView                vName, vprojectTitle;
        TextView                vproject,vJobtitle;
        ImageView               imgView;
        ConstraintLayout        vMaster;
        TextView                vGroup;
        LinearLayout            vHeader;

        public ViewHolder(@NonNull View item) {
            super(item);
            vName       =   (TextView)item.findViewById(R.id.project_listview_element_table_projectname);
            vJobtitle   =   (TextView)item.findViewById(R.id.employee_jobtitle);
            vproject    =   (TextView)item.findViewById(R.id.project_category_name);
            imgView     =   (ImageView)item.findViewById(R.id.employee_profile);
            vprojectTitle=  (TextView)item.findViewById(R.id.project_category);

            vMaster     =   (ConstraintLayout)item.findViewById(R.id.projectMaster);
            vGroup      =   (TextView)item.findViewById(R.id.project_reference);
            vHeader     =   (LinearLayout)item.findViewById(R.id.header_layout);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. It reads employeeList and writes employeeListFiltred
        // on this adapter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString   =   constraint.toString();
                List<SubEmployee_m> resultList;
                // An empty query returns the full list itself, not a copy.
                if(charString.isEmpty()) {
                    resultList = employeeList;
                }
                else{
                    List<SubEmployee_m> employeeListFilter = new ArrayList<>();
                    for(SubEmployee_m row : employeeList){
                        // Case-insensitive substring match on surname or first name. For example,
                        // the query "an" keeps an employee whose surname or first name contains
                        // "an" in any case.
                        if(row.getSurname().toLowerCase().contains(charString.toLowerCase()) || row.getFirstname().toLowerCase().contains(charString.toLowerCase())    ){
                            employeeListFilter.add(row);
                        }
                    }
                    resultList = employeeListFilter;
                }
                FilterResults mFilterResults    = new FilterResults();
                mFilterResults.values   =   resultList;
                return  mFilterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                employeeListFiltred = (ArrayList<SubEmployee_m>)results.values;
                row_index = -1;

                notifyDataSetChanged();
            }
        };
    }
}
