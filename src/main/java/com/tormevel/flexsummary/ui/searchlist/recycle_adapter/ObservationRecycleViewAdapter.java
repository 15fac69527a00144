/*
 * Shows a searchable list of discipline categories as cards. Each card has the category name, a
 * rounded thumbnail filled with the category's colour, and a check mark on the highlighted row.
 * categoryList is the full set and categoryListFiltred the shown set; both are one reference until
 * a non-empty search swaps in a filtered copy. row_index holds the highlighted position in the
 * shown list. Binding sets it from observationid until the first tap, and taps move it and report
 * the category to the listener. Filtering and tapping both end in notifyDataSetChanged, so all
 * visible cards are repainted.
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
import com.tormevel.flexsummary.flexlibrary.content.model.hr.DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class ObservationRecycleViewAdapter extends RecyclerView.Adapter<ObservationRecycleViewAdapter.ViewHolder> implements Filterable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private Context context;
    private List<DisciplineCategory> categoryList;
    private ObservationAdapterListener listener;
    private List<DisciplineCategory> categoryListFiltred;
    /**
     * Position in categoryListFiltred of the highlighted row; -1 means none.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    /**
     * False until the first tap; onBindViewHolder checks this field, and setting it stops
     * observationid from choosing the highlight.
     */
    boolean clicked;

    /**
     * Category id to pre-select; only values above zero are looked up.
     */
    private int observationid;
    SparseBooleanArray itemStateArray;

    public ObservationRecycleViewAdapter(Context context, List<DisciplineCategory> categoryList, ObservationAdapterListener listener, int id) {
        this.context = context;
        this.listener = listener;
        this.categoryList = categoryList;
        // The shown list starts as the caller's list itself.
        this.categoryListFiltred = categoryList;

        this.itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.observationid = id;
    }

    @Override
    public ObservationRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_search, parent, false);
        return new ObservationRecycleViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ObservationRecycleViewAdapter.ViewHolder holder, final int position) {
        DisciplineCategory category = categoryListFiltred.get(position);
        holder.name.setText(category.getName());

        // A null or empty background string skips the shape and paints the thumbnail plain white.
        if (category.getBackground() != null && !category.getBackground().equalsIgnoreCase("")) {
            try {
                GradientDrawable shape = new GradientDrawable();
                // GradientDrawable takes the radius in pixels, so the rounding is 20 px at every
                // screen density.
                shape.setCornerRadius(20);
                shape.setColor(Color.parseColor(category.getBackground()));

                holder.thumbnail.setBackground(shape);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            holder.thumbnail.setBackgroundColor(Color.WHITE);
        }


        // The click handler reads this tag, so each bind points a recycled card at its current
        // row.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The category comes from the shown list, so during a search the listener gets the
                // filtered item at that position.
                listener.onObservationSelected(categoryListFiltred.get(pos));
                row_index = pos;
                clicked = true;
                // Rebinding every row clears the tint and check mark from the previously chosen
                // card.
                notifyDataSetChanged();

            }
        });

        // Each bind before the first tap lets the matching category claim the highlight. For
        // example, with observationid 9 at position 5, binding position 5 sets row_index to 5,
        // even after a filter reset it to -1.
        if (!clicked && observationid > 0) {
            DisciplineCategory item = categoryListFiltred.get(position);
            if (item.getDisciplinecategoryId() == observationid) {
                row_index = position;
            }
        }

        // The chosen card takes the persisted connection state's light colour, or white if that
        // string fails to parse, and its check mark is shown.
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

        return categoryListFiltred.size();

    }

    @Override
    public Filter getFilter() {
        // Each call creates a fresh Filter that reads categoryList and replaces
        // categoryListFiltred and row_index.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<DisciplineCategory> resultList;

                if (charString.isEmpty()) {
                    // An empty query restores the full list by reference.
                    resultList = categoryList;
                } else {
                    // Names and the query are compared lower-cased, so "safe" keeps "Safety";
                    // matches stay in full-list order.
                    List<DisciplineCategory> filteredList = new ArrayList<>();
                    for (DisciplineCategory row : categoryList) {
                        // name match condition.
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
                // The category is captured before the swap, since row_index indexes the outgoing
                // list; an out-of-range index gives null.
                DisciplineCategory selected = row_index >= 0 && row_index < categoryListFiltred.size() ? categoryListFiltred.get(row_index) : null;
                categoryListFiltred = (ArrayList<DisciplineCategory>) filterResults.values;
                // A non-empty query always clears the highlight. An empty one maps the captured
                // category into the full list, giving -1 if it is absent.
                if (!charSequence.toString().isEmpty()) {
                    row_index = -1;
                } else {
                    // The full list is back: the highlight follows the selected row there.
                    row_index = categoryListFiltred.indexOf(selected);
                }
                notifyDataSetChanged();
            }
        };
    }


    public interface ObservationAdapterListener {

        void onObservationSelected(DisciplineCategory contact);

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
