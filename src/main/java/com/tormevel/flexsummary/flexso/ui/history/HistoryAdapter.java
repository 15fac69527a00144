/*
 * Shows pending SO records as RecyclerView rows. Each bind looks up the record's project and then
 * that project's category to fill the site name and header colour, and labels the row with the
 * connection name from the shared ConnectionState. It also loads a circular project picture from
 * the photo folder, or a blank drawable when none exists. The list passed in is held by reference,
 * so its current size and contents drive getItemCount and every bind. The photo folder path is
 * resolved once in the constructor and reused for all rows.
 */
package com.tormevel.flexsummary.flexso.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public  class HistoryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<UP_SO_record> listItemArrayList;
    /**
     * Folder searched for "<projectid>.jpg" pictures; it is computed once from
     * util_FileSystem.getPhotoPath with 2, so every row looks in the same place.
     */
    String fullPath = "";
    /**
     * May be null, in which case the type label is left unset on every bind.
     */
    ConnectionState cState;

    public HistoryAdapter(Context ctx, ArrayList<UP_SO_record> listItemArrayList, ConnectionState cState) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.listItemArrayList = listItemArrayList;
        fullPath = util_FileSystem.getPhotoPath(ctx, 2);
        this.cState = cState;
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every row uses the same layout, so viewType is ignored and only one holder type is ever
        // created.
        view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
        return new MyViewHolderChild(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolderChild myViewHolder = (MyViewHolderChild) holder;

        // Both action views carry the record's local id as their tag, so a click handler can find
        // the record without keeping the adapter position.
        myViewHolder.tEdit.setTag(listItemArrayList.get(position).getLocalId());
        myViewHolder.tDelete.setTag(listItemArrayList.get(position).getLocalId());

        // getDate is turned into a Long before formatting; records created by SOActivity store
        // seconds, not milliseconds.
        myViewHolder.vDate.setText(util_Date.getDatePHP(Long.valueOf(listItemArrayList.get(position).getDate()), "", true));

        // Two lookups run per bind, the project by id and then its category; if either returns
        // null, the site name or header colour is not set in this bind.
        Project singleProject = Helper_Project.getProject(context, listItemArrayList.get(position).getProjectid());
        if (singleProject != null) {
            myViewHolder.vProject.setText(singleProject.getSitename());

            ProjectCategory singlePC = Helper_ProjectCategory.getCategory(context, singleProject.getCategoryid());

            if(singlePC!=null){
                // A stored value such as "#336699" is parsed by Color.parseColor, which throws
                // IllegalArgumentException for text it cannot read; null or an empty string falls
                // back to md_grey_800.
                if (singlePC.getBackground() != null && !singlePC.getBackground().equalsIgnoreCase("")) {
                    myViewHolder.vHeder.setBackgroundColor(Color.parseColor(singlePC.getBackground()));
                } else {
                    myViewHolder.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
                }
            }
        }

        myViewHolder.vProjectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
        myViewHolder.vDateLabel.setText(context.getString(R.string.PX_start_date));

        if(cState!=null){
            myViewHolder.vType.setText(""+cState.getCname());
        }

        // Replaces the grey filter set in the holder constructor, because tStatus and
        // title_from_to_dots point at the same view.
        myViewHolder.tStatus.setColorFilter(ContextCompat.getColor(context, R.color.class_good), android.graphics.PorterDuff.Mode.MULTIPLY);

        // The picture is named after the project id, e.g. project 42 looks for "42.jpg" in
        // fullPath.
        File file = new File(fullPath, listItemArrayList.get(position).getProjectid() + ".jpg");
        if (file.exists()) {

            // getUriForFile needs a FileProvider with this authority whose paths cover fullPath;
            // otherwise it throws IllegalArgumentException.
            Uri filePath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);

            // Memory and disk caches are both skipped, so a picture replaced under the same file
            // name is read fresh on each bind.
            Glide.with(context).load(filePath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(myViewHolder.tProject);

        } else {

            Glide.with(context).load(R.drawable.ic_blank_project).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(myViewHolder.tProject);
        }

        myViewHolder.vPending.setText(context.getString(R.string.PX_pending));
    }


    /**
     * Looks up the row's views once per inflated layout, so onBindViewHolder only sets values.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {
        TextView vProject,vPending,vProjectLabel,vType,vDateLabel,vDate;
        TextView tEdit,tDelete;
        ImageView tStatus,tProject,title_from_to_dots;
        LinearLayout vHeder;
        public MyViewHolderChild(View itemView) {
            super(itemView);

            vProject    = itemView.findViewById(R.id.history_type_title_name);
            vHeder    = itemView.findViewById(R.id.header_layout);


            vPending    = itemView.findViewById(R.id.history_number);
            vProjectLabel    = itemView.findViewById(R.id.history_project);
            vType    = itemView.findViewById(R.id.history_type);
            vDate    = itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel    = itemView.findViewById(R.id.history_start_date_label);

            tEdit =  itemView.findViewById(R.id.history_edit_tag);
            tStatus =  itemView.findViewById(R.id.title_from_to_dots);
            tProject =  itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete =  itemView.findViewById(R.id.history_delete_tag);
            // Same view id as tStatus; this grey tint holds only until the first bind overrides
            // it.
            title_from_to_dots =  itemView.findViewById(R.id.title_from_to_dots);
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }
    }

}
