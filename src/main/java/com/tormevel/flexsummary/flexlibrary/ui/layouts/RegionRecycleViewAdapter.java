/*
 * Shows regions as selectable cards in a RecyclerView with a text filter on region name or exact
 * id. It inflates the same card layout as the category adapter but sets only the name, highlight
 * and check icon. typeList is the full data and typeListFiltred is what is displayed;
 * publishResults replaces typeListFiltred. row_index marks the highlighted row. It is preset
 * during binding from typeid until the first click, and moved by clicks, which also notify the
 * listener and redraw all cards.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class
 * <p>
 * Used to bind regions to view items.
 * Allows selection of a region.
 */

public class RegionRecycleViewAdapter extends RecyclerView.Adapter<RegionRecycleViewAdapter.ViewHolder> implements Filterable {

    private Context context;
    private List<com.tormevel.flexsummary.flexlibrary.content.model.data.Region> typeList;
    private List<com.tormevel.flexsummary.flexlibrary.content.model.data.Region> typeListFiltred;
    private regionAdapterListener listener;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * Index of the highlighted row in typeListFiltred, or -1 for none.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    SparseBooleanArray itemStateArray;
    boolean clicked;
    /**
     * Region id to preselect; zero or negative disables preselection.
     */
    private int typeid;

    public RegionRecycleViewAdapter(Context context, List<com.tormevel.flexsummary.flexlibrary.content.model.data.Region> typeList, regionAdapterListener listener, int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;

        itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid=typeid;

    }

    @Override
    public RegionRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);
        return new ViewHolder(v1);
    }

    /**
     * The row_index parameter shadows the field; the highlight state is this.row_index.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int row_index) {

        com.tormevel.flexsummary.flexlibrary.content.model.data.Region type = typeListFiltred.get(row_index);
        holder.vName.setText(type.getRegion());
        holder.cardView.setTag(row_index);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The highlight index comes from the tag set at bind time, while the listener gets
                // the item at the current adapter position.
                int position = (Integer) view.getTag();
                int adapterPosition = holder.getAdapterPosition();
                // A holder detached from the adapter reports NO_POSITION, and the click is then
                // ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onRegionSelected(typeListFiltred.get(adapterPosition));
                RegionRecycleViewAdapter.this.row_index=position;
                clicked = true;
                // A full refresh moves the highlight and check icon off the old card.
                notifyDataSetChanged();

            }
        });

        // Preselection applies only before any click. For example, typeid 5 with region id 5 at
        // position 2 sets row_index to 2 as that row binds.
        if (!clicked && (typeid>0)){
            if (typeListFiltred.get(row_index).getIsregionid()==typeid) {
                this.row_index =  row_index;
            }
        }



        if (this.row_index == row_index) {
            // When no connection state is stored, the highlighted card's background is not set and
            // only the check icon changes.
            ConnectionState cNection = util_Persist.retrieveConnectionState(context);
            if (cNection != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cNection.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);


        } else {
            // Non-selected rows are reset so recycled holders drop an old highlight.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return typeListFiltred.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Region> result;

                // An empty query restores the full list instance.
                if (charString.isEmpty()) {
                    result = typeList;
                } else {
                    List<com.tormevel.flexsummary.flexlibrary.content.model.data.Region> filteredList = new ArrayList<>();
                    // A row matches when its name contains the query, ignoring case, or its id
                    // equals the query exactly. For example, "no" matches "North" and "Norway",
                    // and "3" matches id 3 and any name containing 3.
                    for (com.tormevel.flexsummary.flexlibrary.content.model.data.Region row : typeList) {

                        // match on region name or on the exact region id

                        if (row.getRegion().toLowerCase().contains(charString.toLowerCase()) || (""+row.getIsregionid()).equalsIgnoreCase(charString) ) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                typeListFiltred = (ArrayList<Region>) filterResults.values;
                // An empty query keeps the highlight index, while a non-empty one clears it until
                // the next click or preselection.
                if (!charSequence.toString().isEmpty()) {
                    row_index = -1;
                }
                notifyDataSetChanged();
            }
        };
    }

    public interface regionAdapterListener {
        void onRegionSelected(Region region);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public LinearLayout vCOLOR;
        public ImageView checkBox;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            vName = itemView.findViewById(R.id.project_name);
            vCOLOR = itemView.findViewById(R.id.type_color);

            checkBox = itemView.findViewById(R.id.project_check);
            cardView = itemView.findViewById(R.id.card_view);

        }
    }

}
