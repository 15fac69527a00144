/*
 * Binds rows of assigned stock from a cursor with _id, itemid and quantity columns. Each row looks
 * up its item to show the name, part number, group name and either a round photo or a
 * group-coloured placeholder. Both icon buttons are tagged with the bare _id, but this adapter
 * attaches no click listener to them. The quantity is written even when the item lookup fails,
 * while the other fields then keep whatever the recycled view held.
 */
package com.tormevel.flexsummary.flexstock.assignment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockGroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Groups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.FontCache;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class StockListAdapter extends SimpleCursorAdapter {
    /**
     * Holds only the item of the row being bound; it is overwritten on every bindView call.
     */
    private Stock_Items mStockItem = null;
    ConnectionState cState;

    public StockListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int sqliteID = cursor.getInt(cursor.getColumnIndex("_id"));
        int mitemid = cursor.getInt(cursor.getColumnIndex("itemid"));
        int mquantity = cursor.getInt(cursor.getColumnIndex("quantity"));

        // Read again on each bind so the fallback colour follows the stored connection state.
        cState = util_Persist.retrieveConnectionState(context);

        ImageView iv = view.findViewById(R.id.stock_photoid);
        TextView name = view.findViewById(R.id.stock_name);
        TextView quantity = view.findViewById(R.id.stock_quantityView);
        TextView group = view.findViewById(R.id.stock_group);
        TextView partno = view.findViewById(R.id.stock_partno);

        mStockItem = Helper_StockItems.getItemDetails(context, mitemid);

        final TextView remove_button = (TextView) view.findViewById(R.id.list_button_remove);
        // Tags hold only the _id as text, for example "7", with no action prefix.
        remove_button.setTag("" + sqliteID);
        Typeface font_awesome;
        String tagFont_awesome = "fonts/font_awesome_pro_solid_900.otf";
        font_awesome = FontCache.get(context, tagFont_awesome);
        remove_button.setTypeface(font_awesome);
        remove_button.setText(context.getResources().getString(R.string.fa_trash_solid));
        final TextView update_button = (TextView) view.findViewById(R.id.list_update_quantity);
        update_button.setTag("" + sqliteID);
        update_button.setTypeface(font_awesome);
        update_button.setText(context.getResources().getString(R.string.fa_pencil_alt_solid));

        View view_tag = view.findViewById(R.id.stock_id_tag);
        if (mStockItem != null) {
            name.setText(mStockItem.getName());
            partno.setText(mStockItem.getPartno());
            Stock_Groups selectedGroup = Helper_StockGroups.getGroup(context, mStockItem.getGroup());
            // The group text is cleared first, so a recycled row does not keep the previous name
            // when this item has no group or its group has no name.
            group.setText("");
            if (selectedGroup != null) {
                if (selectedGroup.getName() != null) {
                    group.setText("" + selectedGroup.getName());
                }
            }
            String extStorage = util_FileSystem.getPhotoPath(context, 5);
            // Photos are looked up as <stockcategoryId>.jpg in the folder from
            // util_FileSystem.getPhotoPath.
            File fileImg = new File(extStorage, mStockItem.getStockcategoryId() + ".jpg");
            boolean fexists = fileImg.exists();
            if (fexists) {
                // The authority string must match a provider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", fileImg);
                // Skipping both caches makes a photo replaced under the same file name show fresh
                // on each bind.
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop()
                        .skipMemoryCache(true);
                Glide.with(context)
                        .load(imageUri)
                        .apply(requestOptions)
                        .into(iv);
                iv.setBackgroundColor(Color.WHITE);
            } else {
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop()
                        .skipMemoryCache(true);
                Glide.with(context)
                        .load(R.drawable.stockblank)
                        .apply(requestOptions).into(iv);

                // The placeholder background is the group's colour when it is set and non-empty,
                // otherwise the theme's dark colour, also when no group is found.
                Stock_Groups group_selected = Helper_StockGroups.getGroup(context, mStockItem.getGroup());
                if (group_selected != null) {
                    if (group_selected.getBackground() != null && !group_selected.getBackground().equalsIgnoreCase("")) {
                        iv.setBackgroundColor(Color.parseColor(group_selected.getBackground()));
                    } else {
                        iv.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    }
                } else {
                    iv.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }

            }
            view_tag.setTag(mStockItem.getStockcategoryId());
        }
        // This sits outside the item check, so the cursor's quantity is shown even when
        // getItemDetails returns null.
        if (quantity != null) {
            quantity.setText("" + mquantity);
        }

    }
}
