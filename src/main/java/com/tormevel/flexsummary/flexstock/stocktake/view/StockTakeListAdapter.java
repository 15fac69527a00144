/*
 * Binds each stock-take cursor row to a list row view. The row's itemid column is used to load the
 * stock item and its group, which supply the name, part number and group name; the row itself
 * supplies the quantity. The edit and delete icon views are tagged with the row's _id so that
 * click handlers can tell which entry was tapped. The picture is a local photo named after the
 * item's stock category id when that file exists; otherwise a placeholder is drawn on a group or
 * theme colour background.
 */
package com.tormevel.flexsummary.flexstock.stocktake.view;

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

public class StockTakeListAdapter extends SimpleCursorAdapter {

    /**
     * Reassigned on every bindView call, so it only holds the item for the most recently bound
     * row.
     */
    private Stock_Items mStockItem = null;
    ConnectionState cState;

    public StockTakeListAdapter(Context context, int layout, Cursor cursor,
                                String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {

        // Each row of the cursor must include _id, itemid and quantity columns.
        int id = c.getInt(
                c.getColumnIndex("_id"));
        int stockId = c.getInt(
                c.getColumnIndex("itemid"));
        int quantity = c.getInt(
                c.getColumnIndex("quantity"));
        // Re-read for every row, and only its dark colour is used, as the fallback picture
        // background.
        cState = util_Persist.retrieveConnectionState(context) ;

        ImageView picture = (ImageView) v.findViewById(R.id.stock_photoid);
        TextView name = (TextView) v.findViewById(R.id.stock_name);
        TextView quantityV = (TextView) v.findViewById(R.id.stock_quantityView);
        TextView stock_group = (TextView) v.findViewById(R.id.stock_group);
        TextView partno = (TextView) v.findViewById(R.id.stock_partno);

        mStockItem = Helper_StockItems.getItemDetails(context, stockId);
        TextView delete = (TextView) v.findViewById(R.id.list_button_remove);
        // The tag is the plain row id as a string, e.g. "42", with no action prefix.
        delete.setTag(id + "");

        Typeface font = FontCache.get(context, "fonts/font_awesome_pro_solid_900.otf");
        delete.setTypeface(font);
        delete.setText(context.getResources().getString(R.string.fa_trash_solid));

        TextView edit = (TextView) v.findViewById(R.id.list_update_quantity);
        edit.setTag(id + "");
        edit.setTypeface(font);
        edit.setText(context.getResources().getString(R.string.fa_pencil_alt_solid));

        // Hidden view carrying the stock category id
        View itemTag = v.findViewById(R.id.stock_id_tag);

        name.setText(mStockItem.getName());
        // The quantity is shown only if the row layout contains this view.
        if(quantityV != null)
            quantityV.setText("" + quantity);

        Stock_Groups group = Helper_StockGroups.getGroup(context, mStockItem.getGroup()) ;
        // Cleared first because a recycled row view may still show the previous row's group name,
        // and nothing is written when the group or its name is null.
        stock_group.setText("");
        if(group != null) {
            if((group.getName() != null))
                stock_group.setText("" + group.getName());
        }
        partno.setText(mStockItem.getPartno());

        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String photoPath = util_FileSystem.getPhotoPath(context, 5);
        // For stock category id 17 this points at 17.jpg inside the photo folder.
        File image = new File(photoPath, mStockItem.getStockcategoryId() + ".jpg");
        if (image.exists()) {
            // The authority string must match a FileProvider declared by the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri path = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", image);
            // Memory and disk caching are both off, so a photo replaced on disk under the same
            // name shows its new content.
            Glide.with(context)
                    .load(path)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(picture);
            picture.setBackgroundColor(Color.WHITE);
        } else {
            Glide.with(context)
                    .load(R.drawable.stockblank)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(picture);

            Stock_Groups cgroup = Helper_StockGroups.getGroup(context, mStockItem.getGroup()) ;

            // The background uses the group's non-empty background colour first, then the dark
            // colour from the connection state. Color.parseColor throws IllegalArgumentException
            // on a string it cannot parse.
            if(cgroup != null)
                if(cgroup.getBackground() != null && !cgroup.getBackground().equalsIgnoreCase(""))
                    picture.setBackgroundColor(Color.parseColor(cgroup.getBackground()));
                else
                    picture.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            else
                picture.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

        }

        itemTag.setTag(mStockItem.getStockcategoryId());
    }



}
