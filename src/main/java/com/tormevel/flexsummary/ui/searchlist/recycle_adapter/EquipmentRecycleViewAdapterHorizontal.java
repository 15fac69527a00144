/*
 * Shows equipment records as cards in R.layout.eq_search_item, each with a circular thumbnail,
 * with one card highlighted and a text filter. The full list and the currently shown filtered list
 * are kept apart; binds, counts and clicks all use the filtered list. row_index holds the
 * highlighted position in the filtered list. Before any tap it follows the card whose id equals
 * the equipmentid given at construction; after a tap it is the tapped position; each filter result
 * clears it. Tapping a card reports the record to EquipmentAdapterListener and rebinds every card.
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
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EquipmentRecycleViewAdapterHorizontal extends RecyclerView.Adapter<EquipmentRecycleViewAdapterHorizontal.ViewHolder> implements Filterable {
    /**
     * -1 means no card is highlighted; the value is an index into equipmentListFiltred, not into
     * the full list.
     */
    int row_index = -1;
    int selected_position = 0;
    boolean cliked = false;
    private Context context;
    private List<EquipmentList> equipmentLists;
    private List<EquipmentList> equipmentListFiltred;
    /**
     * Stays false until the first tap; while it is false, each bind may move row_index onto the
     * preselected id.
     */
    boolean clicked;
    private EquipmentAdapterListener listener;
    /**
     * Id of the record to highlight before any tap; 0 or less turns the preselection off.
     */
    private int equipmentid;

    public interface EquipmentAdapterListener {
        void onEQSelected(EquipmentList eq);
    }

    public EquipmentRecycleViewAdapterHorizontal(Context context, List<EquipmentList> eq, EquipmentAdapterListener listener, int equipmentid) {
        this.context = context;
        this.listener = listener;
        this.equipmentLists = eq;
        // Both fields start as the same list object; only publishResults replaces the filtered
        // one.
        this.equipmentListFiltred = equipmentLists;
        this.clicked = clicked;
        this.equipmentid = equipmentid;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail;
        public ImageView checkBox;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.project_name);
            thumbnail = (ImageView) view.findViewById(R.id.project_image);
            checkBox = (ImageView) view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eq_search_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EquipmentList eq = equipmentListFiltred.get(position);

        holder.name.setText(eq.getName());

        // The thumbnail falls back in order: "<equipment id>.jpg" in the folder for kind 1, then
        // "<category id>.jpg" in the folder for kind 7, then the blank placeholder. Each is
        // circle-cropped with Glide caches off, so the current file is read.
        String mrootpath = util_FileSystem.getPhotoPath(context, 1);
        File mrootpathfile = new File(mrootpath, eq.getEquipmentlistId() + ".jpg");
        if (mrootpathfile.exists()) {
            Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mrootpathfile);
            Glide.with(context).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
        } else {
            String crootpath = util_FileSystem.getPhotoPath(context, 7);
            File cpath = new File(crootpath, eq.getCategory() + ".jpg");
            if (cpath.exists()) {
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", cpath);
                Glide.with(context).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
            } else {
                Glide.with(context).load(R.drawable.ic_blank_eq).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
            }

        }

        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // The listener gets the record from the filtered list. The tapped position then
                // becomes the highlight, and clicked stops the preselection from moving it back.
                listener.onEQSelected(equipmentListFiltred.get(position));
                row_index = position;
                clicked = true;
                notifyDataSetChanged();
            }
        });

        if (!clicked) {
            // Example: with equipmentid 42 and the record with id 42 at filtered position 3,
            // binding position 3 sets row_index to 3, and the check just below highlights that
            // card in the same bind.
            if (equipmentid > 0 && equipmentListFiltred.get(position).getEquipmentlistId() == equipmentid) {
                row_index = position;
            }
        }

        if (row_index == position) {
            // The highlight colour is read from the stored state on each highlighted bind. An
            // unparsable colour falls back to white, and with no stored state only the check mark
            // changes.
            ConnectionState state = util_Persist.retrieveConnectionState(context);
            if (state != null) {
                try {
                    holder.cardView.setCardBackgroundColor(Color.parseColor(state.getColour_light()));
                } catch (Exception ex) {
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    ex.printStackTrace();
                }
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // Cards that are not highlighted are reset to white with the check hidden, so recycled
            // cards drop an earlier highlight.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return equipmentListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Runs on Filter's worker thread and only reads equipmentLists, building a new
                // list for a non-empty query.
                String charString = charSequence.toString();
                List<EquipmentList> resultList;

                if (charString.isEmpty()) {
                    resultList = equipmentLists;
                } else {
                    List<EquipmentList> filteredList = new ArrayList<>();
                    for (EquipmentList row : equipmentLists) {

                        // A row matches when its name contains the query ignoring case, when its
                        // serial or asset number contains it with case kept, or when its id as
                        // text equals it ignoring case. A query of "42" keeps id 42, a name "Pump
                        // 42" and a serial "SN420".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getSerialno().contains(charSequence) || row.getAssetno().contains(charSequence) || ("" + row.getEquipmentlistId()).equalsIgnoreCase(charSequence.toString())) {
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
                // Runs on the main thread, and the cast expects an ArrayList, which for an empty
                // query means the list given to the constructor. Clearing row_index means no card
                // is highlighted after a tap, while before any tap the preselected id is found
                // again during the rebind.
                equipmentListFiltred = (ArrayList<EquipmentList>) filterResults.values;
                row_index = -1;
                notifyDataSetChanged();
            }
        };
    }

}
