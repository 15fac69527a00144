/*
 * Shows a searchable list of inspection entries as cards. Each card has its title, a thumbnail
 * tinted with its frequency's colour, and a check mark when it is the highlighted row. The full
 * list and the shown list start as the same reference. The filter swaps in a list of
 * case-insensitive title matches, and swaps the full list back when the query is empty. The
 * highlighted row lives in row_index, which is set by the id passed in (until the first tap) or by
 * a tap, and a tap also reports the item to the listener. Every change calls notifyDataSetChanged,
 * so all visible rows rebind and the old highlight is cleared.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class InspectionTypeRecycleViewAdapter extends RecyclerView.Adapter<InspectionTypeRecycleViewAdapter.ViewHolder> implements Filterable {
    private Context context;
    private List<Equipment_MasterInspections> projectList;
    /**
     * Becomes true on the first tap, and from then on onBindViewHolder no longer re-selects the
     * row whose id equals typeid.
     */
    boolean clicked = false;
    private InspectionTypeRecycleViewAdapter.TypeAdapterListener listener;
    private List<Equipment_MasterInspections> projectListFiltred;
    /**
     * Position of the highlighted row within projectListFiltred, with -1 meaning none; because it
     * indexes the shown list, publishResults resets or remaps it whenever that list is swapped.
     */
    int row_index = -1;
    /**
     * Id of the inspection to pre-select; only values above zero are looked up.
     */
    private int typeid;


    public InspectionTypeRecycleViewAdapter(Context context, List<Equipment_MasterInspections> projectList, InspectionTypeRecycleViewAdapter.TypeAdapterListener listener, int id) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        // Both fields point at the same list until a non-empty query replaces the shown one with a
        // new filtered list.
        this.projectListFiltred = projectList;
        this.typeid = id;

    }

    @Override
    public InspectionTypeRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_search_status, parent, false);
        return new InspectionTypeRecycleViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InspectionTypeRecycleViewAdapter.ViewHolder holder, final int position) {

        final Equipment_MasterInspections inspection = projectListFiltred.get(position);

        holder.name.setText(inspection.getTitle());

        // When the helper finds no frequency for this value, the thumbnail keeps whatever
        // background the recycled view already had.
        Equipment_MasterFrequency frequency = Helper_EquipmentFrequency.getID(context, inspection.getFrequency());

        if (frequency != null) {
            holder.thumbnail.setBackgroundColor(Color.parseColor(frequency.getBackground()));
        }
        // The click handler reads the position back from this tag, so re-tagging on every bind
        // keeps a recycled card pointing at its current row.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The item comes from the shown list, so after a search pos refers to the filtered
                // row, not to the full list.
                listener.onTypeSelected(projectListFiltred.get(pos));
                row_index = pos;
                clicked = true;
                // Rebinding every row is what clears the highlight and check mark from the
                // previously chosen card.
                notifyDataSetChanged();

            }
        });
        // Until the first tap, binding the row whose id matches typeid claims the highlight on
        // every pass. For example, with typeid 7 at shown position 3, binding position 3 sets
        // row_index back to 3 even after a filter set it to -1.
        if (!clicked && typeid > 0) {
            Equipment_MasterInspections item = projectListFiltred.get(position);
            if (item.getEquipmentinspectionsId() == typeid) {
                row_index = position;
            }
        }
        // The highlight uses the persisted connection state's light colour and falls back to white
        // if that string fails to parse; the check mark is shown in either case.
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
            // INVISIBLE hides the check mark but keeps the space it takes in the layout.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        return projectListFiltred.size();

    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it reads projectList and writes this adapter's
        // projectListFiltred and row_index.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Equipment_MasterInspections> resultList;

                if (charString.isEmpty()) {
                    // An empty query hands back the full list itself, not a copy.
                    resultList = projectList;
                } else {
                    // Both title and query are lower-cased, so "pump" keeps "Pump Check"; kept
                    // rows stay in full-list order.
                    List<Equipment_MasterInspections> filteredList = new ArrayList<>();
                    for (Equipment_MasterInspections row : projectList) {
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
                // The selected item is captured before the swap, because row_index points into the
                // old shown list; an out-of-range index gives null.
                Equipment_MasterInspections selected = row_index >= 0 && row_index < projectListFiltred.size() ? projectListFiltred.get(row_index) : null;
                projectListFiltred = (ArrayList<Equipment_MasterInspections>) filterResults.values;
                // Any non-empty query clears the highlight. In the empty case, indexOf gives -1
                // when the captured item is not in the full list.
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

        void onTypeSelected(Equipment_MasterInspections contact);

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
