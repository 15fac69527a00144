/*
 * Shows pending patrol records (UP_SEC_Patrol) as cards in a RecyclerView. Each bind reads that
 * row's record again. It loads the project's image from a local photo folder, or a placeholder if
 * there is none. It colours the header from the project's category and fills the start date, the
 * patrol type name and the start and end times. Project, category and patrol type are looked up
 * through helper classes every time a row is bound, so nothing is cached between binds.
 */
package com.tormevel.flexsummary.flexsecurity.ui.history;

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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.security.UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class HistoryAdapterPatrol extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Kept as passed in, so the item count and the bound rows follow whatever this list holds when
     * RecyclerView asks.
     */
    private ArrayList<UP_SEC_Patrol> listItemArrayList;
    private Context context;
    /**
     * Folder that util_FileSystem.getPhotoPath returns for 4, resolved once in the constructor and
     * reused for every row.
     */
    String fullPath = "";
    ConnectionState cState;

    public HistoryAdapterPatrol(Context context, ArrayList<UP_SEC_Patrol> listItemArrayList, ConnectionState cState)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        fullPath = util_FileSystem.getPhotoPath(context, 4);
        this.cState = cState;
    }

    @Override
    public int getItemCount() {
        // A null list would throw here; Patrol_History only creates the adapter with a non-empty
        // list.
        return listItemArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate layout here
        View view = inflater.inflate(R.layout.list_audit_history_item, parent, false);
        // Every row uses the same layout, so viewType is ignored.
        return new MyViewHolderChild(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolderChild holderChild = (MyViewHolderChild) holder;

        // The image file name is the project id plus ".jpg", for example project 12 gives "12.jpg"
        // in the photo folder.
        File file = new File(fullPath, listItemArrayList.get(position).getProjectid() + ".jpg");
        if (file.exists()) {
            // FileProvider builds a content Uri for the file; the authority must match a provider
            // declared for that path or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            // Disk and memory caching are both off, so a project photo replaced under the same
            // file name shows its new content on the next bind.
            Glide.with(context)
                    .load(uri)
                    .apply(new RequestOptions()                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(holderChild.tProject);
        }
        else
        {
            // Without a photo, the placeholder drawable gets the same circular crop so every row's
            // logo has the same shape.
            Glide.with(context)
                    .load(R.drawable.ic_blank_project)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(holderChild.tProject);
        }

        // The edit and delete views carry the record's local id as their tag; no click listener is
        // attached in this adapter.
        holderChild.tEdit.setTag(listItemArrayList.get(position).getLocalId());
        holderChild.tDelete.setTag(listItemArrayList.get(position).getLocalId());


        // The header colour is changed only when both the project and its category are found.
        Project proj = Helper_Project.getProject(context, listItemArrayList.get(position).getProjectid());
        if (proj != null)
        {

            ProjectCategory cat = Helper_ProjectCategory.getCategory(context, proj.getCategoryid());
            if (cat != null) {
                // A null or empty background gives dark grey. Anything else must parse with
                // Color.parseColor, which throws IllegalArgumentException on an unknown format.
                if (cat.getBackground() != null && !cat.getBackground().equalsIgnoreCase("")) {
                    holderChild.vHeder.setBackgroundColor(Color.parseColor(cat.getBackground()));
                }
                else
                {
                    holderChild.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
                }
            }
        }
        // The date text comes from the record's start value, formatted by util_Date.getDate.
        holderChild.vPending.setText(util_Date.getDate(listItemArrayList.get(position).getStart(),"", false));
        // The patrol type is looked up by type id, and the type name, labels and times are filled
        // only if it exists.
        SEC_CPatrol ptp = Helper_SEC_Patrol.getID(context, listItemArrayList.get(position).getTypeid());
        if (ptp != null)
        {
            holderChild.vType.setText(ptp.getName());
            // The audit history layout is reused, so the views found by the project and date ids
            // show the start and end time labels and values here.
            holderChild.vProjectLabel.setText(context.getResources().getString(R.string.PX_start_time));
            holderChild.vDateLabel.setText(context.getResources().getString(R.string.PX_end_time));
            holderChild.vProject.setText(util_Date.getTime(listItemArrayList.get(position).getEx_start()));
            holderChild.vProject.setText(util_Date.getTime(listItemArrayList.get(position).getEx_start()));
            holderChild.vDate.setText(util_Date.getTime(listItemArrayList.get(position).getEx_end()));

        }

    }

    class MyViewHolderChild extends RecyclerView.ViewHolder{
        LinearLayout vHeder;
        /**
         * Fields are bound once per inflated row in the constructor and reused on every bind.
         */
        TextView vProject, vType, vDate, vPending, vProjectLabel,vDateLabel;
        ImageView tStatus;
        ImageView tProject;
        TextView tEdit, tDelete;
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
            // tStatus and title_from_to_dots look up the same id, so both refer to one ImageView.
            tStatus = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
            tProject = (ImageView) itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete = (TextView) itemView.findViewById(R.id.history_delete_tag);
            title_from_to_dots = (ImageView) itemView.findViewById(R.id.title_from_to_dots);
            // MULTIPLY with grey scales each colour channel of the dots icon down, so it draws
            // darker than its source.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }
    }
}
