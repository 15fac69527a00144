/*
 * Displays a list of patrols in a RecyclerView, each row showing the patrol name beside an orange
 * rounded swatch, and narrows that list by a name query through the Filterable interface. The full
 * list and the displayed list start as the same reference, and the filter only ever replaces the
 * displayed one, so each new query is matched against the full list. A tap passes the tapped
 * patrol to the listener, records its row in row_index and rebinds all rows.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.security.SEC_CPatrol;

import java.util.ArrayList;
import java.util.List;

public class PatrolRecycleViewAdapter extends RecyclerView.Adapter<PatrolRecycleViewAdapter.ViewHolder> implements Filterable {

    /**
     * Position of the last tapped row in the displayed list, -1 when none; a non-empty filter
     * query resets it because positions shift with the filtered list.
     */
    int row_index = -1;
    boolean clicked = false;

    private Context context;
    private List<SEC_CPatrol> typeList;
    private List<SEC_CPatrol> typeListFiltred;
    private PatrolAdapterListener listener;

    public PatrolRecycleViewAdapter(Context context, List<SEC_CPatrol> typeList, PatrolAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patrol_types, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions index the filtered list, because getItemCount reports that list's size.
        SEC_CPatrol apatrol = typeListFiltred.get(position);

        holder.vName.setText(apatrol.getName());

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        gd.setColor(context.getResources().getColor(R.color.flex_orange));
        holder.vCOLOR.setBackground(gd);

        // The position is stored as the row's tag so the click handler can find which patrol was
        // tapped; notifyDataSetChanged after each tap or filter rebinds every row, which keeps the
        // tags in step with the current list.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int pos = (int)view.getTag();
                listener.onPatrolSelected(typeListFiltred.get(pos));

                row_index = pos;
                clicked = true;
                notifyDataSetChanged();
            }
        });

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
                // Runs off the UI thread under the Filter contract. An empty query returns the
                // full list; otherwise names are matched case-insensitively as substrings, so the
                // query "gate" keeps a patrol named "North Gate".
                String charString = charSequence.toString();
                List<SEC_CPatrol> resultList;
                if (charString.isEmpty()) {
                    resultList = typeList;
                } else {
                    List<SEC_CPatrol> filteredList = new ArrayList<>();
                    for (SEC_CPatrol row : typeList) {
                        // Filter by name
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) ) {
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
                // Clearing the query keeps the last tapped index, while any non-empty query drops
                // it.
                if (!charSequence.toString().isEmpty()) {
                    row_index = -1;
                }
                typeListFiltred = (ArrayList<SEC_CPatrol>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public LinearLayout vCOLOR;

        public ViewHolder(View v) {
            super(v);
            vName = v.findViewById(R.id.sec_type_name);
            vCOLOR = v.findViewById(R.id.sec_type_color);
        }
    }

    public interface PatrolAdapterListener{
        void onPatrolSelected(SEC_CPatrol apatrol);
    }
}
