/*
 * Lists FLRA categories as selectable cards, each with a colour swatch, and filters them by name.
 * typeList is the full list and typeListFiltred is the list on screen. Both start as the same list
 * object, and getFilter swaps typeListFiltred. row_index is the position, within the list on
 * screen, of the one highlighted card. A click passes the category to TypeAdapterListener and
 * moves the highlight there. Until the first click, the card whose category id equals typeid is
 * highlighted when it is bound.
 */
package com.tormevel.flexsummary.flexflratwo.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.flra.STD_FLRA_category;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class FLRACategoryRecycleViewAdapter extends RecyclerView.Adapter<FLRACategoryRecycleViewAdapter.ViewHolder> implements Filterable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private Context context;
    SparseBooleanArray itemStateArray;
    /**
     * Position of the highlighted card in typeListFiltred, or -1 for none. When the filter swaps
     * the list, publishResults recomputes it.
     */
    int row_index = -1;
    int selected_position=0;
    /**
     * Set to true on the first click and never set back. After that, typeid no longer chooses the
     * highlight.
     */
    boolean clicked;
    boolean cliked =false;
    private List<STD_FLRA_category> typeList;
    private List<STD_FLRA_category> typeListFiltred;
    private TypeAdapterListener listener;
    /**
     * Category id to preselect. A value of 0 or less turns preselection off.
     */
    private int typeid;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public ImageView checkBox;
        public LinearLayout vCOLOR;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.project_name);
            vCOLOR = (LinearLayout) view.findViewById(R.id.type_color);
            checkBox = (ImageView) view.findViewById(R.id.project_check);
            cardView = ( CardView) view.findViewById(R.id.card_view);
        }
    }


    public FLRACategoryRecycleViewAdapter(Context context, List<STD_FLRA_category> typeList, TypeAdapterListener listener, int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        // Both fields point at the same list, so an empty query puts typeList itself back on
        // screen.
        typeListFiltred = typeList;
        itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid = typeid;
    }


    @Override
    public FLRACategoryRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_job_type, parent, false);

        return new FLRACategoryRecycleViewAdapter.ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final FLRACategoryRecycleViewAdapter.ViewHolder holder, final int position) {
        STD_FLRA_category category = typeListFiltred.get(position);
        holder.vName.setText(category.getName());

        // A malformed background colour is caught and logged, and the swatch stays blank.
        holder.vCOLOR.setBackground(null);
        try {
            if(category.getBackground()!=null) {
                if (!category.getBackground().equalsIgnoreCase("")) {
                    GradientDrawable top = new GradientDrawable();
                    top.setCornerRadius(12f);
                    top.setColor(Color.parseColor(category.getBackground()));
                    holder.vCOLOR.setBackground(top);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        // The bind position is stored on the card and read back in the click listener.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                listener.onTypeSelected(typeListFiltred.get(pos));
                row_index=pos;
                clicked=true;
                // Rebinds every row so the old highlight clears and the new one appears.
                notifyDataSetChanged();
            }
        });



        // Preselection happens during binding, so it only takes effect once the matching row is
        // bound. Example: with typeid 7, the card whose category id is 7 is highlighted when it
        // scrolls into view.
        if(clicked==false && typeid>0 && typeListFiltred.get(position).getFlracategoryId()==typeid){
            row_index=position;
        }

        if (row_index == position) {
            // The highlight colour comes from the saved connection state. If that state is null,
            // the card keeps whatever colour it had before, but the check mark still shows.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            if(cState!=null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            // Unselected cards are reset to white and their check mark hidden, because recycled
            // holders keep their previous state.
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
                List<STD_FLRA_category> result;
                // An empty query restores the full list. A non-empty query matches names
                // case-insensitively.
                if (charString.isEmpty()) {
                    result = typeList;
                } else {
                    List<STD_FLRA_category> filteredList = new ArrayList<>();
                    for (STD_FLRA_category row : typeList) {

                        // case-insensitive match on the category name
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering and rebinds every row from the new
                // list. A query clears the selection; the full list puts it back on its item.
                STD_FLRA_category selected = row_index >= 0 && row_index < typeListFiltred.size() ? typeListFiltred.get(row_index) : null;
                // performFiltering always stores a List here: either typeList itself or a new
                // ArrayList.
                typeListFiltred = (ArrayList<STD_FLRA_category>) filterResults.values;
                // Example: the filtered list is [Fall, Fire] and the user taps Fire at position 1.
                // When the query is cleared, Fire's index in the full list, for instance 4,
                // becomes the new row_index. Any non-empty query drops the selection to -1.
                row_index = charSequence.toString().isEmpty() && selected != null ? typeListFiltred.indexOf(selected) : -1;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Called with the tapped category on every click, including a click on the card that is
     * already highlighted.
     */
    public interface TypeAdapterListener {
        void onTypeSelected(STD_FLRA_category type);
    }

}
