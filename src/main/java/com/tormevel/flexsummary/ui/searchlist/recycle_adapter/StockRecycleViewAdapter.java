/*
 * Shows stock items as cards that can be selected several at a time, with a search on name and
 * part number. The selection is kept as a list of stock category ids in string form. Binding marks
 * a row when its category id is in that list, and a tap toggles the id in the same list and tells
 * the listener "add" or "delete". The caller's list object is changed in place, so the caller sees
 * each toggle. Filtering swaps only the displayed list, so selections survive any search.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StockRecycleViewAdapter extends RecyclerView.Adapter<StockRecycleViewAdapter.ViewHolder> implements Filterable {

    private Context context;
    private List<Stock_Items> stockList;
    private List<Stock_Items> stockListFiltred;
    private StockAdapterListener listener;
    private final static int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    int row_index = -1;
    int selected_position = 0;
    SparseBooleanArray itemStateArray;
    boolean clicked;
    boolean cliked = false;
    /**
     * Selected category ids, written as getStockcategoryId()+"", so id 8 is stored as "8". Every
     * item sharing a category id is marked together.
     */
    private ArrayList<String> stockids;
    /**
     * Read once here, so the selection colour stays as it was when the adapter was built.
     */
    ConnectionState cState;

    public StockRecycleViewAdapter(Context context, List<Stock_Items> stockList, StockAdapterListener listener, ArrayList<String> stockids) {
        this.context = context;
        this.listener = listener;
        this.stockList = stockList;
        this.stockListFiltred = stockList;
        itemStateArray = new SparseBooleanArray();
        clicked = clicked;
        this.stockids = stockids;
        cState = util_Persist.retrieveConnectionState(context);
    }

    @NonNull
    @Override
    public StockRecycleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_search_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Stock_Items stock = stockListFiltred.get(position);
        holder.name.setText(stock.getName());
        // Images are keyed by the stock category id in the folder returned for 5, so all items of
        // category 8 show 8.jpg.
        final String photoPath = util_FileSystem.getPhotoPath(context, 5);
        File file = new File(photoPath, stock.getStockcategoryId() + ".jpg");
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            Glide.with(context).load(uri).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
            // A found photo gets a white background behind its circle crop.
            holder.thumbnail.setBackgroundColor(Color.WHITE);
        } else {
            Glide.with(context).load(R.drawable.stockblank).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(holder.thumbnail);
        }
        // Rows are recoloured here only while the id list is non-empty. When a tap removes the
        // last id, the click handler has already drawn that row as unselected.
        if(stockids != null && stockids.size() > 0){
            if(util_String.in_array(stockids, stockListFiltred.get(position).getStockcategoryId()+"")){
                // With no stored state, a selected row is drawn exactly like an unselected one.
                // With a colour that fails to parse, the card is white and the check mark keeps
                // its previous visibility.
                if(cState != null) {
                    try {
                        holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }catch (Exception ex) {
                        holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                        ex.printStackTrace();
                    }
                }else{
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }

        holder.cardView.setTag(Integer.valueOf(position));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pos) {
                int position = (int) pos.getTag();
                // Toggle the selection of this stock category
                if(util_String.in_array(stockids, stockListFiltred.get(position).getStockcategoryId()+"")){
                    // The listener runs before the id leaves the list, so during the callback
                    // stockids still contains it.
                    listener.onStockSelected(stockListFiltred.get(position), "delete");
                    // remove(Object) drops one equal string. Because ids are only added when
                    // absent, this handler keeps at most one copy of each id.
                    stockids.remove(stockListFiltred.get(position).getStockcategoryId()+"");
                    holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }else{
                    // The listener runs before the id is added, so during the callback stockids
                    // does not yet contain it.
                    listener.onStockSelected(stockListFiltred.get(position), "add");
                    stockids.add(stockListFiltred.get(position).getStockcategoryId()+"");
                    if(cState != null) {
                        try {
                            holder.cardView.setCardBackgroundColor(Color.parseColor(cState.getColour_light()));
                        }catch (Exception ex) {
                            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                            ex.printStackTrace();
                        }
                    }
                    holder.checkBox.setVisibility(View.VISIBLE);
                }
                // The full refresh rebinds every row from stockids, so other items that share this
                // category id change state too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return stockListFiltred.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Stock_Items> resultList;
                if (charString.isEmpty()) {
                    resultList = stockList;
                } else {
                    List<Stock_Items> filteredList = new ArrayList<>();
                    for (Stock_Items row : stockList) {

                        // Names match ignoring case, while part numbers must contain the text with
                        // case kept. For example, "ab" matches the name "Cable AB" and the part
                        // "xab-1", but not the part "XAB-1".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getPartno().contains(constraint)) {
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
                // Selections are stored as ids, not positions, so nothing needs resetting when the
                // displayed list changes.
                stockListFiltred = (ArrayList<Stock_Items>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the child views of one stock_search_item layout, found once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView name;
        public ImageView thumbnail;
        public ImageView checkBox;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.project_name);
            thumbnail = view.findViewById(R.id.project_image);
            checkBox = view.findViewById(R.id.project_check);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    /**
     * action is "add" when the item's category id was not selected before the tap, and "delete"
     * when it was.
     */
    public interface StockAdapterListener {
        void onStockSelected(Stock_Items stock, String action);
    }
}
