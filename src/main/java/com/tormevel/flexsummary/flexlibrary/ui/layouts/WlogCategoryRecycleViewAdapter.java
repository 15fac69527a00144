/*
 * Shows a list of categories as cards in a RecyclerView, each with a colour swatch, and lets the
 * user pick one, with a search filter over the list. The constructor's list is both the full list
 * and the first shown list; every bind reads from the shown list. A click passes the chosen
 * category to the listener, records its row in row_index and rebinds everything so exactly that
 * row is highlighted. Until the first click, a positive typeid highlights the row whose category
 * id matches it. Filtering swaps the shown list and clears the highlight.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.wlog.WLOG_category_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class WlogCategoryRecycleViewAdapter extends RecyclerView.Adapter<WlogCategoryRecycleViewAdapter.ViewHolder> implements Filterable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    public interface woCategoryAdapterListener {
        void onTypeSelected(WLOG_category_m category);
    }
    /**
     * Position in the shown list that is drawn highlighted; -1 means none. It is written by
     * clicks, by the typeid match during binding, and reset to -1 by each filter result.
     */
    int row_index = -1;
    int selected_position = 0;
    SparseBooleanArray itemStateArray;
    /**
     * Once set by a click, the typeid match in onBindViewHolder stops running, so the initial id
     * no longer overrides the user's choice.
     */
    boolean clicked;
    boolean cliked=false;
    private List<WLOG_category_m> typeList;
    /**
     * The list that positions refer to. It starts as the same object as typeList and is replaced
     * by each filter result.
     */
    private List<WLOG_category_m> typeListFiltred;
    private woCategoryAdapterListener listener;
    private Context context;
    /**
     * Category id to highlight before any click; zero or a negative value turns this off.
     */
    private int typeid;
    public WlogCategoryRecycleViewAdapter(Context context, List<WLOG_category_m> tList, woCategoryAdapterListener listener, int typeid) {
        this.context=context;
        this.listener = listener;
        this.typeList = tList;
        this.typeListFiltred = tList;
        itemStateArray= new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid=typeid;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pp) {
        final WLOG_category_m category = typeListFiltred.get(pp);
        holder.vName.setText(category.getName());
        // A background string that Color.parseColor rejects throws; it is caught and the holder
        // keeps the cleared background.
        holder.vCOLOR.setBackground(null);
        if (category.getBackground() != null && !category.getBackground().equalsIgnoreCase("")) {
            try {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12);
                shape.setColor(Color.parseColor(category.getBackground()));
                holder.vCOLOR.setBackground(shape);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // row is clicked
        holder.cardView.setTag(Integer.valueOf(pp));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                // send selected category in callback
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onTypeSelected(typeListFiltred.get(holder.getAdapterPosition()));
                row_index = index;
                clicked = true;
                // A full rebind is needed so the row that was highlighted before goes back to
                // white and hides its check.
                notifyDataSetChanged();

            }
        });

        // Example: with typeid 7 and the category at position 3 having id 7, binding position 3
        // sets row_index to 3, and the block below highlights it in the same call.
        if (!clicked && typeid>0) {
            try {
                if(typeListFiltred.get(pp).getCategoryId()==typeid){
                    row_index = pp;
                }
            }catch (Exception e){e.printStackTrace();}
        }
        // The highlighted row takes its colours from the stored connection state. If those strings
        // fail to parse it falls back to a black card with white text. With no stored state the
        // card colours are left as they are and only the check is shown.
        if (row_index == pp) {
            ConnectionState conn = util_Persist.retrieveConnectionState(context);
            if (conn != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(conn.getColour_dark()));
                    holder.vName.setTextColor(Color.parseColor(conn.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#000000"));
                    holder.vName.setTextColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // Every other row is reset, since a recycled holder may have been highlighted.
            // INVISIBLE keeps the check's space so text does not shift.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.vName.setTextColor(Color.parseColor("#000000"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return typeListFiltred.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public LinearLayout vCOLOR;
        public CardView cardView;
        public ImageView checkBox;

        public ViewHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.project_name);
            vCOLOR = (LinearLayout) view.findViewById(R.id.type_color);
            checkBox = (ImageView) view.findViewById(R.id.project_check);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override

            protected FilterResults performFiltering(CharSequence charSequence) {
                // Android's Filter runs this off the main thread and hands the result to
                // publishResults. The shown list is only replaced there.
                String charString = charSequence.toString();
                List<WLOG_category_m> resultList;
                if (charString.isEmpty()) {
                    resultList = typeList;
                } else {
                    List<WLOG_category_m> filteredList = new ArrayList<>();
                    for (WLOG_category_m cc : typeList) {
                        // A row matches if its name contains the query, ignoring case, or its id
                        // equals the whole query. For query "12", id 12 matches, but id 125
                        // matches only if its name contains "12".
                        if (cc.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                (cc.getCategoryId() + "").equalsIgnoreCase(charString)) {
                            filteredList.add(cc);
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
                typeListFiltred = (ArrayList<WLOG_category_m>) results.values;
                // Old positions point at different items in the new list, so the highlight is
                // dropped. If no click has happened yet, the typeid match runs again during the
                // rebind and finds the row in its new place.
                row_index=-1;
                notifyDataSetChanged();
            }
        };
    }
}
