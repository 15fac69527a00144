/*
 * Lists projects in a RecyclerView as cards and lets the user pick one, with a text filter over
 * reference, site name and id. Each card shows the site name, a circular photo or a placeholder,
 * three address lines, a reference, and the category name on a header coloured by that category.
 * projectList is the full data and projectListFiltred is what is shown; the filter swaps
 * projectListFiltred and rebinds. A click passes the project at the holder's current adapter
 * position, plus the second flag, to the listener.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter classe
 * <p>
 * Used to bind project information to view items.
 * Allows selection of a project.
 */

public class ProjectRecycleViewAdapter extends RecyclerView.Adapter<ProjectRecycleViewAdapter.ViewHolder> implements Filterable {

    private Context context;
    private List<Project> projectList;
    private List<Project> projectListFiltred;
    private com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectRecycleViewAdapter.ProjectAdapterListener listener;
    /**
     * Position of the last clicked row in projectListFiltred; publishResults resets it to -1.
     */
    int row_index = -1;
    public ImageView checkBox;
    ConnectionState cState;
    boolean clicked = false;
    /**
     * Passed unchanged to the listener with each selection.
     */
    boolean second;

    public ProjectRecycleViewAdapter(Context context, List<Project> projectList, com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectRecycleViewAdapter.ProjectAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        this.projectListFiltred = projectList;
        // Read once at construction; its dark colour is the fallback for category headers.
        cState=util_Persist.retrieveConnectionState(context);

    }

    @Override
    public ProjectRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_main_layout, parent, false);
        return new ViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(final ProjectRecycleViewAdapter.ViewHolder holder, final int pos) {
        Project project = projectListFiltred.get(pos);
        holder.vName.setText(project.getSitename() + " ");

        // The photo for a project is a file named after its project id, for example 42.jpg for id
        // 42.
        String appPath = util_FileSystem.getPhotoPath(context, 4) ;
        File f = new File(appPath, project.getProjectid() + ".jpg");
        if(f.exists()){
            // FileProvider builds a content URI under this authority. It throws if the authority
            // or the file's directory is not configured for the provider.
            Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);

            // Disk and memory caching are both turned off, so a photo rewritten at the same path
            // is loaded fresh on each bind.
            Glide.with(context).load(contentUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy( DiskCacheStrategy.NONE )
                            .circleCrop().skipMemoryCache(true)
                    ).into(holder.imgView);

        }else{

            // With no photo file, the blank project drawable is shown with the same circular crop.
            Glide.with(context).load(R.drawable.ic_blank_project)
                    .apply(new RequestOptions()
                            .diskCacheStrategy( DiskCacheStrategy.NONE )
                            .circleCrop().skipMemoryCache(true)
                    ).into(holder.imgView);

        }


        // Any exception while building the address text is printed, and the text view is left
        // unchanged.
        try {
            holder.vArea.setText(util_String.cleanName(project.getAddress1()) + "\n"
                    + project.getAddress2() + "\n"
                    + project.getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The category is looked up by the project's category id. When none is found, the category
        // name and header colour are not set by this bind.
        ProjectCategory category = Helper_ProjectCategory.getCategory(context, project.getCategoryid());

        if (category != null) {
            holder.vCategory.setText(category.getName());

            // A missing or empty background, or one Color.parseColor cannot read, falls back to
            // the connection state's dark colour.
            if (category.getBackground() != null && !category.getBackground().equalsIgnoreCase("")) {
                try {
                    holder.vCategory.setText(category.getName() + "");
                    holder.tableHeader.setBackgroundColor(Color.parseColor(category.getBackground()));
                } catch (Exception e) {
                    holder.tableHeader.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }
            } else {
                holder.tableHeader.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            }
        }

        // Concatenating with "" turns the reference into a String for setText.
        holder.vReference.setText("" + project.getProjectReference());

        holder.tableEntryTag.setTag(pos);

        holder.tableEntryTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the position from bind time and is what row_index records.
                int position = (Integer) view.getTag();

                // Ignore clicks on a holder that no longer has an adapter position
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onProjectSelected(projectListFiltred.get(holder.getAdapterPosition()),second);
               row_index= position;
               clicked = true;
                // Every row is rebound after a selection.
                notifyDataSetChanged();
            }

        });


    }

    @Override
    public int getItemCount() {
        return projectListFiltred.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Project> results;

                // An empty query shows the full list instance again.
                if (charString.isEmpty()) {
                    results = projectList;
                } else {
                    List<Project> filteredList = new ArrayList<>();
                    // A row matches on its reference (skipped when null), on its site name, both
                    // as case-insensitive substrings, or on its id as an exact string. For
                    // example, "7" matches id 7 and any site name containing 7.
                    for (Project row : projectList) {

                        // match on reference, site name or the exact project id
                        if ((row.getProjectReference() != null && row.getProjectReference().toLowerCase().contains(charString.toLowerCase()))
                                ||
                                row.getSitename().toLowerCase().contains(charString.toLowerCase())
                                ||
                                ("" + row.getProjectid()).equalsIgnoreCase(charSequence.toString())
                        ) {
                            filteredList.add(row);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                projectListFiltred = (ArrayList<Project>) filterResults.values;
                // Unlike the category and region adapters, the selection index is cleared even
                // when the query is empty.
                row_index = -1;

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the chosen project and the adapter's second flag.
     */
    public interface ProjectAdapterListener {
        void onProjectSelected(Project projt,boolean second);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vName;
        TextView vReference;
        TextView vArea;
        ConstraintLayout tableEntryTag;
        LinearLayout tableHeader;
        ImageView imgView,title_from_to_dots;
        TextView vCategory;


        public ViewHolder(View itemView) {
            super(itemView);

            vName = itemView.findViewById(R.id.project_listview_element_table_projectname);
            vReference = itemView.findViewById(R.id.project_reference);
            vArea = itemView.findViewById(R.id.project_address_text);
            tableEntryTag = itemView.findViewById(R.id.projectMaster);
            tableHeader = itemView.findViewById(R.id.header_layout);
            imgView = itemView.findViewById(R.id.project_listview_element_table_logo);
            title_from_to_dots = itemView.findViewById(R.id.title_from_to_dots);
            // Multiplying by gray darkens the dots icon while keeping its transparency.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
            vCategory = itemView.findViewById(R.id.project_category_name);

        }
    }

}
