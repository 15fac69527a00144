/*
 * Displays sub-employee models from an in-memory list as cards with a name and circular photo,
 * allowing one selection at a time. subList holds the full source and subListFiltred holds what is
 * shown. The filter builds a matching list from subList, and publishResults swaps it in and clears
 * the highlight. row_index marks the highlighted row; before the first tap it is seeded from
 * employeeid. Each tap reports the model to the listener, records the row and redraws every item.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubemployeeRecycleViewAdapter extends RecyclerView.Adapter<SubemployeeRecycleViewAdapter.ViewHolder>
        implements Filterable {

    private SubemployeeAdapterListener listener;
    private Context context;
    private List<SubEmployee_m> subList;
    /**
     * Starts as the same list object as subList, and an empty filter sets it back to that object.
     * All positions in this adapter index this list.
     */
    private List<SubEmployee_m> subListFiltred;
    SparseBooleanArray itemStateArray;
    /**
     * Position of the highlighted row in subListFiltred, or -1 for none.
     */
    int row_index=-1;
    private int employeeid;
    boolean clicked = false;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public SubemployeeRecycleViewAdapter(Context mContext, List<SubEmployee_m> subList, SubemployeeAdapterListener listener, int employeeid){
        this.context = mContext;
        this.listener = listener;
        this.subList = subList;
        this.subListFiltred = subList;
        this.employeeid = employeeid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employe_search, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SubEmployee_m subemployee = subListFiltred.get(position);
        // The name is shown as first name then surname.
        holder.name.setText(subemployee.getFirstname() + " " + subemployee.getSurname());


        // The photo is looked up by id as <id>.jpg. With caches off, the file is read again on
        // each bind, falling back to the blank-employee drawable when it is absent.
        File ppDir = new File(util_FileSystem.getPhotoPath(context, 3));
        File mPhotoFile = new File(ppDir, subemployee.getSubemployeeId() + ".jpg");
        if (mPhotoFile.exists()){
            Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mPhotoFile);
            Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop()
                    .skipMemoryCache(true)).into(holder.thumbnail);
        }else{
            Glide.with(context).load(R.drawable.ic_blank_employee)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop()
                    .skipMemoryCache(true)).into(holder.thumbnail);

        }

        //set position as view holder tag view
        holder.cardView.setTag(position);
        // The click reads the position from the view's tag, which is reset on every bind, so it
        // reflects this holder's latest row.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = (int) view.getTag();
                // Indexes the filtered list, so the model reported is the one displayed.
                listener.onSubemployeeSelected(subListFiltred.get(position));

                row_index=position;
                clicked = true;
                // A full redraw resets the previously highlighted row to white.
                notifyDataSetChanged();

            }
        });
        // Before the first tap, the row whose id equals employeeid is highlighted; a non-positive
        // employeeid highlights nothing. For example, employeeid 5 at filtered position 2 sets
        // row_index to 2.
        if (!clicked && employeeid > 0){
            if (subListFiltred.get(position).getSubemployeeId() == employeeid){
                row_index = position;
            }
        }
        if(row_index ==position){
            // A highlighted row gets a dark card with light text. A null or invalid colour string
            // falls back to a black card with white text. A null state leaves both colours as they
            // were, but the check mark still shows.
            ConnectionState cState = util_Persist.retrieveConnectionState(context);
            if (cState != null){
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    holder.name.setTextColor(Color.parseColor(cState.getColour_light()));
                } catch (Exception e){
                    holder.cardView.setCardBackgroundColor(Color.BLACK);
                    holder.name.setTextColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.name.setTextColor(Color.BLACK);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, which is the list onBindViewHolder indexes.
        return subListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs off the UI thread. A row matches on a case-insensitive substring of its
                // surname or first name, or on its exact id text. For example, "42" matches id 42
                // and any name containing "42".
                String charString = charSequence.toString();
                List<SubEmployee_m> resultList;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself, not a copy.
                    resultList = subList;
                } else {
                    List<SubEmployee_m> filteredList = new ArrayList<>();
                    for (SubEmployee_m subModel: subList) {

                        // match on surname, first name or exact subemployee id
                        if (subModel.getSurname().toLowerCase().contains(charString.toLowerCase()) || subModel.getFirstname().toLowerCase().contains(charString.toLowerCase()) || ("" + subModel.getSubemployeeId()).equalsIgnoreCase(charSequence.toString())) {
                            filteredList.add(subModel);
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
                // For an empty query the value is subList itself, so this cast only succeeds when
                // the list given to the constructor is an ArrayList.
                subListFiltred = (ArrayList<SubEmployee_m>) filterResults.values;
                // After a tap, no row stays highlighted once filtering runs. Before any tap, the
                // employeeid match seeds the highlight again on bind.
                row_index = -1;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the tapped model from the filtered list.
     */
    public interface SubemployeeAdapterListener {
        void onSubemployeeSelected(SubEmployee_m subemployee);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail, checkBox;
        public CardView cardView;

        public ViewHolder( View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.project_name);
            thumbnail = (ImageView) view.findViewById(R.id.project_image);
            checkBox = (ImageView) view.findViewById(R.id.project_check);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

}
