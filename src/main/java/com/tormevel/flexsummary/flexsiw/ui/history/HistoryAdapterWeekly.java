/*
 * RecyclerView adapter that shows a list of weekly inspection upload records as cards. Each bind
 * looks up the record's project for its site name and its category header colour. It also looks up
 * the weekly group named by the record's trade, sets the start date and pending labels, and loads
 * a circle-cropped project photo. The photo is the file named after the project id; a blank
 * placeholder is used when that file is missing. The photo directory is resolved once in the
 * constructor and reused for every bind. Edit and delete views carry the record's local id as
 * their tag.
 */
package com.tormevel.flexsummary.flexsiw.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

/**
 * Only one view type exists, so every position gets a MyViewHolderChild.
 */
public class HistoryAdapterWeekly extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<UP_SI_WeeklyInspection> listItemArrayList;
    private Context context;
    /**
     * Directory of project photos, set in the constructor, so each bind only builds File(fullPath,
     * projectid + ".jpg").
     */
    String fullPath = "";
    ConnectionState cState;

    public HistoryAdapterWeekly(Context ctx, ArrayList<UP_SI_WeeklyInspection> listItemArrayList, ConnectionState cState) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        // The adapter keeps the caller's list reference, so later changes to that list only show
        // after a RecyclerView notify call.
        this.listItemArrayList = listItemArrayList;
        fullPath = util_FileSystem.getPhotoPath(context, 2);
        this.cState = cState;
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating with the parent but attachToRoot false gives correct layout params without
        // adding the view to the RecyclerView, which does that itself.
        View mContactView = inflater.inflate(R.layout.list_audit_history_item, parent, false);
        return new HistoryAdapterWeekly.MyViewHolderChild(mContactView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates MyViewHolderChild.
        MyViewHolderChild col = (MyViewHolderChild) holder;
        col.tEdit.setTag(listItemArrayList.get(position).getLocalId());
        col.tDelete.setTag(listItemArrayList.get(position).getLocalId());
        col.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getDateentered(), "", true));

        // The project is fetched on every bind. When no project is found, the project name and
        // header colour are not set in this call.
        Project data = Helper_Project.getProject(context, listItemArrayList.get(position).getProjectid());

        if (data != null) {
            col.vProject.setText(data.getSitename());

            ProjectCategory dataCate = Helper_ProjectCategory.getCategory(this.context, data.getCategoryid());
            if (dataCate != null) {
                // A non-empty background must be a string Color.parseColor accepts, such as
                // "#RRGGBB". A null or empty value falls back to dark grey.
                if (dataCate.getBackground() != null && !dataCate.getBackground().equalsIgnoreCase(""))
                    col.vHeder.setBackgroundColor(Color.parseColor(dataCate.getBackground()));
                else
                    col.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
            }
        }

        col.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
        col.vDateLabel.setText(context.getString(R.string.PX_start_date));

        // tStatus and title_from_to_dots refer to the same view, so this tint replaces the grey
        // filter the holder constructor set. MULTIPLY scales the icon's colours by class_good.
        col.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);

        // The photo name is the project id plus ".jpg"; project 42, for example, looks for
        // "42.jpg" in fullPath.
        File fileProject = new File(fullPath, listItemArrayList.get(position).getProjectid() + ".jpg");

        if (fileProject.exists()) {
            // Both Glide caches are skipped, so a photo rewritten at the same path is shown fresh
            // instead of from cache.
            Uri imageUriProject = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", fileProject);
            Glide.with(context).load(imageUriProject)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(col.tProject);
        } else {
            // The placeholder uses the same circle crop as a real photo, so both look the same
            // shape in the list.
            Glide.with(context).load(R.drawable.ic_blank_project)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(col.tProject);
        }

        /********** Number ********************/
        col.vPending.setText(context.getString(R.string.PX_pending));

        /*************Type****************** */
        WeeklyGroup dataType = Helper_WeeklyGroup.getGroup(context, listItemArrayList.get(position).getTrade());
        // The record's trade value is used as the weekly group key; a group that is not found
        // shows the unknown label.
        if (dataType != null) {
            col.vType.setText("" + dataType.getName());
        } else {
            col.vType.setText(context.getResources().getString(R.string.PX_unknown));
        }
    }

    /**
     * Holds the card's views, found once per inflated item so binds don't search the view tree
     * again.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {

        ImageView tProject;
        ImageView tStatus;
        LinearLayout vHeder;
        TextView vProjectLabel, vDateLabel;
        TextView vPending;
        TextView tDelete;
        TextView vProject;
        TextView vType;
        TextView vDate;
        TextView tEdit;
        ImageView title_from_to_dots;

        public MyViewHolderChild(final View itemView) {
            super(itemView);

            vProject = itemView.findViewById(R.id.history_type_title_name);
            vHeder = itemView.findViewById(R.id.header_layout);
            vPending = itemView.findViewById(R.id.history_number);
            vProjectLabel = itemView.findViewById(R.id.history_project);
            vType = itemView.findViewById(R.id.history_type);
            vDate = itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel = itemView.findViewById(R.id.history_start_date_label);
            tEdit = itemView.findViewById(R.id.history_edit_tag);
            // tStatus and title_from_to_dots are the same view; the later setColorFilter in
            // onBindViewHolder decides its final tint.
            tStatus = itemView.findViewById(R.id.title_from_to_dots);

            tProject = itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete = itemView.findViewById(R.id.history_delete_tag);
            title_from_to_dots = itemView.findViewById(R.id.title_from_to_dots);
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));

        }
    }

}
