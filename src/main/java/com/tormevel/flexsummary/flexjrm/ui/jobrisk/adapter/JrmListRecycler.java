/*
 * Adapter that shows one flat list mixing section headers and permit rows in a RecyclerView,
 * choosing the layout per position from each item's isHeader flag. Header rows get rounded
 * backgrounds coloured from the ConnectionState, while permit rows look up their type, project and
 * auditor through helper classes and load a project photo from a folder resolved once at
 * construction. Every bind first resets the row's texts, colours and visibilities and then sets
 * them again, because RecyclerView hands back holders that still show a previous row. The edit and
 * delete views receive a string tag built from the permit's __type and audit id.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.tormevel.flexsummary.flexjrm.ui.history.JobRisk_Active;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class JrmListRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list, held by reference and read by position on every call, so a caller that changes
     * it must notify the adapter before the next layout.
     */
    private ArrayList<JobRisk_Active.ListItem> listItemArrayList;
    String fullPath = "";
    ConnectionState cState;

    public JrmListRecycler(Context context, ArrayList<JobRisk_Active.ListItem> listItemArrayList, ConnectionState cState) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        // Resolved once here, so every bind reuses this directory; a later change to the photo
        // location is not seen by an existing adapter.
        fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cState;

    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and permit rows share one index space, so a position always maps straight to the
        // list and needs no offset.
        return listItemArrayList.get(position).isHeader() ? LAYOUT_HEADER : LAYOUT_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        if (viewType == LAYOUT_HEADER) {
            View view = inflater.inflate(R.layout.title_section_layout, parent, false);
            myViewHolder = new MyViewHolderHeader(view);
        } else {
            View view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
            myViewHolder = new MyViewHolderChild(view);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == LAYOUT_HEADER) {
            MyViewHolderHeader headerHolder = (MyViewHolderHeader) holder;
            headerHolder.tvHeader.setText(listItemArrayList.get(position).getName());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(12);
            // Color.parseColor throws IllegalArgumentException for an unreadable string and
            // nothing catches it here, so both ConnectionState colours must be parseable, for
            // example "#E0E0E0".
            gradientDrawable.setColor(Color.parseColor(cState.getColour_light()));
            headerHolder.tvHeader.setTextColor(Color.parseColor(cState.getColour_dark()));
            headerHolder.tvHeader.setBackground(gradientDrawable);
        } else {
            MyViewHolderChild contentHolder = (MyViewHolderChild) holder;

            // The photo is looked up as the project id plus ".jpg" in the photo folder, so project
            // 42 maps to 42.jpg.
            File imgFile1 = new File(fullPath, listItemArrayList.get(position).getPermit().getProjectid() + ".jpg");
            if (imgFile1.exists()) {
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // matches a provider whose paths cover the photo folder.
                Uri data = FileProvider.getUriForFile(context, "com.tormevel.flexsummary",imgFile1);
                // Both Glide caches are skipped, so a photo overwritten under the same file name
                // is read again from disk instead of being served from cache.
                Glide.with(context)
                        .load(data)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(contentHolder.tProject);
            } else {
                // The placeholder also goes through Glide, which replaces any image left in a
                // recycled holder by an earlier request.
                Glide.with(context)
                        .load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(contentHolder.tProject);
            }

            contentHolder.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

            // Grey and empty text are the defaults for a row whose type is missing, so a recycled
            // holder never keeps another row's colour or type name.
            contentHolder.vHeder.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_800));
            contentHolder.vType.setText("");
            JRM_MasterType type = Helper_JRM_MasterType.getId(context, listItemArrayList.get(position).getPermit().getTypeid());
            if (type != null) {
                if (type != null) {
                    // An empty or unreadable background keeps the layout's own colour.
                    if (!type.getBackground().equalsIgnoreCase("")) {
                        try {
                            contentHolder.vHeder.setBackgroundColor(Color.parseColor(type.getBackground()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    contentHolder.vType.setText(type.getName());
                }
            }

            contentHolder.vProject.setText("");
            // Ids of 0 or below skip the lookup and leave the project text empty.
            if (listItemArrayList.get(position).getPermit().getProjectid() > 0) {
                Project _project = Helper_Project.getProject(context, listItemArrayList.get(position).getPermit().getProjectid());
                if (_project != null) {
                    // The text is set only when both parts are present, for example "North Yard
                    // [P-12]"; otherwise it stays empty.
                    if (_project.getSitename() != null && _project.getProjectReference() != null) {
                        String sitename = _project.getSitename() + " [" + _project.getProjectReference() + "]";
                        contentHolder.vProject.setText(sitename);
                    }
                }
            }

            // These resets matter because only some branches below set the tint and dates again.
            contentHolder.tStatus.clearColorFilter();
            contentHolder.vDateLabel.setText("");
            contentHolder.vDate.setText("");
            // Rows with __type 200 hide the delete view with INVISIBLE, which keeps its space in
            // the layout. They show the permit number and format the end date with getDatePHP.
            if (listItemArrayList.get(position).getPermit().get__type() == 200) {
                contentHolder.tDelete.setVisibility(View.INVISIBLE);
                contentHolder.vPending.setText(listItemArrayList.get(position).getPermit().getNumber());
                contentHolder.vDateLabel.setText(context.getString(R.string.PX_end_date));
                contentHolder.vDate.setText(util_Date.getDatePHP(listItemArrayList.get(position).getPermit().getEnddate(), "", true));
            } else {
                contentHolder.tDelete.setVisibility(View.VISIBLE);
                // Tag format is "<__type>_<audit id>", so __type 5 with audit id 42 gives "5_42".
                contentHolder.tDelete.setTag(listItemArrayList.get(position).getPermit().get__type() + "_" + listItemArrayList.get(position).getPermit().getIaauditId());
                contentHolder.vPending.setText(context.getString(R.string.PX_pending));
                // A start date of 0 or below leaves the label, the date and the status tint
                // cleared.
                if (listItemArrayList.get(position).getPermit().getStartdate() > 0) {
                    contentHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));
                    // The L suffix keeps the product in long arithmetic, so an int start value of
                    // 1,700,000,000 becomes 1,700,000,000,000 rather than wrapping.
                    contentHolder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getPermit().getStartdate() * 1000L, "", true));
                    contentHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), PorterDuff.Mode.MULTIPLY);
                }
            }

            // The edit tag is set on every row, even one where the view is hidden just below.
            contentHolder.tEdit.setTag(listItemArrayList.get(position).getPermit().get__type() + "_" + listItemArrayList.get(position).getPermit().getIaauditId());

            // This branch runs after the __type branch and overwrites its date label and date.
            // When the auditor is found, it also replaces the pending text with "surname
            // firstname"; otherwise that text stays as set above.
            if (listItemArrayList.get(position).getPermit().getExported() == 1) {

                contentHolder.tEdit.setVisibility(View.GONE);

                Employee_m device_user = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getPermit().getAuditor());
                if (device_user != null) {

                    contentHolder.vPending.setText(device_user.getSurname() + " " + device_user.getFirstname());
                }

                contentHolder.vDateLabel.setText(context.getString(R.string.PX_end_date));
                long end = listItemArrayList.get(position).getPermit().getEnddate();
                // The end date goes to getDate unscaled, unlike the start date above.
                contentHolder.vDate.setText(util_Date.getDate(end, "", true));

            } else {
                contentHolder.tEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for header rows, keeping only the section TextView that onBindViewHolder colours and
     * fills.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.sectionView);
        }
    }

    /**
     * Holder for permit rows, caching each view once so binding avoids repeated findViewById
     * calls; vDate and vDateLabel show either a start or an end date, depending on the row.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView vProject;
        LinearLayout vHeder;
        TextView vProjectLabel;
        TextView vDateLabel;
        TextView vType;
        TextView vDate;
        TextView vPending;
        ImageView tStatus;
        ImageView tProject;
        TextView tEdit;
        TextView tDelete;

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
        }
    }
}
