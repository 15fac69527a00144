/*
 * Shows project categories as selectable cards in a RecyclerView and narrows them with a text
 * filter. Each card shows the category name and a rounded swatch in the category's background
 * colour. typeList holds every category and typeListFiltred holds the rows on screen; the filter
 * replaces typeListFiltred and triggers a full rebind. The row_index field holds the selected
 * position within typeListFiltred. Until the first click, binding selects the row whose id equals
 * typeid. A click reports the category to the listener, moves row_index to that row and redraws
 * every card.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter classe
 * <p>
 * Used to bind project category information to view items.
 * Allows selection of a project category.
 */

public class ProjectCategoryRecycleViewAdapter extends RecyclerView.Adapter<ProjectCategoryRecycleViewAdapter.ViewHolder> implements Filterable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * Selected position in typeListFiltred, or -1 when no card is highlighted.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    private Context context;
    private List<com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory> typeList;
    private List<com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory> typeListFiltred;
    private projectCategoryAdapterListener listener;
    SparseBooleanArray itemStateArray;
    boolean clicked;
    /**
     * Category id to preselect; only values above zero are matched during binding.
     */
    private int typeid;

    public ProjectCategoryRecycleViewAdapter(Context context, List<com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory> typeList, projectCategoryAdapterListener listener,int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        // Both fields point at the caller's list until the first filter result replaces
        // typeListFiltred.
        this.typeListFiltred = typeList;

        itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid=typeid;
    }

    @Override
    public ProjectCategoryRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);
        return new ViewHolder(v1);
    }

    /**
     * The row_index parameter shadows the field, so the selected index is read and written through
     * this.row_index.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int row_index) {

        com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory type = typeListFiltred.get(row_index);
        holder.vName.setText(type.getName());
        // A null or empty background leaves the swatch cleared.
        holder.vCOLOR.setBackground(null);
        // Color.parseColor rejects strings it cannot read, such as "blue-ish", by throwing. The
        // catch then leaves the swatch cleared by the line above instead of failing the bind.
        if (type.getBackground() != null && !type.getBackground().equalsIgnoreCase("")) {
            try {
                GradientDrawable shape = new GradientDrawable();
                // GradientDrawable takes the radius in pixels, so the corner size varies with
                // screen density.
                shape.setCornerRadius(12);
                shape.setColor(Color.parseColor(type.getBackground()));
                holder.vCOLOR.setBackground(shape);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The tag keeps the position as it was at bind time; the click handler reads it back from
        // here.
        holder.cardView.setTag(row_index);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                listener.onProjectCatSelected(typeListFiltred.get(position));
                // The adapter's field is named explicitly because the method parameter shadows it.
                ProjectCategoryRecycleViewAdapter.this.row_index =  position;
                clicked = true;
                // A full refresh is needed so the previously highlighted card is redrawn white and
                // loses its check icon.
                notifyDataSetChanged();

            }
        });

        // Preselection runs only until the first click. For example, with typeid 7 and the
        // category with id 7 at position 3, binding that row sets row_index to 3.
        if (!clicked && typeid>0 && (typeListFiltred.get(row_index).getProjectcategoryId()==typeid)){

            this.row_index =  row_index;
        }

        if (this.row_index == row_index) {
            // The connection state is read again on every highlighted bind. When it is null, the
            // card keeps whatever colour it already had.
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
            // Every other row is reset explicitly, because a recycled holder may still carry the
            // highlight from an earlier bind.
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
                List<com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory> resultList;

                // An empty query restores the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    resultList = typeList;
                } else {
                    List<com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory> filteredList = new ArrayList<>();
                    // A row matches when its name contains the query, ignoring case, or its id
                    // equals the query. For example, "12" matches "Block 12" and id 12, but not id
                    // 120.
                    for (com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory row : typeList) {

                        // match on name or on the exact category id

                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || (""+row.getProjectcategoryId()).equalsIgnoreCase(charString) ) {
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
                typeListFiltred = (ArrayList<com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory>) filterResults.values;
                // Clearing the query keeps the current highlight index, while any non-empty query
                // clears it. Preselection by typeid can still set it again on the next bind if no
                // click has happened.
                if (!charSequence.toString().isEmpty()) {
                    row_index = -1;
                }
                notifyDataSetChanged();
            }
        };
    }

    public interface projectCategoryAdapterListener {
        void onProjectCatSelected(com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory projectCategory);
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
