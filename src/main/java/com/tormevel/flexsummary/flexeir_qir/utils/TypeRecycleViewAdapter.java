/*
 * Shows a filterable list of EIR_Types rows in a RecyclerView, each with its report name, a
 * coloured strip and a check mark on the single highlighted row. row_index holds the highlighted
 * position in the filtered list. It can be set during binding from the initial typeid until the
 * first tap, and is set by a tap, which also calls the listener. The filter remaps it when results
 * are published. The filter swaps typeListFiltred between the full list and a new list of matches,
 * and each change redraws all rows with notifyDataSetChanged.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class TypeRecycleViewAdapter extends RecyclerView.Adapter<TypeRecycleViewAdapter.ViewHolder> implements Filterable {

    private TypeAdapterListener listener;
    /**
     * Position in typeListFiltred of the highlighted row, or -1 for none; it indexes the filtered
     * list, not typeList.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    private Context context;

    SparseBooleanArray itemStateArray;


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

    private List<EIR_Types> typeList;
    private List<EIR_Types> typeListFiltred;
    /**
     * Set to true on the first tap, and nothing in this class sets it back, so from then on
     * binding no longer preselects from typeid.
     */
    boolean clicked;
    private int typeid;


    public TypeRecycleViewAdapter(Context context, List<EIR_Types> typeList, TypeAdapterListener listener, int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        // Both fields start as the same list reference; the filter later replaces only
        // typeListFiltred, so typeList stays the full source.
        this.typeListFiltred = typeList;
        itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;

        // Only values above 0 trigger preselection during binding, so 0 or a negative id means no
        // row starts highlighted.
        this.typeid = typeid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EIR_Types employee = typeListFiltred.get(position);
        holder.vName.setText(employee.getReportname());

        String htmlColor = employee.getColour();

        // A recycled row may still carry another type's colour, so the strip is cleared first.
        // Color.parseColor throws on strings it cannot read. The catch keeps binding going, and
        // the strip stays without a colour.
        holder.vCOLOR.setBackground(null);
        if ((htmlColor != null) && (!htmlColor.equalsIgnoreCase(""))) {
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(12);
                gradientDrawable.setColor(Color.parseColor(htmlColor));

                holder.vCOLOR.setBackground(gradientDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The position is stored in the tag at bind time and read back on click; each
        // notifyDataSetChanged rebinds the rows and refreshes the tags.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int)v.getTag();
                // The item comes from the filtered list, so while a filter is active index 0 is
                // the first match, not the first type.
                listener.onTypeSelected(typeListFiltred.get(index));
                row_index = index;
                clicked = true;
                // Every row is rebound, so the old highlight clears and the new one shows.
                notifyDataSetChanged();
            }
        });

        // Preselect the row matching the initial type until the user picks one
        if (!clicked) {
            // For example, with typeid 7 and a third row whose master type id is 7, binding that
            // row sets row_index to 2; if several rows match, row_index ends at the last matching
            // row bound.
            if ((typeid > 0) && (typeListFiltred.get(position).getMastertypeId() == typeid)) {
                row_index = position;
            }
        }

        // The highlighted card takes the light colour from the stored connection state and falls
        // back to white when that colour cannot be parsed; if no state is stored, the card keeps
        // its current background.
        if (row_index == position) {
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
            // Other rows go back to white and hide the check mark with INVISIBLE, which keeps its
            // space so the row layout does not shift.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count follows the current query.
        return typeListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        // Under Android's Filter, performFiltering runs on a worker thread and publishResults on
        // the main thread; only publishResults changes adapter fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is not checked for null, so callers must pass a string and use an
                // empty one to clear the filter.
                String charString = charSequence.toString();
                // An empty query restores the full list and keeps the highlighted item.
                List<EIR_Types> result;
                if (charString.isEmpty()) {
                    result = typeList;
                } else {
                    List<EIR_Types> filteredList = new ArrayList<>();
                    for (EIR_Types row : typeList) {
                        // match on report name or master type id
                        if (row.getReportname().toLowerCase().contains(charString.toLowerCase()) || ("" + row.getMastertypeId()).equalsIgnoreCase(charString)) {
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
                // Positions change with the list, so the highlight follows its item when the full
                // list is restored and is dropped for a filtered list.
                EIR_Types highlighted = row_index >= 0 && row_index < typeListFiltred.size() ? typeListFiltred.get(row_index) : null;
                // The cast requires an ArrayList, and the empty-query branch hands back typeList
                // itself, so the list given to the constructor must be an ArrayList too.
                typeListFiltred = (ArrayList<EIR_Types>) filterResults.values;
                // For example, if row 3 of a filtered list is highlighted and the query is
                // cleared, that item is looked up in the full list and its index there, say 10,
                // becomes row_index; for a non-empty query row_index becomes -1.
                row_index = charSequence.toString().isEmpty() && highlighted != null ? typeListFiltred.indexOf(highlighted) : -1;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the tapped type before the rows are redrawn with the new highlight.
     */
    public interface TypeAdapterListener {
        void onTypeSelected(EIR_Types employee);
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

}
