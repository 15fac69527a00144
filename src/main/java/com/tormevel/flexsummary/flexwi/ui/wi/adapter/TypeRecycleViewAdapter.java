/*
 * Shows a filterable list of inspection types, each row with its name, a rounded colour swatch and
 * a tick on the selected one. Tapping a row records its id, reports it to the listener and redraws
 * every row so only the new choice is highlighted. getFilter narrows the displayed list that
 * onBindViewHolder and getItemCount read, while the full list given to the constructor stays
 * untouched.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-selection list of workplace inspection types with a text filter (name, or exact type
 * id). The type given at construction is highlighted until the user picks one.
 */
public class TypeRecycleViewAdapter extends RecyclerView.Adapter<TypeRecycleViewAdapter.ViewHolder> implements Filterable {

    /**
     * Called on every tap, even when the tapped type is already selected.
     */
    public interface TypeAdapterListener {
        void onTypeSelected(WI_Types type);
    }

    private final Context context;
    private final TypeAdapterListener listener;
    private final List<WI_Types> typeList;
    /**
     * Rows actually shown; starts as the very same list object as typeList and is replaced by each
     * filter result.
     */
    private List<WI_Types> typeListFiltred;
    /**
     * Rows are matched by getWitypeId, so the selection survives filtering; an id found in no row
     * simply leaves nothing ticked.
     */
    private int selectedId;

    public TypeRecycleViewAdapter(Context context, List<WI_Types> typeList, TypeAdapterListener listener, int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
        this.selectedId = typeid;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView vName;
        final LinearLayout vCOLOR;
        final ImageView checkBox;
        final CardView cardView;

        ViewHolder(View view) {
            super(view);
            vName = view.findViewById(R.id.project_name);
            vCOLOR = view.findViewById(R.id.type_color);
            checkBox = view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WI_Types type = typeListFiltred.get(position);
        holder.vName.setText(type.getName());
        try {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12f);
            // Expects a colour string such as "#FF8800"; a null or malformed value throws into the
            // catch below.
            gd.setColor(Color.parseColor(type.getBackground()));
            holder.vCOLOR.setBackground(gd);
        } catch (Exception ex) {
            // no or malformed colour: the layout's colour stays
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the callback, so the adapter already holds the
                // new type when the listener runs.
                selectedId = type.getWitypeId();
                listener.onTypeSelected(type);
                // A full redraw is needed because the previously ticked row, wherever it is, must
                // lose its highlight.
                notifyDataSetChanged();
            }
        });
        boolean selected = type.getWitypeId() == selectedId;
        int colour = Color.WHITE;
        // Read on every bind; without a state, or with a bad colour, a selected row stays white
        // like the rest.
        ConnectionState state = util_Persist.retrieveConnectionState(context);
        if (selected && state != null) {
            try {
                colour = Color.parseColor(state.getColour_light());
            } catch (Exception ex) {
                // keep white
            }
        }
        holder.cardView.setCardBackgroundColor(colour);
        holder.checkBox.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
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
                // Query and names are lower-cased with the default locale, so matching ignores
                // case.
                String text = charSequence.toString().toLowerCase();
                // An empty query returns typeList itself, restoring every row.
                List<WI_Types> result = typeList;
                if (!text.isEmpty()) {
                    result = new ArrayList<>();
                    for (WI_Types row : typeList) {
                        // A name matches on a substring, an id only as a whole: the query "12"
                        // finds id 12 and the name "Site 12B", but not id 120.
                        if ((row.getName() != null && row.getName().toLowerCase().contains(text))
                                || ("" + row.getWitypeId()).equals(text)) result.add(row);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Runs on the UI thread after filtering; selectedId is kept, so a selected type
                // shows ticked again when it matches.
                typeListFiltred = (List<WI_Types>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
