/*
 * Shows equipment categories as cards with a coloured swatch and lets one be selected, reporting
 * each tap through EqCategoryAdapterListener. Two lists are kept: projectList, the full input, and
 * projectListFiltred, the rows on screen, which getFilter narrows by a case-insensitive name
 * match. The selected position lives in row_index and is applied on every bind. Until the first
 * tap it is derived from categoryid, and each filter publish either clears it or carries it over
 * to the full list.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class EqCategoryRecycleViewAdapter extends RecyclerView.Adapter<EqCategoryRecycleViewAdapter.ViewHolder> implements Filterable {
    private Context context;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private EqCategoryAdapterListener listener;
    /**
     * The full list as given; only the filter reads it.
     */
    private List<EquipmentCategory> projectList;
    /**
     * The displayed rows. It starts as the same list object as projectList and is replaced on each
     * filter publish.
     */
    private List<EquipmentCategory> projectListFiltred;
    /**
     * Category to preselect; ignored when zero or negative.
     */
    private int categoryid;
    SparseBooleanArray itemStateArray;
    /**
     * Index into projectListFiltred, not projectList; -1 means none.
     */
    int row_index=-1;
    /**
     * Set on the first tap. Afterwards, bind no longer derives row_index from categoryid.
     */
    boolean clicked=false;
    ConnectionState cState;

    public EqCategoryRecycleViewAdapter(Context context, List<EquipmentCategory> projectList, EqCategoryAdapterListener listener, int categoryid) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        this.projectListFiltred = projectList;
        this.categoryid = categoryid;
        cState = util_Persist.retrieveConnectionState(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eq_search_status, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        EquipmentCategory project = projectListFiltred.get(position);
        holder.name.setText(project.getName());

        // A non-empty background is parsed as a colour for a rounded swatch with a corner radius
        // of 20 px. If parsing fails, the error is only logged and the swatch background is left
        // as it was.
        if(project.getBackground()!=null&&!project.getBackground().equalsIgnoreCase("")) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(20);
            try {
                gradientDrawable.setColor(Color.parseColor(project.getBackground()));
                holder.thumbnail.setBackground(gradientDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // A category without its own colour uses the theme's faded light colour.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(20);
            gradientDrawable.setColor(Color.parseColor(cState.getColour_light_fade()));
            holder.thumbnail.setBackground(gradientDrawable);
        }

        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position stored in the tag at bind time, which is the row's index in
                // projectListFiltred when it was last bound.
                int tag = (Integer) v.getTag();
                listener.onCategorySelected(projectListFiltred.get(tag));
                // Only the tapped row keeps row_index, and rebinding all rows clears the previous
                // highlight.
                row_index=tag;
                clicked=true;
                notifyDataSetChanged();
            }
        });

        // Until the first tap, a positive categoryid highlights the matching row; for example,
        // categoryid 3 highlights whichever filtered row holds category 3.
        if (!clicked) {
            if (categoryid > 0) {
                if (projectListFiltred.get(position).getEquipmentcategoryId() == categoryid) {
                    row_index = position;
                }
            }
        }

        if (row_index == position) {
            // Colours are read from persisted state again here rather than from the cState field.
            // An unparsable colour falls back to white.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            if(cState!=null){
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }

            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // Reset explicitly because recycled holders keep the previous row's colours.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows.
        return projectListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread and only reads projectList. An empty query returns the
                // full list object itself; otherwise a new list holds the names containing the
                // query, so "pu" matches both "Pumps" and "Air pumps".
                String charString = charSequence.toString();
                List<EquipmentCategory> resultList;
                if (charString.isEmpty()) {
                    resultList = projectList;
                } else {
                    List<EquipmentCategory> filteredList = new ArrayList<>();
                    for (EquipmentCategory row : projectList) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The selected category is captured before the list is swapped so its new index
                // can be found. An out-of-range row_index counts as no selection.
                EquipmentCategory selected = row_index >= 0 && row_index < projectListFiltred.size() ? projectListFiltred.get(row_index) : null;
                projectListFiltred = (ArrayList<EquipmentCategory>) filterResults.values;
                // For example, tapping "Pulleys" in the filtered list [Pumps, Pulleys] sets
                // row_index to 1. Clearing the text then moves it to the index of Pulleys in the
                // full list, while typing another letter instead resets it to -1.
                if (!charSequence.toString().isEmpty())
                    row_index=-1;
                else
                    // The full list is back: the highlight follows the selected category there.
                    row_index=projectListFiltred.indexOf(selected);
                // Full rebind, since the row set can change in any way.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the card's views so bind does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail;
        public ImageView checkBox;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.project_name);
            thumbnail = (ImageView) view.findViewById(R.id.project_image);
            checkBox = (ImageView) view.findViewById(R.id.project_check);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * Called with the tapped category from the displayed list.
     */
    public interface EqCategoryAdapterListener {
        void onCategorySelected(EquipmentCategory employee);
    }
}
