/*
 * Shows equipment categories as selectable cards in a RecyclerView, with a text filter over the
 * category name or exact id. onBindViewHolder draws each row from the filtered list and paints the
 * row whose position equals row_index as selected. A card click reports that category to the
 * listener, moves row_index and redraws every row. Until the first click, a typeid above zero
 * marks as selected the row whose category id matches it, at the moment that row is bound.
 * getFilter swaps in a new filtered list and clears row_index, so the highlight is dropped after
 * each filter pass.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class EqCategoryRecycleViewAdapter extends RecyclerView.Adapter<EqCategoryRecycleViewAdapter.ViewHolder>  implements Filterable {

    /**
     * Position in the filtered list of the highlighted row, or -1 for none. A click sets it, the
     * typeid match during binding sets it, and publishResults resets it.
     */
    int row_index = -1;
    /**
     * typeList is the full source list. typeListFiltred starts as the same list object and is the
     * list that binding, clicks and getItemCount read.
     */
    private List<EquipmentCategory> typeList, typeListFiltred;
    private Context context;
    private int typeid;
    private eqCategoryAdapterListener listener;
    private final static int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    int selected_position = 0;
    SparseBooleanArray itemStateArray;
    /**
     * clicked becomes true on the first card click and nothing here sets it back. From then on the
     * typeid preselection in onBindViewHolder no longer overrides the user's choice.
     */
    boolean clicked, cliked = false;

    public EqCategoryRecycleViewAdapter(Context context, List<EquipmentCategory> typeList, eqCategoryAdapterListener listener, int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
        itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid = typeid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EquipmentCategory type = typeListFiltred.get(position);
        holder.vName.setText(type.getName());

        // Cleared first because holders are recycled. Without this, a row with no colour would
        // keep the swatch of the row bound to the holder before it.
        holder.vCOLOR.setBackground(null);
        // Color.parseColor throws on a malformed string. The catch then leaves the swatch empty,
        // because the background was already cleared above.
        if(type.getBackground()!=null&&!type.getBackground().equalsIgnoreCase("")){
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(12);
                gradientDrawable.setColor(Color.parseColor(type.getBackground()));
                holder.vCOLOR.setBackground(gradientDrawable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pos is the position tagged at bind time and becomes the highlight. The listener
                // gets the item at the holder's current adapter position.
                int pos = (int) view.getTag();

                // Ignores clicks on a holder that is no longer bound to an adapter position.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

                listener.onTypeSelected(typeListFiltred.get(holder.getAdapterPosition()));
                row_index = pos;
                clicked = true;
                // A full refresh lets the previously highlighted row repaint to white and hide its
                // check image.
                notifyDataSetChanged();

            }
        });

        // Example: typeid 5 and no click yet. When the row whose category id is 5 is bound at
        // position 3, row_index becomes 3 and the check below paints that same row as selected.
        if(clicked==false && typeid > 0) {
            if (typeListFiltred.get(position).getEquipmentcategoryId()==typeid){
                row_index = position;
            }
        }

        if (row_index == position) {
            // The selected colour is the stored connection state's light colour, with white used
            // if it fails to parse. When no state is stored, the card keeps its current
            // background.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            if(cState!=null){
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                }catch (Exception e){
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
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
                List<EquipmentCategory> resultList;

                // An empty query shows every row. Otherwise a row matches if its lower-cased name
                // contains the query, or if its id equals the query exactly. Example: query "12"
                // keeps id 12 and any name containing "12", but not id 120 unless its name
                // matches.
                if (charString.isEmpty()) {

                    resultList = typeList;
                } else {
                    List<EquipmentCategory> filteredList = new ArrayList<>();
                    for (EquipmentCategory row : typeList) {

                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.getEquipmentcategoryId()).equalsIgnoreCase(charString)) {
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
                // Positions shift after filtering, so the old row_index is cleared rather than
                // left pointing at a different row.
                typeListFiltred = (ArrayList<EquipmentCategory>) filterResults.values;
                row_index=-1;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public LinearLayout vCOLOR;
        public ImageView checkBox;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            vName = (TextView) itemView.findViewById(R.id.project_name);
            vCOLOR = itemView.findViewById(R.id.type_color);
            checkBox = itemView.findViewById(R.id.project_check);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Receives the category of the clicked card.
     */
    public interface eqCategoryAdapterListener {
        void onTypeSelected(EquipmentCategory mList);
    }
}
