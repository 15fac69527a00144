/*
 * Shows job master types as selectable cards and lets the list be narrowed by a name search.
 * Binding draws each type's colour swatch and marks the single row at row_index with the stored
 * connection colour and a check mark. A tap reports the type to the listener, moves the highlight
 * and redraws every row. Filtering swaps typeListFiltred, which every position-based call reads.
 */
package com.tormevel.flexsummary.flexjrm.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class TypeRecycleViewAdapter extends RecyclerView.Adapter<TypeRecycleViewAdapter.ViewHolder> implements
        Filterable {

    /**
     * Position of the highlighted row within typeListFiltred, or -1 when none is highlighted.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;

    SparseBooleanArray itemStateArray;

    private List<JRM_MasterType> typeList;
    private List<JRM_MasterType> typeListFiltred;
    private TypeAdapterListener listener;
    private Context context;

    /**
     * Master type id to preselect; values of 0 or below turn preselection off.
     */
    private int typeid;

    /**
     * Stays false until the first tap, and while false, binding may move the highlight to the row
     * matching typeid.
     */
    boolean clicked;

    public TypeRecycleViewAdapter(Context context, List<JRM_MasterType> typeList, TypeAdapterListener listener, int typeid) {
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
        final JRM_MasterType type = typeListFiltred.get(position);
        holder.vName.setText(type.getName());

        // A colour string that Color.parseColor rejects throws, is caught and logged, and leaves
        // the swatch as it was.
        if (type.getBackground() != null && !type.getBackground().equalsIgnoreCase("")) {

            try {
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(12);
                gd.setColor(Color.parseColor(type.getBackground()));
                holder.vCOLOR.setBackground(gd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The position travels in the tag so the click handler looks up the item in
        // typeListFiltred when tapped rather than capturing the bound object.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tempPos = (int) view.getTag();
                listener.onTypeSelected(typeListFiltred.get(tempPos));
                row_index = tempPos;
                clicked = true;
                // A full refresh is needed because the old highlighted row must be repainted white
                // as well as the new one coloured.
                notifyDataSetChanged();
            }
        });

        // Preselection happens at bind time: with typeid 7 and no tap yet, whichever bound row has
        // master type id 7 becomes row_index, even after a search reset it to -1.
        if (!clicked && typeid > 0 && typeListFiltred.get(position).getMastertypeId() == typeid) {
            row_index = position;
        }

        if (row_index == position) {
            // Highlight colour comes from the persisted connection state; an unparsable colour
            // falls back to white.
            ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
            if (connectionState != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(connectionState.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }

            holder.checkBox.setVisibility(View.VISIBLE);
        } else {

            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            // INVISIBLE rather than GONE keeps the check mark's layout space, so the row is laid
            // out the same whether checked or not.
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
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                List<JRM_MasterType> result;
                // An empty constraint restores the full list and keeps the highlighted item. Any
                // other text clears the highlight, because positions in the narrowed list no
                // longer match.
                if (charString.isEmpty()) {

                    result = typeList;
                } else {
                    List<JRM_MasterType> filteredList = new ArrayList<>();
                    for (JRM_MasterType row : typeList) {

                        // case-insensitive name match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The highlighted object is captured before the list swap because row_index refers
                // to positions in the old list.
                JRM_MasterType highlighted = row_index >= 0 && row_index < typeListFiltred.size() ? typeListFiltred.get(row_index) : null;
                typeListFiltred = (ArrayList<JRM_MasterType>) results.values;
                // Example: highlight at row 1 of a two-item search result whose item sits at row 4
                // of the full list; clearing the search sets row_index to 4 via indexOf, while any
                // non-empty search sets it to -1.
                row_index = constraint.toString().isEmpty() && highlighted != null ? typeListFiltred.indexOf(highlighted) : -1;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public LinearLayout vCOLOR;
        public ImageView checkBox;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            vName = view.findViewById(R.id.project_name);
            vCOLOR = view.findViewById(R.id.type_color);
            checkBox = view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Receives the type from typeListFiltred at the tapped position, called before the highlight
     * moves.
     */
    public interface TypeAdapterListener {
        void onTypeSelected(JRM_MasterType type);
    }
}
