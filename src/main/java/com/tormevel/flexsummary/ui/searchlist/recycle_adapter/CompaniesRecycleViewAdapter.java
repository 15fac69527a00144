/*
 * Binds a list of subcontractors to cards that show a name and a round photo, tracks one
 * highlighted row, and filters the list by text. onBindViewHolder reads projectListFiltred, which
 * starts as the same list as projectList and is replaced by publishResults after each filter run.
 * While selectedResponsible is set, the highlight starts on the row whose id equals companyid. A
 * click moves the highlight, reports the company to CompaniesAdapterListener, fires the optional
 * CompaniesAdapterDataChanged and rebinds every row; filtering drops the highlight index.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompaniesRecycleViewAdapter extends RecyclerView.Adapter<CompaniesRecycleViewAdapter.ViewHolder>
        implements Filterable {

    private Context context;
    private List<Subcontractor> projectList;
    private List<Subcontractor> projectListFiltred;
    private CompaniesAdapterListener listener;
    private int companyid;
    boolean selectedResponsible;
    /**
     * Position in projectListFiltred drawn as selected; -1 means none.
     */
    int row_index = -1;
    /**
     * Set by the first click and never reset, after which the companyid preselection is no longer
     * applied.
     */
    boolean clicked = false;
    private CompaniesAdapterDataChanged listenerChange;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CardView cardView;
        public ImageView thumbnail, checkBox;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.project_name);
            thumbnail = view.findViewById(R.id.project_image);
            checkBox = view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);


        }
    }


    public CompaniesRecycleViewAdapter(Context context, List<Subcontractor> projectList, CompaniesAdapterListener listener, int companyid, boolean selectedResponsible) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        this.projectListFiltred = projectList;
        this.companyid = companyid;
        this.selectedResponsible = selectedResponsible;
    }

    /**
     * Like the other constructor, plus a listener told whenever a click or filter changes the
     * shown data; the first constructor leaves it null, and each call site checks for that.
     */
    public CompaniesRecycleViewAdapter(Context context, List<Subcontractor> projectList, CompaniesAdapterListener listener, int companyid, boolean selectedResponsible, CompaniesAdapterDataChanged listenerCompaniesAdapterDataChanged) {
        this.context = context;
        this.listener = listener;
        this.projectList = projectList;
        this.projectListFiltred = projectList;
        this.companyid = companyid;
        this.selectedResponsible = selectedResponsible;
        this.listenerChange = listenerCompaniesAdapterDataChanged;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eq_search_project, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Subcontractor comp = projectListFiltred.get(position);
        holder.name.setText(comp.getCompanyname());

        // Photos sit in the directory util_FileSystem gives for 6, one file per company named by
        // its subcontractor id, so id 42 looks for 42.jpg.
        String path = util_FileSystem.getPhotoPath(context, 6);
        File image = new File(path.toString(), String.valueOf(comp.getSubcontractorId()) + ".jpg");

        if (image.exists()) {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(
                    context,
                    "com.tormevel.flexsummary",
                    image);

            // Both caches are off, so a photo file rewritten under the same name is shown fresh on
            // the next bind.
            Glide.with(context)
                    .load(imageUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
                    )
                    .into(holder.thumbnail);

        } else {
            Glide.with(context)
                    .load(R.drawable.ic_blank_project)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
                    )
                    .into(holder.thumbnail);
        }

        // row click listener
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is the position from when this row was last bound; the adapter position is
                // checked separately so that a click on a row being removed or moved is ignored.
                int pos = (Integer) view.getTag();
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onCompanySelected(projectListFiltred.get(holder.getAdapterPosition()));
                row_index = pos;
                clicked = true;
                if (listenerChange != null)
                    listenerChange.onDataChanged();
                // Rebinds all rows so that the previously highlighted card is redrawn unselected.
                notifyDataSetChanged();
            }
        });

        // highlight the preselected company until the user clicks a row
        if (!clicked) {
            if (selectedResponsible) {
                try {
                    // Runs as rows bind, so the preselected row is highlighted only once it is
                    // bound; if several rows share companyid, the last one bound wins.
                    if (projectListFiltred.get(position).getSubcontractorId() == companyid) {
                        row_index = position;
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }

        if (row_index == position) {

            // Highlight colours come from the stored connection state, dark for the card and light
            // for the name, and a colour string that Color.parseColor rejects falls back to a
            // black card with white text. With no stored state, only the check mark is set and the
            // card keeps its current colours.
            ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
            if (connectionState != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(connectionState.getColour_dark()));
                    holder.name.setTextColor(Color.parseColor(connectionState.getColour_light()));
                } catch (Exception e) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#000000"));
                    holder.name.setTextColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // Holders are recycled, so unselected rows must reset their colours and hide the check
            // mark explicitly.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.name.setTextColor(Color.parseColor("#000000"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return projectListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Subcontractor> resultList;
                // An empty query restores the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    resultList = projectList;
                } else {
                    List<Subcontractor> filteredList = new ArrayList<>();
                    for (Subcontractor row : projectList) {

                        // match on company name or exact company id
                        if (row.getCompanyname().toLowerCase().contains(charString.toLowerCase()) || (row.getSubcontractorId() + "").equalsIgnoreCase(charSequence.toString())) {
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
                projectListFiltred = (ArrayList<Subcontractor>) filterResults.values;
                // The old index points into the previous list, so it is dropped; while clicked is
                // still false, the preselection can set it again on rebind.
                row_index = -1;
                if (listenerChange != null)
                    listenerChange.onDataChanged();
                notifyDataSetChanged();
            }
        };
    }


    public interface CompaniesAdapterListener {
        void onCompanySelected(Subcontractor company);
    }

    public interface CompaniesAdapterDataChanged {
        void onDataChanged();

    }
}
