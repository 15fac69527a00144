/*
 * Shows a list of PPE upload records as rows. Each row is a checkbox labelled with the PPE name
 * from its setup record, plus a round photo, and a tick or untick is written straight back to
 * storage. getView and getDropDownView both go through getCustomView. It reuses rows through a
 * ViewHolder kept in the row's tag, finds the setup record by the item's PPE id, styles the label
 * with the saved connection-state colours and loads the photo with Glide. Binds and click handlers
 * share the ppe field, and each handler reloads the record by local id before saving it.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class UP_IR_PPE_Adapter extends BaseAdapter {

    Context context;
    int Layout;
    /**
     * Caller's list. The click handlers change its items in place, so the caller sees the new
     * included flags without reloading.
     */
    ArrayList<UP_EIR_PPE> ppeArrayList;
    /**
     * Last record bound or clicked. Every bind and every click overwrites it, so it holds no row's
     * state between calls.
     */
    UP_EIR_PPE ppe;

    public UP_IR_PPE_Adapter(Context c,int Resource,ArrayList<UP_EIR_PPE> pPPEArray){

        ppeArrayList=pPPEArray;
        context=c;
        Layout=Resource;

    }

    // Number of PPE Items To View //
    @Override
    public int getCount() {
        return ppeArrayList.size();
    }

    // Identifies Items as Integers //
    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the PPE record. Code that needs the record
        // reads the list.
        return position;

    }

    // Item Id Is The Position //
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled. Only a null convertView is inflated and searched for its child views; a
     * reused row brings its holder back through its tag.
     */
    public View getCustomView(final int position ,  View convertView, ViewGroup parent, boolean isItemView){
        ppe=ppeArrayList.get(position);

        final ViewHolder holder;
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(Layout, parent, false);
            holder = new ViewHolder();

            holder.vIncluded =  convertView.findViewById(R.id.checkboxIncluded);
            holder.ppeImage = convertView.findViewById(R.id.imagePPE);
            convertView.setTag(holder);
        }


        else{

            holder = (ViewHolder) convertView.getTag();
        }

        // Clears the photo and label a recycled view may still show //
        Glide.with(context).clear(holder.ppeImage);
        holder.vIncluded.setText("");

        // Looks Up The PPE Setup Record //
        EIR_SetupPPE ppeHelper = Helper_EIR_SetupPPE.getID(context, ppe.getPpeid());
        // With no setup record, the label and photo stay empty and the colours are not set during this bind.
        if (ppeHelper != null) {

            holder.vIncluded.setText(ppeHelper.getName());

            // Color.parseColor throws IllegalArgumentException if either saved colour string is
            // not a valid colour, so the connection state must hold parseable values.
            ConnectionState mState = util_Persist.retrieveConnectionState(context);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            gd.setColor(Color.parseColor(mState.getColour_light()));
            holder.vIncluded.setBackground(gd);
            holder.vIncluded.setTextColor(Color.parseColor(mState.getColour_dark()));

            // The photo file is named after the setup record's report PPE id, e.g. an id of 7 is
            // read from 7.png in this folder. With no such file the image stays cleared.
            String path = util_FileSystem.getPhotoPath(context, 31);
            File mFileParent = new File(path, ppeHelper.getReportppeId()+".png");
            if(mFileParent.exists()){
                // FileProvider turns the file into a content URI for Glide to load. The authority
                // given must match a provider declared for the app, or getUriForFile throws.
                Uri mPhotoUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mFileParent);
                // Both Glide caches are skipped, so a photo replaced under the same file name
                // shows its new content on the next bind. circleCrop draws it as a circle.
                Glide.with(context)
                        .load(mPhotoUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy( DiskCacheStrategy.NONE )
                                .circleCrop()
                                .skipMemoryCache( true ))
                        .into(holder.ppeImage);
            }


        }

        // Any positive included value shows ticked, so 1 or 2 tick the box, while 0 or a negative
        // value leave it clear.
        if (ppe.getIncluded() > 0){

            holder.vIncluded.setChecked(true);
        } else {

            holder.vIncluded.setChecked(false);
        }

        // The tag carries the record's local id so the click handler can reload the stored record.
        // setOnClickListener then replaces whatever handler a recycled row had for its previous
        // item.
        holder.vIncluded.setTag(ppeArrayList.get(position).getLocalId());
        holder.vIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = (int) holder.vIncluded.getTag();
                ppe = Helper_UP_EIR_PPE.getID(context,id);
                CheckBox checkBox = (CheckBox)v;
                // A CheckBox has already toggled when onClick runs, so isChecked gives the state
                // the user just chose.
                if(checkBox.isChecked()){
                    ppeArrayList.get(position).setIncluded(1);
                    holder.vIncluded.setChecked(true);
                    ppe.setIncluded(1);
                } else {
                    ppeArrayList.get(position).setIncluded(0);
                    holder.vIncluded.setChecked(false);
                    ppe.setIncluded(0);
                }
                // Saves the record as reloaded from storage, with only its included flag changed.
                Helper_UP_EIR_PPE.Update(context,ppe);
            }
        });

        return convertView;

    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent,false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent,true);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder{

        CheckBox vIncluded;
        ImageView ppeImage;
    }
}
