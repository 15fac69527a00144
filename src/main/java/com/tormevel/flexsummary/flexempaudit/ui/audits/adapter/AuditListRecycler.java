/*
 * Displays a sectioned list of audits in a RecyclerView, where entries whose isHeader() is true
 * become coloured section titles and all others become audit rows. getItemViewType maps each entry
 * to one of two layouts, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * fills it. Each bind looks up employee, project, category and auditor records through the helper
 * classes. The photo folder is resolved once in the constructor, and header colours come from the
 * ConnectionState passed in. The edit and delete views of each row are tagged with the audit's
 * type and id, so the audit can be identified from the view.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexempaudit.ui.history.EmployeeAudit_Active;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class AuditListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type values that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on. Headers use 0 and audit rows use 1.
     */
    private static final int LAYOUT_CHILD = 1;
    private static final int LAYOUT_HEADER = 0;

    /**
     * Created once from the constructor's context and reused for every holder.
     */
    private LayoutInflater inflater;

    // List - Generic - Used to show data.
    private ArrayList<EmployeeAudit_Active.ListItem> listItemArrayList;

    // Context - Passed in.
    private Context context;

    // Full Path - For Project Photo.
    String fullPath = "";
    /**
     * Supplies the light and dark colour strings for header rows. Both are passed to
     * Color.parseColor without a guard, so each must be a format it accepts, such as "#RRGGBB", or
     * binding a header throws.
     */
    ConnectionState cState;

    /**
     * The list is stored by reference, not copied. Changes the caller makes to it show up after
     * the adapter is notified.
     */
    public AuditListRecycler(Context context, ArrayList<EmployeeAudit_Active.ListItem> listItemArrayList, ConnectionState cState) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cState;
    }

    @Override
    public int getItemCount() {
        // Counts header entries and audit entries together, since both occupy positions.
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry decides its own layout: a HeaderModel always gives LAYOUT_HEADER and a
        // ChildModel always gives LAYOUT_CHILD.
        if (listItemArrayList.get(position).isHeader()) {
            return LAYOUT_HEADER;
        }
        return LAYOUT_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Inflates with attachToRoot false, so the layout params come from the parent while the
        // RecyclerView does the attaching itself.
        if (viewType == LAYOUT_HEADER) {
            View view = inflater.inflate(R.layout.title_section_layout, parent, false);
            holder = new MyViewHolderHeader(view);
        } else {
            View view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            holder = new MyViewHolderChild(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header branch returns early because a HeaderModel's getAudit() returns null, and the
        // audit code below would fail on it.
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            // Section header
            MyViewHolderHeader headerHolder = (MyViewHolderHeader) holder;
            headerHolder.tvHeader.setText(listItemArrayList.get(position).getName());
            // A new rounded drawable is built on each bind, with a corner radius of 12 pixels and
            // a fill of the light colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12.0F);
            drawable.setColor(Color.parseColor(cState.getColour_light()));
            headerHolder.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            headerHolder.tvHeader.setBackground(drawable);
            return;
        }

        MyViewHolderChild childHolder = (MyViewHolderChild) holder;

        // The project photo is expected in the photo folder under the name <projectid>.jpg. For
        // example, project id 57 looks for "57.jpg". The existence check runs on every bind.
        File file = new File(fullPath, listItemArrayList.get(position).getAudit().getProjectid() + ".jpg");
        if (file.exists()) {
            // Glide is given a content Uri from FileProvider. The authority string must match a
            // provider declared for the app, or getUriForFile throws IllegalArgumentException.
            Uri mUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            // Disk and memory caching are both off, so a photo file replaced under the same name
            // is read again rather than served from cache.
            Glide.with(context)
                    .load(mUri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(childHolder.tProject);
        } else {
            // With no photo file, the blank project drawable is shown with the same circle crop
            // and cache options.
            Glide.with(context)
                    .load(R.drawable.ic_blank_project)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(childHolder.tProject);
        }

        // employee
        childHolder.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
        // The audit's owner id is resolved to an employee for the name line. The row's header
        // strip colour comes from the category of that employee's own project, not from the
        // audit's project.
        Employee_m employee = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getAudit().getOwner());
        if (employee != null) {
            childHolder.vType.setText(employee.getFirstname() + " " + employee.getSurname());
            Project project = Helper_Project.getProject(context, employee.getProjectid());
            if (project != null) {
                ProjectCategory category = Helper_ProjectCategory.getCategory(context, project.getCategoryid());
                if (category != null) {
                    if (category.getBackground() != null && !category.getBackground().equalsIgnoreCase("")) {
                        // Color.parseColor throws IllegalArgumentException for an unrecognised
                        // string. Catching it leaves the strip's background as it was instead of
                        // crashing the bind.
                        try {
                            childHolder.vHeder.setBackgroundColor(Color.parseColor(category.getBackground()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Project
        if (listItemArrayList.get(position).getAudit().getProjectid() > 0) {
            Project project = Helper_Project.getProject(context, listItemArrayList.get(position).getAudit().getProjectid());
            if (project != null) {
                if (project.getSitename() != null && project.getProjectReference() != null) {
                    String vProjectText = project.getSitename() + " [" + project.getProjectReference() + "]";
                    childHolder.vProject.setText(vProjectText);
                }
            }
        }

        // Job Number or Pending
        if (listItemArrayList.get(position).getAudit().getMasterid() > 0 || listItemArrayList.get(position).getAudit().get__type() == 200) {
            // INVISIBLE keeps the delete view's space in the layout, unlike the GONE used for the
            // edit view below.
            childHolder.tDelete.setVisibility(View.INVISIBLE);
            childHolder.vPending.setText(listItemArrayList.get(position).getAudit().getNumber());
            childHolder.vDateLabel.setText(context.getString(R.string.PX_due_date));
            childHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_bad), android.graphics.PorterDuff.Mode.MULTIPLY);
            if (listItemArrayList.get(position).getAudit().getDuedate() > 0) {
                // Dates here are multiplied by 1000 before formatting, so they are treated as
                // seconds. For example, 60 is passed as 60000.
                childHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getDuedate() * 1000L, "", true));
            } else {
                childHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                if (listItemArrayList.get(position).getAudit().getStartdate() > 0) {
                    childHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getStartdate() * 1000L,
                            "", true));
                }
            }
        } else {
            // In the pending case, delete is shown and tagged as "type_id". For example, __type 3
            // and audit id 42 give "3_42", the same form used for the edit tag.
            childHolder.tDelete.setVisibility(View.VISIBLE);
            childHolder.tDelete.setTag(listItemArrayList.get(position).getAudit().get__type() + "_" + listItemArrayList.get(position).getAudit().getIaauditId());
            childHolder.vPending.setText(context.getString(R.string.PX_pending));
            if (listItemArrayList.get(position).getAudit().getStartdate() > 0) {
                childHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                childHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getStartdate(),"", true));
                childHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        // Edit tag, and auditor and end date for exported audits
        childHolder.tEdit.setTag(listItemArrayList.get(position).getAudit().get__type() + "_" + listItemArrayList.get(position).getAudit().getIaauditId());
        // This block runs after the number or pending block, so for exported audits its values
        // win. vPending is overwritten with the auditor's name and the date label becomes the end
        // date.
        if (listItemArrayList.get(position).getAudit().getExported() == 1) {

            // GONE removes the edit view from the layout entirely for exported audits.
            childHolder.tEdit.setVisibility(View.GONE);

            // Auditor - subcontractor employee or employee
            if (listItemArrayList.get(position).getAudit().getCompanyid() > 0) {
                SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, listItemArrayList.get(position).getAudit().getAuditor());
                if (subemployee != null) {
                    childHolder.vPending.setText(subemployee.getSurname() + " " + subemployee.getFirstname());
                }
            } else {
                Employee_m employee_m = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getAudit().getAuditor());
                if (employee_m != null) {
                    childHolder.vPending.setText(employee_m.getSurname() + " " + employee_m.getFirstname());
                }
            }

            childHolder.vDateLabel.setText(context.getString(R.string.PX_end_date));
            long time = listItemArrayList.get(position).getAudit().getEnddate();
            childHolder.vDate.setText(util_Date.getDate(time,"", true));

        } else {
            // Set explicitly because holders are reused, and an earlier exported row may have left
            // the edit view GONE.
            childHolder.tEdit.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds the views of one audit row, found once by id when the holder is created so each bind
     * only sets values.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView vProject;
        LinearLayout vHeder;
        TextView vPending;
        TextView vProjectLabel;
        TextView vType;
        TextView vDate;
        TextView vDateLabel;
        TextView tEdit;
        ImageView tStatus;
        ImageView tProject;
        TextView tDelete;

        ImageView title_from_to_dots;

        public MyViewHolderChild(View itemView) {
            super(itemView);
            vProject = (TextView) itemView.findViewById(R.id.history_type_title_name);
            vHeder = (LinearLayout) itemView.findViewById(R.id.header_layout);
            vPending = (TextView) itemView.findViewById(R.id.history_number);
            vProjectLabel = (TextView) itemView.findViewById(R.id.history_project);
            vType = (TextView) itemView.findViewById(R.id.history_type);
            vDate = (TextView) itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel = (TextView) itemView.findViewById(R.id.history_start_date_label);
            tEdit = (TextView) itemView.findViewById(R.id.history_edit_tag);
            // tStatus and title_from_to_dots look up the same view id, so they refer to one
            // ImageView. The grey filter set here stays until a bind sets a status colour on
            // tStatus.
            tStatus = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
            tProject = (ImageView) itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete = (TextView) itemView.findViewById(R.id.history_delete_tag);

            title_from_to_dots = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Holds the single title view of a section header row.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.sectionView);
        }
    }

}
