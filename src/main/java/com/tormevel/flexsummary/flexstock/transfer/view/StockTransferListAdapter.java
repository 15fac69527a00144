/*
 * Binds each transfer cursor row to a list row and reports taps on the row's edit and delete
 * icons. Like the stock-take adapter, it loads the stock item from the itemid column and shows the
 * name, part number, quantity and a photo or placeholder. It has no group name view, and it fills
 * the row only when an item is found. The adapter itself listens to both icons. Each icon's tag
 * holds the action and the row _id, which onClick splits and passes to the listener set through
 * setOnShareClickedListener.
 */
package com.tormevel.flexsummary.flexstock.transfer.view;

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

public class StockTransferListAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private Stock_Items mStockItem = null;
    ConnectionState cState;
    /**
     * Must be set through setOnShareClickedListener before any icon is tapped.
     */
    OnShareClickedListener mCallback;

    public StockTransferListAdapter(Context context, int layout, Cursor cursor,
                                    String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {

        int id = c.getInt(
                c.getColumnIndex("_id"));
        int stockId = c.getInt(
                c.getColumnIndex("itemid"));
        int quantity = c.getInt(
                c.getColumnIndex("quantity"));
        cState = util_Persist.retrieveConnectionState(context) ;

        ImageView picture = (ImageView) v.findViewById(R.id.stock_photoid);
        TextView name = (TextView) v.findViewById(R.id.stock_name);
        TextView quantityV = (TextView) v.findViewById(R.id.stock_quantityView);
        TextView partno = (TextView) v.findViewById(R.id.stock_partno);

        mStockItem = Helper_StockItems.getItemDetails(context, stockId);
        TextView delete = (TextView) v.findViewById(R.id.list_button_remove);
        // Tags read "delete_42" or "edit_42" for row _id 42, and onClick relies on this action_id
        // form.
        delete.setTag("delete_"+ id);

        Typeface font = FontCache.get(context, "fonts/font_awesome_pro_solid_900.otf");
        delete.setTypeface(font);
        delete.setText(context.getResources().getString(R.string.fa_trash_solid));


        TextView edit = (TextView) v.findViewById(R.id.list_update_quantity);
        edit.setTag("edit_"+id + "");
        edit.setTypeface(font);
        edit.setText(context.getResources().getString(R.string.fa_pencil_alt_solid));

        // Listeners are set on every bind, so recycled rows always point at this adapter.
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);

        // Hidden view carrying the stock category id
        View itemTag = v.findViewById(R.id.stock_id_tag);

        // When no item is found for itemid, only the icons and their tags are set for this row.
        if(mStockItem != null) {
            name.setText(mStockItem.getName());
            if (quantityV != null)
                quantityV.setText("" + quantity);


            partno.setText(mStockItem.getPartno());


            String photoPath = util_FileSystem.getPhotoPath(context, 5);
            File image = new File(photoPath, mStockItem.getStockcategoryId() + ".jpg");
            // The photo file is the stock category id plus .jpg in the photo folder, and the
            // FileProvider authority must match a provider the app declares.
            if (image.exists()) {
                Uri path = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", image);
                // Caching is disabled, so an updated file on disk is shown rather than an old
                // copy.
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

                Stock_Groups cgroup = Helper_StockGroups.getGroup(context, mStockItem.getGroup());

                // The background uses the group's non-empty background colour first, then the dark
                // colour from the connection state; Color.parseColor throws on an unparsable
                // string.
                if (cgroup != null)
                    if (cgroup.getBackground() != null && !cgroup.getBackground().equalsIgnoreCase(""))
                        picture.setBackgroundColor(Color.parseColor(cgroup.getBackground()));
                    else
                        picture.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                else
                    picture.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

            }

            itemTag.setTag(mStockItem.getStockcategoryId());
        }



    }

    @Override
    public void onClick(View v) {
        try {
            // Tag format: <action>_<rowId>
            String id = (String) v.getTag();
            // For tag "edit_42" this yields action "edit" and id "42", which gives
            // ShareClicked(42, "edit").
            String [] idparts = id.split("_");
            String action = idparts[0];
            id = idparts[1];
            mCallback.ShareClicked(Integer.parseInt(id), action);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public interface OnShareClickedListener {
        /**
         * Receives the row _id, not a list position, and the action word "edit" or "delete".
         */
        void ShareClicked(int position, String source);
    }

    public void setOnShareClickedListener(OnShareClickedListener listener)
    {
        mCallback = listener;
    }


}
