/*
 * Lists sync entries, each with a direction arrow, the result of its last sync and the number of
 * records that sync handled. Five tinted icons are built once in the constructor and shared by all
 * rows. In showAll mode every entry shows its stored history. Otherwise only entries whose sync id
 * is in updatedList do, and the rest show pending with zero records. updateList swaps that id list
 * and redraws the rows.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class SyncItemsAdapter extends BaseAdapter {

    Context             context;
    ArrayList<SyncMaster> syncMasters;
    int                 layoutElement;
    int                 type;
    String[]            updatedList;    // list of sync ids that have an update waiting
    /**
     * Tinted once here and reused for every row, rather than tinted on each getView call.
     */
    Drawable dTick, dX, dPending, dDownload, dUpload;
    Boolean showAll = false;

    /**
     * The list may be null or empty. getall chooses whether every entry shows its stored history.
     */
    public SyncItemsAdapter(Context mContext, int id, ArrayList<SyncMaster> getSyncMasters, String[] list, Boolean getall) {
        super();

        syncMasters              =   getSyncMasters;
        context             =   mContext;
        layoutElement       =   id;
        updatedList         =   list;
        showAll             =   getall;
        dTick =  Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_check_circle, null), context.getResources().getColor(R.color.class_good));
        dX =  Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_times_circle, null), context.getResources().getColor(R.color.class_bad));
        dPending =  Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_hourglass, null), context.getResources().getColor(R.color.md_grey_700));
        dDownload =  Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_arrow_alt_to_bottom, null), context.getResources().getColor(R.color.md_grey_700));
        dUpload =  Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_arrow_alt_from_bottom, null), context.getResources().getColor(R.color.md_grey_700));
    }

    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return  syncMasters != null ? syncMasters.size(): 0;
    }

    public Object getItem(int i) {
        return syncMasters.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the item id.
        return (long)i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SyncMaster syncMaster    =   syncMasters.get(position);

        ViewHolderEmployee holder;
        View                rowView = convertView;
        // Only a fresh row is inflated and its views looked up. A reused row brings its holder in
        // the tag.
        if(convertView==null)
        {
            holder = new ViewHolderEmployee();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sync_item_history, null);
            holder.vName    =   (TextView)rowView.findViewById(R.id.api_name);
            holder.imgDirection = (ImageView)rowView.findViewById(R.id.imageDirection);
            holder.imgResult  =   (ImageView)rowView.findViewById(R.id.imageresult);
            holder.vRecords  =   rowView.findViewById(R.id.records);
            // Records the position the row was first built for. A reused row keeps that first
            // value.
            holder.position =   position;
            rowView.setTag(holder);
        }else
        {
            holder = (ViewHolderEmployee) rowView.getTag();
        }
        // In showAll mode every item shows its last history. With no history, it shows pending with
        // zero records.
        if(showAll) {
            // History is fetched by the entry's name, not by its sync id.
            SyncHistory s = Helper_SyncHistory.getSyncItemHistory(context, syncMaster.getName());
            if(s != null) {
                // Only result 1 shows the tick. Any other stored result shows the X.
                if (s.getResult() == 1) {
                    holder.imgResult.setImageDrawable(dTick);
                }else{
                    holder.imgResult.setImageDrawable( dX);
                }

                // Concatenating with an empty string turns the count into text. For example, 25
                // becomes "25".
                holder.vRecords.setText(""+s.getRecords());
            }else{
                holder.imgResult.setImageDrawable( dPending);
                holder.vRecords.setText("0");
            }
        }else {
            if (updatedList != null && updatedList.length > 0) {

                // The sync id is compared as a string. For example, id 7 matches the entry "7".
                if (util_String.in_array(updatedList, syncMaster.getSyncid() + "")) {
                    // This item has been updated
                    SyncHistory s = Helper_SyncHistory.getSyncItemHistory(context, syncMaster.getName());
                    if (s != null) {
                        if (s.getResult() == 1) {
                            holder.imgResult.setImageDrawable(dTick);
                        } else {
                            holder.imgResult.setImageDrawable( dX);
                        }
                        holder.vRecords.setText(""+s.getRecords());
                    }else{
                        // The item is listed but has no history yet, so it shows pending with zero
                        // records.
                        holder.imgResult.setImageDrawable( dPending);
                        holder.vRecords.setText("0");
                    }
                }else{
                    // An entry missing from the update list shows pending even if it has stored
                    // history.
                    holder.imgResult.setImageDrawable( dPending);
                    holder.vRecords.setText("0");
                }
            }else{
                // A null or empty update list shows pending with zero records.
                holder.imgResult.setImageDrawable( dPending);
                holder.vRecords.setText("0");
            }
        }

        // The row shows getSearchname(). Direction 1 gets the download arrow and any other value
        // gets the upload arrow.
        holder.vName.setText(syncMaster.getSearchname());
        // now we need to work out the direction
        if(syncMaster.getDirection() == 1){
            holder.imgDirection.setImageDrawable(dDownload);
        }else{
            holder.imgDirection.setImageDrawable(dUpload);
        }
        return rowView;
    }


    /**
     * Replaces the id list and calls notifyDataSetChanged, so visible rows rerun getView against
     * it. The array is kept by reference.
     */
    public void updateList(String[] list){
        updatedList = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views. It is static, so it keeps no reference to the adapter.
     */
    public static class ViewHolderEmployee
    {
        public TextView         vName;
        public TextView         vRecords;
        public ImageView        imgDirection;
        public ImageView        imgResult;
        public int              position;
        ConstraintLayout        vMaster;


    }
}
