/*
 * Shows IR_Types as cards with a name and colour swatch in a RecyclerView, lets the user highlight
 * one, and narrows the list by a text query. typeList is the full list and typeListFiltred is what
 * is displayed. A card click sends its type to TypeAdapterListener, moves the highlight and
 * redraws every row, while binding preselects the row whose id equals the constructor's typeid
 * until the first click.
 */
package com.tormevel.flexsummary.flexir.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class TypeRecycleViewAdapter extends RecyclerView.Adapter<TypeRecycleViewAdapter.ViewHolder> implements Filterable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    SparseBooleanArray itemStateArray;
    /**
     * Highlighted index into typeListFiltred, not typeList, or -1 for none; publishResults remaps
     * or clears it whenever the displayed list changes.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    private TypeAdapterListener listener;
    private Context context;
    private List<IR_Types> typeList;
    private List<IR_Types> typeListFiltred;
    /**
     * Once a click sets this, binding stops preselecting by typeid; nothing in this class sets it
     * back to false.
     */
    boolean clicked;
    private int typeid;

    /**
     * Both list fields start as the same reference; filtering later replaces typeListFiltred but
     * never modifies typeList. Pass typeid 0 or below to skip preselection.
     */
    public TypeRecycleViewAdapter(Context context,List<IR_Types> typeList, TypeAdapterListener listener,int typeid) {
        this.context = context;
        this.listener = listener;
        this.typeList = typeList;
        this.typeListFiltred = typeList;
        itemStateArray = new SparseBooleanArray();
        this.clicked = clicked;
        this.typeid=typeid;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_job_type, parent, false);
        return new ViewHolder(itemView);
    }




    /**
     * The parameter row_index shadows the field, so the highlight field is reached through this or
     * TypeRecycleViewAdapter.this, while the bare name is the bound position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int row_index) {


        final IR_Types t = typeListFiltred.get(row_index);
        holder.vName.setText(t.getReportname());
        // Cleared first because holders are recycled; a row with a null, empty or unparseable
        // colour would otherwise show the swatch of the row bound before it.
        holder.vCOLOR.setBackground(null);
        if(t.getColour()!=null && !t.getColour().equalsIgnoreCase("")) {
            try {
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(12f);
                gd.setColor(Color.parseColor(t.getColour()));
                holder.vCOLOR.setBackground(gd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The click handler reads the position from the tag at click time; the tag is rewritten on
        // every bind, so a recycled card reports its current row.
        holder.cardView.setTag(row_index);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                listener.onTypeSelected(typeListFiltred.get(position));
                TypeRecycleViewAdapter.this.row_index=position;
                clicked=true;
                // Rebinds every row so the previous highlight turns white and the new one gets the
                // highlight styling and visible check icon.
                notifyDataSetChanged();

            }
        });
        // Preselect the row matching the initial type until the user picks one
        if(!clicked && typeid>0){
            if (typeListFiltred.get(row_index).getIncidentlistId() == typeid)

            {
               this.row_index=row_index;
            }
            }



        if (TypeRecycleViewAdapter.this.row_index == row_index) {
            ConnectionState state = util_Persist.retrieveConnectionState(context);
            if (state != null){
                try {

                    holder.cardView.setCardBackgroundColor(Color.parseColor(state.getColour_light()));
                } catch (Exception ex) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    ex.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else{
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
                List<IR_Types> result;
                if (charString.isEmpty()) {

                    result = typeList;
                } else {
                    // Example: query "12" keeps a type whose id is 12 and any whose report name
                    // contains "12" in any case, but not one with id 123 and an unrelated name,
                    // since ids must match exactly.
                    List<IR_Types> filteredList = new ArrayList<>();

                    for (IR_Types row : typeList) {

                        // match on report name or exact type id
                        if (row.getReportname().toLowerCase().contains(charString.toLowerCase()) || ("" + row.getIncidentlistId()).equalsIgnoreCase(charString)) {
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
                // Positions change with the filtered list, so the highlight is cleared for a query
                // and follows its item when the full list comes back.
                IR_Types highlighted = row_index >= 0 && row_index < typeListFiltred.size() ? typeListFiltred.get(row_index) : null;
                // Example: with filtered list [B] and B highlighted at 0, clearing the query
                // restores [A, B, C] and row_index becomes 1; any non-empty query sets it to -1.
                typeListFiltred = (ArrayList<IR_Types>) filterResults.values;
                row_index = charSequence.toString().isEmpty() && highlighted != null ? typeListFiltred.indexOf(highlighted) : -1;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Called on every card click, including a click on the row already highlighted.
     */
    public interface TypeAdapterListener {
        void onTypeSelected(IR_Types contact);
    }

    /**
     * Looks up the four views once per inflated list_job_type row so binding reuses them.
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

            checkBox = (ImageView) view.findViewById(R.id.project_check);

            cardView=(CardView)view.findViewById(R.id.card_view);



        }
    }
}
