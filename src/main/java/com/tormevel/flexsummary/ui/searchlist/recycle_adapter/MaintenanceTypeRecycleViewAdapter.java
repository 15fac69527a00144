/*
 * Shows a searchable list of maintenance entries as cards. Each card has its title, a thumbnail
 * coloured by its frequency, and a check mark on the highlighted row. projectList is the full set
 * and projectListFiltred the shown set, one shared reference until a non-empty search swaps in a
 * filtered copy. The highlight index row_index is driven by typeid during binding until the first
 * tap; after that, taps move it and report the chosen entry to the listener. Filtering, tapping
 * and remapping all end in notifyDataSetChanged, so every visible card is repainted from the
 * current row_index.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceTypeRecycleViewAdapter extends RecyclerView.Adapter<MaintenanceTypeRecycleViewAdapter.ViewHolder> implements Filterable {
    private Context context;
    private List<Equipment_MasterMaintenance> projectList;
    /**
     * Set by the first tap; after that, typeid no longer decides which row is highlighted.
     */
    boolean clicked = false;
    private MaintenanceTypeRecycleViewAdapter.TypeAdapterListener listener;
    private List<Equipment_MasterMaintenance> projectListFiltred;
    /**
     * Index into projectListFiltred of the highlighted row, or -1 for none.
     */
    int row_index = -1;
    /**
     * Maintenance schedule id to pre-select; only positive values are matched.
     */
    private int typeid;


    public MaintenanceTypeRecycleViewAdapter(Context context, List<Equipment_MasterMaintenance> projectList, MaintenanceTypeRecycleViewAdapter.TypeAdapterListener listener, int id) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        // The shown list is the caller's list itself until a non-empty search replaces it.
        this.projectListFiltred = projectList;
        this.typeid = id;

    }

    @Override
    public MaintenanceTypeRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_search_status, parent, false);
        return new MaintenanceTypeRecycleViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MaintenanceTypeRecycleViewAdapter.ViewHolder holder, final int position) {

        final Equipment_MasterMaintenance maintenance = projectListFiltred.get(position);

        holder.name.setText(maintenance.getTitle());

        // The frequency comes from the helper using the entry's frequency value; if none is
        // returned, the thumbnail's background is left as the recycled view had it.
        Equipment_MasterFrequency frequency = Helper_EquipmentFrequency.getID(context, maintenance.getFrequency());

        if (frequency != null) {
            holder.thumbnail.setBackgroundColor(Color.parseColor(frequency.getBackground()));
        }
        // The click handler reads this tag, so each bind updates it for the row the card now
        // shows.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // Reads from the shown list, so during a search the listener gets the filtered
                // entry at that position.
                listener.onTypeSelected(projectListFiltred.get(pos));
                row_index = pos;
                clicked = true;
                // Rebinding all rows moves the tint and check mark from the old card to the new
                // one.
                notifyDataSetChanged();

            }
        });
        // Before any tap, each bind of the row whose schedule id equals typeid sets row_index to
        // that position. For example, with typeid 4 at position 2, row_index becomes 2.
        if (!clicked && typeid > 0) {
            Equipment_MasterMaintenance item = projectListFiltred.get(position);
            if (item.getEquipmentmaintenancescheduleId() == typeid) {
                row_index = position;
            }
        }
        // The highlighted card takes the persisted connection state's light colour, or white if
        // that colour fails to parse; the check mark is made visible either way.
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
            // INVISIBLE keeps the check mark's layout space while hiding it.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        return projectListFiltred.size();

    }

    @Override
    public Filter getFilter() {
        // Builds a new Filter each call, reading projectList and replacing projectListFiltred and
        // row_index.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Equipment_MasterMaintenance> resultList;

                if (charString.isEmpty()) {
                    // An empty query yields the full list itself, not a copy.
                    resultList = projectList;
                } else {
                    // Titles and the query are compared lower-cased, so "oil" keeps "Oil Change";
                    // matches keep their full-list order.
                    List<Equipment_MasterMaintenance> filteredList = new ArrayList<>();
                    for (Equipment_MasterMaintenance row : projectList) {
                        // name match condition.
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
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
                // Taken before the swap because row_index refers to the old shown list; an invalid
                // index yields null.
                Equipment_MasterMaintenance selected = row_index >= 0 && row_index < projectListFiltred.size() ? projectListFiltred.get(row_index) : null;
                projectListFiltred = (ArrayList<Equipment_MasterMaintenance>) filterResults.values;
                // With any non-empty query the highlight is dropped. With an empty one, indexOf
                // returns -1 if the captured entry is not in the full list.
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


    public interface TypeAdapterListener {

        void onTypeSelected(Equipment_MasterMaintenance contact);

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
