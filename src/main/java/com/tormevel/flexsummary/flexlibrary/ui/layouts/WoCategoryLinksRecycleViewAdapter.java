/*
 * Shows a filterable list of work order category links as cards, each with a title, a colour strip
 * taken from the category the link points to, and a check mark on one highlighted row. The field
 * row_index holds the highlighted position. Until the user clicks, binding can set it from the
 * initial id. A click sets it, and publishing a filter result resets it to -1. Each click reports
 * the chosen link to the listener and rebinds every row, which moves the highlight. The highlight
 * colour comes from the persisted connection state.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class WoCategoryLinksRecycleViewAdapter extends RecyclerView.Adapter<WoCategoryLinksRecycleViewAdapter.ViewHolder> implements Filterable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private Context context;
    /**
     * Full list that every filter pass searches; the constructor stores the caller's list as
     * given.
     */
    private List<WorkOrderCategoryLink> typeList;
    /**
     * The list actually shown and indexed by position; it is the same list as typeList until a
     * filter result is published.
     */
    private List<WorkOrderCategoryLink> typeListFiltred;
    private woCategoryLinkAdapterListener listener;
    /**
     * Position of the highlighted row in the shown list, or -1 when no row is highlighted.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    SparseBooleanArray itemStateArray;
    /**
     * Set true by the first accepted click and never set back, which switches off preselection for
     * good.
     */
    boolean clicked;
    /**
     * Category link id to preselect; zero or below preselects nothing.
     */
    private int typeid;




    public WoCategoryLinksRecycleViewAdapter(Context context, List<WorkOrderCategoryLink> typeList, woCategoryLinkAdapterListener listener, int id) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
        this.itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid = id;
    }

    /**
     * Holds the name, colour strip, check mark and card views of one list_job_type row so binding
     * does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public LinearLayout vCOLOR;
        public ImageView checkBox;
        public CardView cardView;


        public ViewHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.project_name);
            vCOLOR = (LinearLayout) view.findViewById(R.id.type_color);
            checkBox= (ImageView) view.findViewById(R.id.project_check);
            cardView = (CardView) view.findViewById(R.id.card_view);

        }
    }

    @Override
    public WoCategoryLinksRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);

        return new WoCategoryLinksRecycleViewAdapter.ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final WoCategoryLinksRecycleViewAdapter.ViewHolder holder, final int position) {
        // Position indexes the filtered list, so after a filter it may differ from the item's
        // place in typeList.
        final WorkOrderCategoryLink categoryLink = typeListFiltred.get(position);
        holder.vName.setText(categoryLink.getTitle());
        // The colour strip takes its colour from the linked category. If there is no category or
        // it has no background, the strip is left cleared.
        holder.vCOLOR.setBackground(null);
        // The lookup may give null, and then the strip stays cleared.
        WorkOrderCatgeory woCategory = Helper_WorkorderCategory.getCategory(context, categoryLink.getLink_category());
        if (woCategory != null)
        if (woCategory.getBackground() != null && !woCategory.getBackground().equalsIgnoreCase("")) {

            // Color.parseColor throws on text it cannot parse, so a bad colour only leaves the
            // strip cleared.
            try {

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(12);
                    drawable.setColor(Color.parseColor(woCategory.getBackground()));
                    holder.vCOLOR.setBackground(drawable);


            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        // The tag keeps the position from bind time; the click uses it for row_index, while the
        // listener gets the item at the holder's current adapter position.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                        // NO_POSITION means the holder no longer has a place in the list, so the
                        // click is ignored.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {

                            return;
                        }
                        listener.onTypeSelected(typeListFiltred.get(holder.getAdapterPosition()));
                        clicked =true;
                        row_index = position;
                        // Rebinding every row is what clears the check mark and colour from the
                        // row highlighted before.
                        notifyDataSetChanged();
            }
        });

        // Preselect the row matching the initial type id until the user picks one
        if (!clicked && typeid > 0 )
        {


            // For example, with typeid 7 and the link at position 3 having id 7, binding position
            // 3 sets row_index to 3 and the check below highlights it.
            if (typeListFiltred.get(position).getCategorylinkId() == typeid)
            {
                row_index = position;
            }

        }
        if (row_index == position) {
            // With no stored state the card background is not set here, so a recycled card keeps
            // its previous colour, though the check mark still shows.
            ConnectionState ps = util_Persist.retrieveConnectionState(context);
            if (ps != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(ps.getColour_light()));

                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));

                    e.printStackTrace();
                }

            }
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {

            // Rows that are not highlighted are reset to white because a recycled holder may have
            // shown the highlight.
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
        // The filtered list field is set only in publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<WorkOrderCategoryLink> resultList;
                // Empty text shows the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    resultList = typeList;
                } else {
                    List<WorkOrderCategoryLink> filteredList = new ArrayList<>();
                    for (WorkOrderCategoryLink row : typeList) {

                        // case-insensitive title match
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) )
                        {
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
                typeListFiltred = (ArrayList<WorkOrderCategoryLink>) results.values;
                // Positions in the new list differ, so the highlight is dropped. If no click has
                // happened yet, the rebind can preselect the typeid row again.
                row_index = -1;
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Receives the link the user tapped; it is called before the rows are redrawn.
     */
    public interface woCategoryLinkAdapterListener {
        void onTypeSelected(WorkOrderCategoryLink workOrderCategoryLink);
    }



}
