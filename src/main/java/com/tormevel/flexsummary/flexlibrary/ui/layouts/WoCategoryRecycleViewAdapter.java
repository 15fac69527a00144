/*
 * Shows a filterable list of work order categories as cards, each with its name, a colour strip
 * from the category's own background, and a check mark on one highlighted row. The field row_index
 * holds the highlighted position. Binding preselects from the initial id until the first click, a
 * click moves the highlight, and a published filter result clears it. The highlighted card uses
 * the dark and light colours of the persisted connection state. Filtering matches text within the
 * name or the category id written out as text.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class WoCategoryRecycleViewAdapter extends RecyclerView.Adapter<WoCategoryRecycleViewAdapter.ViewHolder> implements Filterable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private Context context;
    private List<WorkOrderCatgeory> typeList;
    /**
     * The list shown and indexed by position; it is the same list as typeList until a filter
     * result is published.
     */
    private List<WorkOrderCatgeory> typeListFiltred;
    private woCategoryAdapterListener listener;
    /**
     * Position of the highlighted row in the shown list, or -1 for none.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    SparseBooleanArray itemStateArray;
    /**
     * Set true by the first accepted click and never set back, which ends preselection.
     */
    boolean clicked;
    /**
     * Category id to preselect; zero or below preselects nothing.
     */
    private int typeid;




    /**
     * The given list is stored as is and serves both as the full list and as the first shown list.
     */
    public WoCategoryRecycleViewAdapter(Context context, List<WorkOrderCatgeory> typeList, woCategoryAdapterListener listener, int id) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
        this.itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid = id;
    }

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
    public WoCategoryRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);

        return new WoCategoryRecycleViewAdapter.ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final WoCategoryRecycleViewAdapter.ViewHolder holder, final int position) {
        final WorkOrderCatgeory workOrderCatgeory = typeListFiltred.get(position);
        holder.vName.setText(workOrderCatgeory.getName());
        // An empty or missing background leaves the colour strip cleared.
        holder.vCOLOR.setBackground(null);
        // A missing or empty background leaves the strip cleared, and text that Color.parseColor
        // cannot read is caught below with the same result.
        if (workOrderCatgeory.getBackground() != null && !workOrderCatgeory.getBackground().equalsIgnoreCase("")) {

            try {

                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(12);
                drawable.setColor(Color.parseColor(workOrderCatgeory.getBackground()));
                holder.vCOLOR.setBackground(drawable);


            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
        // The tag keeps the bind-time position for row_index, while the listener gets the item at
        // the holder's current adapter position.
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
                        // Rebinding every row clears the highlight from the row that had it
                        // before.
                        notifyDataSetChanged();
            }
        });

        // Preselect the row matching the initial type id until the user picks one
        if (!clicked && typeid > 0 )
        {
         // An exception from this lookup is printed and binding goes on without preselecting.
         try {
                if (typeListFiltred.get(position).getWocategoryId() == typeid) {
                    row_index = position;
                }
        } catch (Exception e)
         {
             e.printStackTrace();
         }
        }       if (row_index == position) {
            // Without stored state the card and text keep whatever colours the recycled holder
            // last had.
            ConnectionState ps = util_Persist.retrieveConnectionState(context);
        if (ps != null) {
            try {
                holder.cardView.setCardBackgroundColor(Color.parseColor(ps.getColour_dark()));
                 holder.vName.setTextColor(Color.parseColor(ps.getColour_light()));
            } catch (Exception e) {
                // If either stored colour cannot be parsed, the row falls back to a black card
                // with white text.
                holder.cardView.setCardBackgroundColor(Color.parseColor("#000000"));
                holder.vName.setTextColor(Color.parseColor("#ffffff"));
                e.printStackTrace();
            }

        }
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {

            // Text colour is reset along with the card because a recycled highlighted holder has
            // light text.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.vName.setTextColor(Color.parseColor("#000000"));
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
                List<WorkOrderCatgeory> resultList;
                if (charString.isEmpty()) {
                        // Empty text shows the full list itself.
                        resultList = typeList;
                } else {
                    List<WorkOrderCatgeory> filteredList = new ArrayList<>();
                    for (WorkOrderCatgeory row : typeList) {

                        // case-insensitive name match or exact category id match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || (row.getWocategoryId()+"").equalsIgnoreCase(charString))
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
                typeListFiltred = (ArrayList<WorkOrderCatgeory>) results.values;
                // Positions change with the new list, so the highlight is dropped. Before any
                // click, the rebind can preselect the typeid row again.
                row_index = -1;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the category the user tapped, before the rows are redrawn.
     */
    public interface woCategoryAdapterListener {
        void onTypeSelected(WorkOrderCatgeory workOrderCatgeory);
    }


}
