/*
 * Lists equipment statuses as tappable cards, with a name search and one highlighted row. The
 * displayed list starts as the source list; getFilter swaps it, and onBindViewHolder draws each
 * row's status shape and marks the row at row_index. Until the first tap, binding sets row_index
 * to the row whose status value equals the constructor's status id. A tap reports the status to
 * the listener and redraws all rows. Publishing a filter carries the highlighted status across
 * when the search is cleared.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus.Status;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class StatusRecycleViewAdapter extends RecyclerView.Adapter<StatusRecycleViewAdapter.ViewHolder> implements Filterable {

    private Context context;
    private List<Status> projectList;
    private List<Status> projectListFiltred;
    private StatusAdapterListener listener;
    /**
     * Position in the displayed list of the highlighted row, or -1 for none.
     */
    int row_index = -1;
    /**
     * Set by the first tap and not reset anywhere in this class; from then on statusid no longer
     * drives the highlight.
     */
    boolean clicked = false;
    /**
     * Status value to preselect; 0 or less means none.
     */
    private int statusid;

    public StatusRecycleViewAdapter(Context context, List<Status> projectList, StatusAdapterListener listener, int statusid) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        this.projectListFiltred = projectList;
        this.statusid = statusid;
    }

    @NonNull
    @Override
    public StatusRecycleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_search_status, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Status project = projectListFiltred.get(position);
        holder.name.setText(project.getName());
        // The thumbnail background is the shape EquipmentStatus builds for this row's status
        // value.
        holder.thumbnail.setBackground(EquipmentStatus.getStatusShapeColor(context, project.getStatus()));

        holder.cardView.setTag(Integer.valueOf(position));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pos) {
                // The status is fetched by the position stored in the tag at bind time. The full
                // refresh after each tap rebinds every row and rewrites the tags.
                int position = (int) pos.getTag();
                listener.onStatusSelected(projectListFiltred.get(position));
                row_index = position;
                clicked = true;
                notifyDataSetChanged();

            }
        });

        // Preselect the initial status until the user picks one
        if(!clicked){
            // The comparison is against getStatus(), not the position, so a statusid of 3
            // highlights the row whose status is 3 once that row is bound.
            if(statusid > 0){
                if(projectListFiltred.get(position).getStatus() == statusid)
                    row_index = position;
            }
        }

        if (row_index == position) {
            // Read on each bind of the highlighted row, so the current stored colour is used. With
            // no stored state only the check mark is shown, and a colour that fails to parse gives
            // a white card.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            if(cState != null){
                try{
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                }
                catch (Exception ex)
                {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    ex.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            // Unselected rows are reset to white, because recycled views may still carry the
            // highlight colour.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return projectListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        // Names are matched as a case-insensitive substring. row_index is cleared only when a
        // non-empty constraint is applied. Clearing the search moves it to the selected status's
        // position in the full list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Status> resultList;
                // An empty constraint returns the source list object itself, not a copy.
                if (charString.isEmpty()) {
                    resultList = projectList;
                } else {
                    List<Status> filteredList = new ArrayList<>();
                    for (Status row : projectList) {

                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The selected status must be taken from the old displayed list before that list
                // is replaced. For example, row 2 of a three-row filtered result becomes that
                // status's index in the full list once the search is cleared. It becomes -1 when
                // nothing was selected or indexOf finds no equal element.
                Status selected = row_index >= 0 && row_index < projectListFiltred.size() ? projectListFiltred.get(row_index) : null;
                projectListFiltred = (ArrayList<Status>) results.values;
                if (!constraint.toString().isEmpty())
                    row_index = -1;
                else
                    row_index = projectListFiltred.indexOf(selected);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the child views of one eq_search_status layout, found once per holder.
     */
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

    /**
     * Receives the tapped status; the adapter updates its own highlight after this call returns.
     */
    public interface StatusAdapterListener {
        void onStatusSelected(Status project);
    }
}
