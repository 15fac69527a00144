/*
 * Shows a searchable list of countries in a RecyclerView and highlights one selected row. Binding
 * reads from typeListFiltred, which the Filter swaps in, while typeList stays the source for every
 * search. row_index holds the highlighted position within the filtered list. Until a card is
 * clicked, binding sets row_index to the row whose country id equals typeid. A click or a new
 * filter result resets row_index, and the whole list is then redrawn. The listener is told of each
 * clicked country.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Country;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

public class CountryRecycleViewAdapter extends RecyclerView.Adapter<CountryRecycleViewAdapter.ViewHolder> implements Filterable {
    private Context context;
    private List<Country> typeList;
    private List<Country> typeListFiltred;
    /**
     * Called on every card click without a check, so a non-null listener must be passed in.
     */
    private CountryRecycleViewAdapter.countryAdapterListener listener;
    SparseBooleanArray itemStateArray;
    boolean clicked;
    /**
     * Position of the highlighted row in typeListFiltred, or -1 for none. Only one row can be
     * highlighted, because binding compares each position against this single value.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    /**
     * Country id to preselect; zero or a negative value preselects nothing.
     */
    private int typeid;

    public interface countryAdapterListener {
        public void onCountrySelected(Country type);
    }

    /**
     * Caches the four views of one list_job_country row, so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vName;
        public TextView vShort;
        public CardView cardView;
        public ImageView checkBox;
        public ViewHolder(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.project_name);
            vShort = (TextView) v.findViewById(R.id.type_color);
            checkBox = (ImageView) v.findViewById(R.id.project_check);
            cardView = (CardView) v.findViewById(R.id.card_view);
        }
    }
    public CountryRecycleViewAdapter(Context mcontext, List<Country> types, CountryRecycleViewAdapter.countryAdapterListener listener, int typeid) {
        context = mcontext;
        this.listener = listener;
        this.typeList = types;
        // Both fields start as the same list object, so until a filter runs the shown items are
        // the full list.
        this.typeListFiltred = types;
        itemStateArray = new SparseBooleanArray();
        this.clicked =this.clicked;
        this.typeid = typeid;
    }

    @Override
    public CountryRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_job_country, parent, false);
        return new CountryRecycleViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CountryRecycleViewAdapter.ViewHolder holder, int position) {
        // position indexes the filtered list, not the full one.
        Country mcountry = typeListFiltred.get(position);
        holder.vName.setText(mcountry.getName());
        holder.vShort.setText(mcountry.getShortcode());
        // Records the bind-time position, which the click handler reads back as the new highlight.
        holder.cardView.setTag(position);


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos= (int) v.getTag();
                // A row being removed or not yet laid out reports NO_POSITION (-1), and reading
                // the list with that index would throw.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The country is read through the current adapter position, which can differ from
                // the tag if rows moved since binding.
                listener.onCountrySelected(typeListFiltred.get(holder.getAdapterPosition()));
                row_index = pos;
                // Once this is set, the typeid preselection below stops, so later binds do not
                // override the user's choice.
                clicked = true;
                // A full refresh is needed so the previously highlighted row is rebound and loses
                // its colour.
                notifyDataSetChanged();
            }
        });
        // Preselection example: with typeid 7 and the country with id 7 at position 3, binding
        // position 3 sets row_index to 3 before the check below, so that row is drawn highlighted.
        if (!clicked) {
            if (typeid > 0) {
                if (typeListFiltred.get(position).getCountryid() == typeid) {
                    row_index = position;
                }
            }
        }
        if(row_index==position){

            // The highlight colour comes from the stored connection state. If none is stored, the
            // card keeps whatever background it had from its last bind, though the check icon
            // still shows.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            if(cState!= null) {
                try {

                    // A colour string that Color.parseColor cannot parse throws, and the catch
                    // falls back to white.
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));

                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            // Non-highlighted rows are reset explicitly, because recycled views keep the colour
            // and check icon of their last bind.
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
                List<Country> result;
                // An empty query restores the full list and keeps the highlighted country, so the
                // current highlight stays.
                if (charString.isEmpty()) {
                    result = typeList;
                } else {
                    List<Country> filteredList = new ArrayList<>();
                    // The id clause needs the whole query to match. Query "4" keeps id 4 but not
                    // id 14 by id, though id 14 still stays if its name or code contains "4".
                    for (Country s : typeList) {
                        // match on name, short code or exact country id
                        if (s.getName().toLowerCase().contains(charString.toLowerCase())
                                || s.getShortcode().toLowerCase().contains(charString.toLowerCase())
                                || ("" + s.getCountryid()).equalsIgnoreCase(charString)) {
                            filteredList.add(s);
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
                // The old list is kept so the highlighted country can be found again with indexOf,
                // which relies on Country.equals. For example, a country highlighted at 1 in a
                // filtered list and sitting at 12 in the full list gives row_index 12. A country
                // that is absent gives -1.
                List<Country> previous = typeListFiltred;
                // The cast needs an ArrayList. The empty-query branch hands back typeList itself,
                // so the list given to the constructor must be an ArrayList.
                typeListFiltred = (ArrayList<Country>) filterResults.values;
                if (charSequence.toString().isEmpty()) {
                    // Map the highlighted country to its position in the full list.
                    row_index = (row_index >= 0 && row_index < previous.size())
                            ? typeListFiltred.indexOf(previous.get(row_index)) : -1;
                } else {
                    // Positions in a freshly filtered list do not line up with the old ones, so
                    // any non-empty query drops the highlight.
                    row_index=-1;
                }
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

}
