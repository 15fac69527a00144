/*
 * Shows projects as tappable cards in a RecyclerView, with a search filter and one highlighted
 * row. The constructor keeps the full list and starts the displayed list as that same list.
 * getFilter swaps the displayed list, and getItemCount and onBindViewHolder read from it. Each
 * bind loads the project's photo or a blank drawable, colours the reference by the project's
 * category, and marks the row at row_index using colours from the stored ConnectionState. Until
 * the first tap, binding moves row_index to the row whose id matches the constructor's project id;
 * a tap reports the project to the listener and redraws every row.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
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
import com.github.florent37.shapeofview.shapes.CircleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectRecycleViewAdapter extends RecyclerView.Adapter<ProjectRecycleViewAdapter.ViewHolder> implements Filterable {

    private Context context;
    private List<Project> projectList;
    private List<Project> projectListFiltred;
    private ProjectsAdapterListener listener;
    private final static int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Position in the displayed list of the highlighted row, or -1 for none. A tap sets it, the
     * preselection in onBindViewHolder sets it, and every published filter resets it to -1.
     */
    int row_index = -1;
    int selected_position = 0;
    SparseBooleanArray itemStateArray;
    /**
     * Becomes true on the first tap and is not reset anywhere in this class, so from then on the
     * projectid preselection no longer moves row_index.
     */
    boolean clicked;
    boolean cliked = false;
    /**
     * Id of the project to preselect; only values above 0 have any effect.
     */
    private int projectid;
    /**
     * Handed unchanged to the listener with each selected project.
     */
    boolean fromProject;
    /**
     * Read once here, so the highlight colours stay as they were when the adapter was built.
     */
    ConnectionState cState;

    /**
     * projectListFiltred starts as the very same list object as projectList; filtering later
     * replaces it with projectList again or with a new list, and never changes projectList itself.
     */
    public ProjectRecycleViewAdapter(Context context, List<Project> projectList, ProjectsAdapterListener listener, int projectid, boolean fromProject) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        this.projectListFiltred = projectList;
        itemStateArray = new SparseBooleanArray();
        clicked = clicked;
        this.projectid = projectid;
        this.fromProject = fromProject;
        cState = util_Persist.retrieveConnectionState(context);
    }

    @NonNull
    @Override
    public ProjectRecycleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Project project = projectListFiltred.get(position);
        holder.name.setText(project.getSitename());
        holder.ref.setText(project.getProjectReference());
        // The photo is looked up as the project id plus ".jpg" in the folder util_FileSystem
        // returns for 4; project 17, for example, uses 17.jpg.
        final String photoPath = util_FileSystem.getPhotoPath(context, 4);
        File file = new File(photoPath, project.getProjectid() + ".jpg");
        if (file.exists()) {
            // Glide gets the file through a FileProvider content URI. Disk and memory caching are
            // both off, so a photo rewritten under the same name shows its new content on the next
            // bind.
            Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            Glide.with(context).load(uri).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
        } else {
            Glide.with(context).load(R.drawable.ic_blank_project).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
        }
        // The tag holds the position at bind time. The click handler uses it for row_index but
        // fetches the project through getAdapterPosition.
        holder.cardView.setTag(Integer.valueOf(position));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pos) {
                int position = (int) pos.getTag();
                // getAdapterPosition is NO_POSITION when the holder no longer maps to a data
                // position, for example after a data change before the next layout; the tap is
                // then dropped.
                if (position == -1 || holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                listener.onProjectSelected(projectListFiltred.get(holder.getAdapterPosition()), fromProject);
                row_index = position;
                clicked = true;
                // A full refresh is needed so that the previously highlighted row is rebound and
                // drawn as unselected.
                notifyDataSetChanged();
            }
        });

        // The category colours apply only when the category is found and has a non-empty
        // background.
        ProjectCategory category = Helper_ProjectCategory.getCategory(context, project.getCategoryid());
        if(category != null){
            if (category.getBackground() != null && !category.getBackground().equalsIgnoreCase("")) {
                try
                {
                    // If the font colour is null or not a valid colour, parseColor throws after
                    // the background is already set, and the catch resets both to white background
                    // and black text.
                    holder.ref.setBackgroundColor(Color.parseColor(category.getBackground()));
                    holder.ref.setTextColor(Color.parseColor(category.getFont()));
                }
                catch (Exception ex)
                {
                    holder.ref.setBackgroundColor(Color.WHITE);
                    holder.ref.setTextColor(Color.BLACK);
                }
            }else{
                holder.ref.setBackgroundColor(Color.WHITE);
                holder.ref.setTextColor(Color.BLACK);
            }
        }

        // Preselect the initial project until the user picks one
        if(!clicked){
            // The preselection is checked as each row binds, so row_index moves only once the
            // matching row is actually bound, for example when it scrolls into view.
            if(projectid > 0){
                if(projectListFiltred.get(position).getProjectid() == projectid)
                    row_index = position;
            }
        }
        // With a stored state, the highlighted card takes the dark colour and the name the light
        // one; if either fails to parse, the card turns black and the name white. With no stored
        // state, only the check mark changes.
        if (row_index == position) {
            if(cState != null){
                try{
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    holder.name.setTextColor(Color.parseColor(cState.getColour_light()));
                }
                catch (Exception ex)
                {
                    holder.cardView.setCardBackgroundColor(Color.BLACK);
                    holder.name.setTextColor(Color.parseColor("#ffffff"));
                    ex.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            // Unselected rows are reset to a white card and black name, because recycled views may
            // still carry highlight colours.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.name.setTextColor(Color.BLACK);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return projectListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint returns the full list object. Otherwise a row matches when
                // its site name contains the text ignoring case, or its reference contains the
                // text with case kept, or its id equals the text. So "12" matches id 12, any name
                // containing "12" and any reference containing "12".
                String charString = constraint.toString();
                List<Project> results;
                if (charString.isEmpty()) {
                    results = projectList;
                } else {
                    List<Project> filteredList = new ArrayList<>();
                    for (Project row : projectList) {

                        if (row.getSitename().toLowerCase().contains(charString.toLowerCase()) || (row.getProjectReference() != null && row.getProjectReference().contains(constraint)) || (row.getProjectid()+"").equalsIgnoreCase(constraint.toString())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The highlight is cleared after every filter, including an empty one. Before the
                // first tap, binding restores it from projectid; after a tap, the row stays
                // unmarked until it is tapped again.
                projectListFiltred = (ArrayList<Project>) results.values;
                row_index = -1;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the child views of one project_item layout, found once so that binding does no
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView name;
        public TextView ref;
        public ImageView thumbnail;
        public ImageView checkBox;
        public CardView cardView;
        public CircleView circle;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.project_name);
            ref = view.findViewById(R.id.project_ref);
            thumbnail = view.findViewById(R.id.project_image);
            checkBox = view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);
            circle = view.findViewById(R.id.project_image_circle);
        }
    }

    /**
     * Receives the tapped project together with the fromProject flag given to the adapter.
     */
    public interface ProjectsAdapterListener {
        void onProjectSelected(Project project, boolean fromProject);
    }
}
