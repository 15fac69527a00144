/*
 * Binds one stock item row: name, part number, store location, group name, a round photo and a
 * header colour. Each row reads its own columns from the cursor, then looks up the group by id and
 * the photo file by item id. When no photo exists, the header takes the group's background colour.
 * If the group has no background or cannot be found, the header uses the stored connection's dark
 * colour instead.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class StockListViewAdapter extends SimpleCursorAdapter {

    ConnectionState cState;

    private Stock_Items aStockItem = null;
    public StockListViewAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);


    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // _id is read twice: as an int for lookups and the file name, and as a String for the view
        // tag.
        int aStockItemID = cursor.getInt(cursor.getColumnIndex("_id"));
        String aID = cursor.getString(cursor.getColumnIndex("_id"));
        String aName = cursor.getString(cursor.getColumnIndex("name"));
        String aPartNo = cursor.getString(cursor.getColumnIndex("partno"));
        int    aGroup = cursor.getInt(cursor.getColumnIndex("groupid"));
        String aStore = cursor.getString(cursor.getColumnIndex("location"));

        aStockItem = Helper_StockItems.getItemDetails(context,aStockItemID);
        // Connection state is reloaded on every bind and supplies the fallback header colour.
        cState = util_Persist.retrieveConnectionState(context);

        ImageView imageView_photo = (ImageView) view.findViewById(R.id.stock_listview_photoid);
        TextView name = (TextView) view.findViewById(R.id.stock_listview_name);
        TextView partno = (TextView) view.findViewById(R.id.stock_listview_partno);
        TextView group = (TextView) view.findViewById(R.id.stock_listview_group);

        TextView item_store =  (TextView) view.findViewById(R.id.txt_store_location);

        View view_Layout = view.findViewById(R.id.stock_listview_element_id_tag);

        LinearLayout header_layout = (LinearLayout) view.findViewById(R.id.header_layout);

        item_store.setText(aStore + "");
        name.setText(aName);
        partno.setText(aPartNo);
        // The group label is cleared first so a recycled row never keeps another item's group. It
        // is filled only when the group id is positive and resolves to a record.
        group.setText("");
        if (aGroup > 0){
            Stock_Groups aStockGroups = Helper_StockGroups.getGroup(context,aGroup);
            if (aStockGroups != null){
                group.setText(aStockGroups.getName());
            }
        }




        // The id tag is set only when the row layout contains the tag view.
        if (view_Layout != null){
            view_Layout.setTag(aID);
        }


        // Stock item photos use photo-path category 5 and are named by item id, for example
        // 15.jpg.
        String directoryName= util_FileSystem.getPhotoPath(context, 5);
        File photo=new File(directoryName, aStockItemID + ".jpg");
        if  (photo.exists()) {
            Uri photoURI = FileProvider.getUriForFile(context,
                    "com.tormevel.flexsummary",
                    photo);

            // Caching is off in both Glide calls, so a photo replaced at the same path is shown
            // fresh.
            Glide.with(context)
                    .load(photoURI)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(imageView_photo);
        } else{
            Glide.with(context)
                    .load(R.drawable.stockblank)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(imageView_photo);

            // The header colour is set only in this no-photo branch. With a photo, the header
            // keeps whatever colour the view already had.
            Stock_Groups aStockGroups = Helper_StockGroups.getGroup(context,aGroup);
            if (aStockGroups != null){
                // A group background must be a string that Color.parseColor accepts, such as
                // "#336699". A null or empty value falls back to the dark colour.
                if (aStockGroups.getBackground() != null && !aStockGroups.getBackground().equalsIgnoreCase("")){
                    header_layout.setBackgroundColor(Color.parseColor(aStockGroups.getBackground()));

                }else{
                    header_layout.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }
            }
            else{
                header_layout.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            }
        }
    }


}
