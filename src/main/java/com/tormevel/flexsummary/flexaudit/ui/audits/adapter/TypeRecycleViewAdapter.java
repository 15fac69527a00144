/*
 * Shows audit types as tappable cards with a colour badge, highlights one selection and supports
 * text search. typeList holds every type and typeListFiltred holds the ones shown; the Filter from
 * getFilter replaces typeListFiltred, and all binding and clicks index into it. The highlighted
 * card is tracked as row_index, a position in the shown list. A tap sets it and reports the type
 * to TypeAdapterListener; before the first tap, a bind preselects the row whose id equals the
 * typeid given to the constructor. The highlight colour comes from the persisted ConnectionState.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class TypeRecycleViewAdapter extends RecyclerView.Adapter<TypeRecycleViewAdapter.ViewHolder> implements Filterable {
    /**
     * Position in typeListFiltred of the highlighted card; -1 means none.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    private Context context;
    private TypeAdapterListener listener;
    private List<IA_Types> typeList;
    /**
     * Starts as the same list object as typeList; the filter swaps it for a subset or back.
     */
    private List<IA_Types> typeListFiltred;
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    SparseBooleanArray itemStateArray;
    /**
     * Stays false until the first tap. Once true, typeid no longer drives preselection, so a tap
     * can move the highlight away from it.
     */
    boolean clicked;
    /**
     * Type id to preselect; a value of 0 or less preselects nothing.
     */
    private int typeid;


    public TypeRecycleViewAdapter(Context context, List<IA_Types> typeList, TypeAdapterListener listener, int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
        
        itemStateArray = new SparseBooleanArray();
        this.clicked=clicked;
        this.typeid=typeid;
    }

    @Override
    public TypeRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TypeRecycleViewAdapter.ViewHolder holder, final  int position) {
        IA_Types type = typeListFiltred.get(position);
        holder.vName.setText(type.getName());
        // A recycled row may still carry another type's colour, so the badge is cleared first.
        holder.vCOLOR.setBackground(null);
        if(type.getBackground()!=null && !type.getBackground().equalsIgnoreCase("")) {
            try {
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(12);
                gd.setColor(Color.parseColor(type.getBackground()));
                holder.vCOLOR.setBackground(gd);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The position stored at bind time lets the click handler find its item.
        // notifyDataSetChanged after each click or filter rebinds every card, so the tags follow
        // the current list.
        holder.cardView.setTag(position);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int pos = (int) view.getTag();

                // The listener gets the type from the shown list, so during a search it is the
                // tapped item of the subset.
                listener.onTypeSelected(typeListFiltred.get(pos));
                row_index = pos;
                clicked = true;

                // Rebinding every card clears the old highlight and draws the new one.
                notifyDataSetChanged();
            }
        });


        // For example, with typeid 7 at position 2, binding position 2 sets row_index to 2 and
        // highlights that card.
        if(!clicked && typeid>0){
            if(typeListFiltred.get(position).getIatypeId()==typeid)
                row_index=position;
        }
        // The highlight uses the light colour from the persisted ConnectionState, falls back to
        // white if that colour fails to parse, and shows the tick.
        if (row_index == position) {
            ConnectionState cState = util_Persist.retrieveConnectionState(context);

            if(cState!=null)
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                }catch (Exception ex){
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    ex.printStackTrace();
                }
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            // Each non-selected bind resets both colour and tick, so a recycled card never keeps
            // an earlier highlight.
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
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<IA_Types> resultList;
                // An empty query restores typeList itself, not a copy.
                if (charString.isEmpty()) {
                    resultList = typeList;
                } else {
                    List<IA_Types> filteredList = new ArrayList<>();
                    for (IA_Types type : typeList) {
                        // A type matches if its name contains the query, ignoring case, or its id
                        // equals the query exactly. For example, "12" matches id 12 by id but not
                        // id 112.
                        if (type.getName().toLowerCase().contains(charString.toLowerCase())
                                ||
                                ("" + type.getIatypeId()).equalsIgnoreCase(charString)
                        ) {
                            filteredList.add(type);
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
                // results.values is either the filtered ArrayList or typeList itself. typeList
                // must therefore be an ArrayList, or this cast throws ClassCastException.
                // Positions shift within a subset, so the old selection index is cleared there; the
                // full list gets the highlighted item's own position back.
                IA_Types highlighted = row_index >= 0 && row_index < typeListFiltred.size() ? typeListFiltred.get(row_index) : null;
                typeListFiltred = (ArrayList<IA_Types>) results.values;
                row_index = constraint.toString().isEmpty() && highlighted != null ? typeListFiltred.indexOf(highlighted) : -1;
                notifyDataSetChanged();
            }
        };
    }


    public  class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public LinearLayout vCOLOR;
        public CardView cardView;
        public ImageView checkBox;

        public ViewHolder(View view) {
            super(view);
            vName = view.findViewById(R.id.project_name);
            vCOLOR = view.findViewById(R.id.type_color);
            checkBox = view.findViewById(R.id.project_check);
            cardView=view.findViewById(R.id.card_view);
        }
    }


    /**
     * Receives the type behind the tapped card, and is called before the adapter redraws the
     * highlight.
     */
    public interface TypeAdapterListener {
        void onTypeSelected(IA_Types type);
    }

}
