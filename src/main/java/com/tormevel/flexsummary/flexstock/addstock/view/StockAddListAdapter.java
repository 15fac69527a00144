/*
 * Binds rows of stock items being added, each read from a cursor with _id, itemid and quantity
 * columns. For each row it looks up the item details and draws its name, part number, quantity and
 * either a round photo or a group-coloured placeholder. The trash and pencil icons get tags of the
 * form action_id, with this adapter as their click listener. onClick splits the tag and forwards
 * the id and action to the listener set through setOnShareClickedListener, which must be set
 * before any icon is tapped.
 */
package com.tormevel.flexsummary.flexstock.addstock.view;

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

public class StockAddListAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    /**
     * Holds only the item of the row being bound; it is overwritten on every bindView call.
     */
    private Stock_Items mStockItem = null;
    ConnectionState cState;
    /**
     * Receives button clicks; stays null until setOnShareClickedListener is called.
     */
    OnShareClickedListener mCallback;

    public StockAddListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // _id is the row's own key and is what the buttons report; itemid is used only to look up
        // the stock item details.
        final int sqliteID = cursor.getInt(cursor.getColumnIndex("_id"));
        int mitemid = cursor.getInt(cursor.getColumnIndex("itemid"));
        int mquantity = cursor.getInt(cursor.getColumnIndex("quantity"));
        ImageView iv = view.findViewById(R.id.stock_photoid);
        TextView name = view.findViewById(R.id.stock_name);
        TextView quantity = view.findViewById(R.id.stock_quantityView);
        TextView partno = view.findViewById(R.id.stock_partno);

        // Read again on each bind so the fallback colour follows the stored connection state.
        cState = util_Persist.retrieveConnectionState(context);

        mStockItem = Helper_StockItems.getItemDetails(context, mitemid);

        final TextView remove_button = (TextView) view.findViewById(R.id.list_button_remove);
        // Tags encode action and row id: _id 7 gives "delete_7" here and "edit_7" on the pencil.
        remove_button.setTag("delete_" + sqliteID);
        Typeface font_awesome;
        String tagFont_awesome = "fonts/font_awesome_pro_solid_900.otf";
        // Both icons share the solid icon font from FontCache; the glyphs come from string
        // resources.
        font_awesome = FontCache.get(context, tagFont_awesome);
        remove_button.setTypeface(font_awesome);
        remove_button.setText(context.getResources().getString(R.string.fa_trash_solid));
        final TextView update_button = (TextView) view.findViewById(R.id.list_update_quantity);
        update_button.setTag("edit_" + sqliteID);
        update_button.setTypeface(font_awesome);
        update_button.setText(context.getResources().getString(R.string.fa_pencil_alt_solid));
        update_button.setOnClickListener(this);
        remove_button.setOnClickListener(this);

        View view_tag = view.findViewById(R.id.stock_id_tag);
        // When no item is found for itemid, the name, part number, photo and quantity keep
        // whatever the recycled view held.
        if (mStockItem != null) {
            name.setText("" + mStockItem.getName());
            // The category id is stored as the tag and is also the photo's file name below.
            view_tag.setTag(mStockItem.getStockcategoryId());
            partno.setText(mStockItem.getPartno());
            /*
            Add photo to Icon
            */
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String extStorage = util_FileSystem.getPhotoPath(context, 5);
            // Photos are looked up as <stockcategoryId>.jpg in the folder from
            // util_FileSystem.getPhotoPath.
            File fileImg = new File(extStorage, mStockItem.getStockcategoryId() + ".jpg");
            boolean fexists = fileImg.exists();
            if (fexists) {
                // FileProvider turns the file into a content URI; the authority string must match
                // a provider declared for the app, or getUriForFile throws
                // IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", fileImg);
                // Memory and disk caches are skipped so a photo replaced under the same file name
                // is shown fresh on each bind.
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

                // The placeholder background is the group's own colour when it is set and
                // non-empty, otherwise the theme's dark colour, which is also used when the group
                // is not found.
                Stock_Groups group = Helper_StockGroups.getGroup(context, mStockItem.getGroup());
                if (group != null) {
                    if (group.getBackground() != null && !group.getBackground().equalsIgnoreCase("")) {
                        iv.setBackgroundColor(Color.parseColor(group.getBackground()));
                    } else {
                        iv.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    }
                } else {
                    iv.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }

            }
            if (quantity != null) {
                quantity.setText("" + mquantity);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // A tag "edit_7" splits into action "edit" and param "7", giving ShareClicked(7, "edit");
        // a non-numeric id is logged and no callback is made.
        String[] params = ((String) view.getTag()).split("_");
        String action = params[0];
        String param = params[1];
        try {
            int id = Integer.parseInt(param);
            mCallback.ShareClicked(id, action);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    public interface OnShareClickedListener {
        /**
         * Receives the row's _id and the tag's action prefix, "delete" or "edit".
         */
        void ShareClicked(int id, String type);
    }


    public void setOnShareClickedListener(OnShareClickedListener listener) {
        this.mCallback = listener;
    }
}
