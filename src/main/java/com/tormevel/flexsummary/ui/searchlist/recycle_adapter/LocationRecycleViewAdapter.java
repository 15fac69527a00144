/*
 * Shows a searchable list of project locations as cards that carry only the name, with the
 * thumbnail hidden and a check mark on the highlighted row. projectList holds every location and
 * projectListFiltred holds the rows on screen; the two share one reference until a non-empty
 * search replaces the shown list. row_index marks the highlighted position in the shown list. It
 * is set by matching locationid during binding until the first tap, and by each tap after that,
 * which also reports the location to the listener. The filter's publishResults remaps or clears
 * row_index when it swaps lists, then rebinds everything.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class LocationRecycleViewAdapter extends RecyclerView.Adapter<LocationRecycleViewAdapter.ViewHolder> implements Filterable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    SparseBooleanArray itemStateArray;
    private Context context;
    private List<ProjectLocations> projectList;
    boolean clicked = false;
    private LocationAdapterListener listener;
    private List<ProjectLocations> projectListFiltred;
    /**
     * Position of the highlighted row in projectListFiltred; -1 means no row is highlighted.
     */
    int row_index = -1;

    /**
     * Location id to pre-select while no tap has happened; zero or negative disables the lookup.
     */
    private int locationid;


    public LocationRecycleViewAdapter(Context context, List<ProjectLocations> projectList, LocationAdapterListener listener, int id) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        // Starts as the same reference as projectList, so with no search the adapter shows the
        // caller's list directly.
        this.projectListFiltred = projectList;
        this.locationid = id;

    }

    @Override
    public LocationRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_search_status, parent, false);

        return new LocationRecycleViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LocationRecycleViewAdapter.ViewHolder holder, final int position) {

        final ProjectLocations location = projectListFiltred.get(position);

        holder.name.setText(location.getName());
        // The shared card layout has a thumbnail, but location rows hide it, and GONE also drops
        // its space.
        holder.thumbnail.setVisibility(View.GONE);
        // Re-tagged on each bind so a recycled card's click resolves to the row it now shows.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The listener receives the row from the shown list, so a tap during a search
                // reports the filtered location at that position.
                listener.onLocationSelected(projectListFiltred.get(pos));
                row_index = pos;
                clicked = true;
                // A full rebind repaints the old highlighted card white and hides its check mark.
                notifyDataSetChanged();

            }
        });
        // For example, with locationid 12 sitting at position 0, each bind of position 0 sets
        // row_index to 0 until the first tap sets clicked.
        if (!clicked && locationid > 0) {
            ProjectLocations item = projectListFiltred.get(position);
            if (item.getProjectlocationsId() == locationid) {
                row_index = position;
            }
        }
        // The light colour from the persisted connection state tints the chosen card; a bad colour
        // string falls back to white.
        if (row_index == position) {
            ConnectionState state = util_Persist.retrieveConnectionState(context);
            if (state != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(state.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            // INVISIBLE hides the check mark but keeps its layout space.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return projectListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a fresh Filter that works on this adapter's fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ProjectLocations> resultList;

                if (charString.isEmpty()) {
                    // An empty query restores the full list by reference.
                    resultList = projectList;
                } else {
                    // A row is kept if its lower-cased name contains the lower-cased query, or if
                    // its name contains the query exactly as typed; "north" and "North" both keep
                    // "North Gate".
                    List<ProjectLocations> filteredList = new ArrayList<>();
                    for (ProjectLocations row : projectList) {
                        // name match condition.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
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
                // Captured before the swap, since row_index indexes the list being replaced; out
                // of range gives null.
                ProjectLocations selected = row_index >= 0 && row_index < projectListFiltred.size() ? projectListFiltred.get(row_index) : null;
                projectListFiltred = (ArrayList<ProjectLocations>) filterResults.values;
                // A non-empty query always drops the highlight. An empty one looks the captured
                // location up in the full list, giving -1 if it is absent.
                if (!charSequence.toString().isEmpty()) {
                    row_index = -1;
                } else {
                    // The full list is back: the highlight follows the selected row there.
                    row_index = projectListFiltred.indexOf(selected);
                }
                notifyDataSetChanged();
            }
        };
    }


    public interface LocationAdapterListener {

        void onLocationSelected(ProjectLocations contact);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail;
        public ImageView checkBox;
        public CardView cardView;


        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.project_name);
            thumbnail = view.findViewById(R.id.project_image);
            checkBox = view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);


        }
    }
}
