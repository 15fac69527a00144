/*
 * Renders the history list built by Assessment_History inside a RecyclerView. getItemViewType maps
 * each ListItem's isHeader to one of two layouts, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder fills it. Header rows get rounded backgrounds in the connection state's
 * colours. Child rows show the employee photo from the photo directory, or a blank placeholder,
 * plus a status dot and a date. A pending row (masterid <= 0 and type not 200) shows the delete
 * tag and its start date. Any other row hides delete and shows its number and due date. The
 * auditor and employee names are looked up per bind.
 */
package com.tormevel.flexsummary.flexdse.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; they only need to differ.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    /**
     * Directory of employee photos, set once in the constructor from util_FileSystem with argument
     * 2.
     */
    String fullPath = "";
    ConnectionState cState;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Assessment_History.ListItem> listItemArrayList;


    public HistoryAdapter(Context context, ArrayList<Assessment_History.ListItem> listItem, ConnectionState cState) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The list is held by reference, so the adapter shows whatever the fragment put in it.
        this.listItemArrayList = listItem;
        this.fullPath = util_FileSystem.getPhotoPath(context, 2);
        this.cState = cState;
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (listItemArrayList.get(position).isHeader()) {
            return LAYOUT_HEADER;
        } else {
            return LAYOUT_CHILD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder class must match the view type, since onBindViewHolder casts on
        // getItemViewType.
        View view;
        RecyclerView.ViewHolder viewHolder;

        if (viewType == LAYOUT_HEADER) {
            view = inflater.inflate(R.layout.title_section_layout, parent, false);
            viewHolder = new MyViewHolderHeader(view);
        } else {
            view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            viewHolder = new MyViewHolderChild(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader headerHolder = (MyViewHolderHeader) holder;
            // For headers getName supplies the section title (the pending or scheduled string set
            // by the fragment).
            headerHolder.tvHeader.setText(listItemArrayList.get(position).getName());
            GradientDrawable g = new GradientDrawable();
            g.setCornerRadius(12);
            // Color.parseColor throws IllegalArgumentException unless the stored colour is a
            // parsable string such as "#RRGGBB", so both session colours must be valid.
            g.setColor(Color.parseColor(cState.getColour_light()));
            headerHolder.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            headerHolder.tvHeader.setBackground(g);
        } else {
            MyViewHolderChild childViewHolder = (MyViewHolderChild) holder;

            // The photo file is named after the employee id in typeid; for typeid 57 this looks
            // for "57.jpg" in fullPath.
            File f = new File(fullPath, String.valueOf(listItemArrayList.get(position).getAudit().getTypeid()) + ".jpg");
            Uri uri = null;
            if (f.exists()) {
                uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);

                // Caching is disabled, so an updated photo with the same file name is shown on the
                // next bind.
                Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop()
                        .skipMemoryCache(true))
                        .into(childViewHolder.tProject);
            } else {
                Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(childViewHolder.tProject);

            }


            // Tags join type and id as "type_id"; a pending row with local id 12 gets "100_12".
            childViewHolder.tEdit.setTag(listItemArrayList.get(position).getAudit().get__type() + "_" + listItemArrayList.get(position).getAudit().getIaauditId());
            childViewHolder.tDelete.setTag(listItemArrayList.get(position).getAudit().get__type() + "_" + listItemArrayList.get(position).getAudit().getIaauditId());
            // With the fragment's data this is true for every type 100 row (masterid forced to 0)
            // and false for every type 200 row.
            if (listItemArrayList.get(position).getAudit().getMasterid() <= 0 && listItemArrayList.get(position).getAudit().get__type() != 200) {
                childViewHolder.tDelete.setVisibility(View.VISIBLE);
                childViewHolder.tDelete.setTag(listItemArrayList.get(position).getAudit().get__type() + "_" + listItemArrayList.get(position).getAudit().getIaauditId());
                childViewHolder.vPending.setText(context.getString(R.string.PX_pending));

                if (listItemArrayList.get(position).getAudit().getStartdate() > 0) {
                    childViewHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    // Start dates in this branch go to getDatePHP unscaled, unlike the getDate
                    // calls below, which receive the value times 1000.
                    childViewHolder.vDate.setText(util_Date.getDatePHP(listItemArrayList.get(position).getAudit().getStartdate(), "", true));
                    ImageView imageView = childViewHolder.tStatus;

                    imageView.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    childViewHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    childViewHolder.vDate.setText("");
                    // Grey marks a pending row that has no start date yet.
                    childViewHolder.tStatus.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
                }
            } else {
                // INVISIBLE rather than GONE keeps the tag's space, so rows line up whether or not
                // delete is shown.
                childViewHolder.tDelete.setVisibility(View.INVISIBLE);
                childViewHolder.vPending.setText(listItemArrayList.get(position).getAudit().getNumber());
                childViewHolder.vDateLabel.setText(context.getString(R.string.PX_due_date));
                ImageView imageView = childViewHolder.tStatus;
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.class_bad), android.graphics.PorterDuff.Mode.MULTIPLY);
                if (listItemArrayList.get(position).getAudit().getDuedate() > 0) {
                    // The L suffix makes the multiply long; 1,700,000,000 * 1000 would overflow
                    // int, but as long it stays 1,700,000,000,000.
                    childViewHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getDuedate() * 1000L, "", true));
                } else {
                    // Without a due date the label falls back to start date; if the start date is
                    // also 0, vDate is left as it was.
                    childViewHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    if (listItemArrayList.get(position).getAudit().getStartdate() > 0) {
                        childViewHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getAudit().getStartdate() * 1000L, "", true));
                    }

                }
            }


            // Auditor is the session employee id; when found, this replaces the pending text or
            // number set above on vPending.
            Employee_m e = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getAudit().getAuditor());
            if (e != null) {
                childViewHolder.vPending.setText(context.getResources().getString(R.string.PX_auditor) + " - " + e.getSurname() + " " + e.getFirstname());

            }

            e = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getAudit().getTypeid());
            if (e != null) {
                childViewHolder.vType.setText(e.getSurname() + " " + e.getFirstname());
            } else {
                // Cleared when the employee is unknown, so a recycled row does not keep the
                // previous row's name.
                childViewHolder.vType.setText("");
            }
            childViewHolder.vHeder.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            // Project name and label are always hidden for these rows.
            childViewHolder.vProject.setVisibility(View.GONE); //hide
            childViewHolder.vProjectLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the title view of a section header row.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {

        TextView tvHeader;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.sectionView);
        }
    }

    /**
     * Caches a child row's views once per inflate; tStatus and title_from_to_dots resolve the same
     * view id.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView vProject, tDelete;
        TextView vProjectLabel;
        TextView vType;
        TextView vDateLabel;
        TextView vDate;
        TextView tEdit;
        ImageView tProject;
        ImageView title_from_to_dots;
        ImageView tStatus;
        TextView vPending;
        LinearLayout vHeder;

        public MyViewHolderChild(View itemView) {
            super(itemView);

            vProject = itemView.findViewById(R.id.history_type_title_name);
            vHeder = itemView.findViewById(R.id.header_layout);
            vPending = itemView.findViewById(R.id.history_number);
            vProjectLabel = itemView.findViewById(R.id.history_project);
            vType = itemView.findViewById(R.id.history_type);
            vDate = itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel = itemView.findViewById(R.id.history_start_date_label);
            tEdit = itemView.findViewById(R.id.history_edit_tag);
            tStatus = itemView.findViewById(R.id.title_from_to_dots);
            tProject = itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete = itemView.findViewById(R.id.history_delete_tag);
            title_from_to_dots = itemView.findViewById(R.id.title_from_to_dots);
            // Starts grey; onBindViewHolder then replaces the filter on every bind through
            // tStatus.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));

        }
    }
}
