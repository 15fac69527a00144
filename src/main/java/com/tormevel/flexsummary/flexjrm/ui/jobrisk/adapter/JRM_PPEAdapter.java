/*
 * Lists PPE entries, each row showing an image found by the entry's master id and the name from
 * its master record. getView and getDropDownView both build rows through getCustomView, reusing
 * recycled rows through a holder kept in the view's tag. getItem and getItemId both return the
 * position itself rather than the entry.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_PPE;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class JRM_PPEAdapter extends BaseAdapter {

    ArrayList<JRM_PPE> ppeArrayList;
    /**
     * Overwritten with the entry being bound on each call.
     */
    JRM_PPE ppe;
    Context  context;
    int Layout;
    Bitmap icon = null;

    public JRM_PPEAdapter(Context context, int layout, ArrayList<JRM_PPE> ppeArrayList) {
        this.ppeArrayList = ppeArrayList;
        this.context = context;
        this.Layout =  layout;

    }
    @Override
    public int getCount() {
        return ppeArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the JRM_PPE, so a caller must index
        // ppeArrayList itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent,boolean flag) {
        ppe = ppeArrayList.get(position);
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.jrm_ppe_item, parent,false);

            holder = new ViewHolder();
            holder.vIncluded = (CheckBox) convertView.findViewById(R.id.checkboxIncluded);
            holder.ppeImage = (ImageView) convertView.findViewById(R.id.imagePPe);
            holder.ppedName = (TextView) convertView.findViewById(R.id.namePPe);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The include checkbox is hidden on every bind, so rows here are for display only.
        holder.vIncluded.setVisibility(View.INVISIBLE);
        // Images are read from the directory returned for 11 and named by master id, so master id
        // 8 gives 8.jpg.
        String path = util_FileSystem.getPhotoPath(context, 11);
        File file = new File(path, ppe.getMasterid() + ".jpg");

        if (file.exists()) {
            Uri imgUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            Glide.with(context)
                    .load(imgUri)
                    .into(holder.ppeImage);

        } else {
            // With no file, any Glide request on the recycled image view is cleared and its
            // drawable removed, so the previous row's picture does not remain.
            Glide.with(context).clear(holder.ppeImage);
            holder.ppeImage.setImageDrawable(null);
        }
        // The name is looked up by the same master id as the image and is written only when a
        // master record is found.
        JRM_MasterPPE control = Helper_JRM_MasterPPE.getId(context,ppe.getMasterid());
        if (control != null){
            holder.ppedName.setText(control.getName());
        }




        return convertView;
    }



    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    public static class ViewHolder {
        ImageView ppeImage;
        CheckBox vIncluded;
        TextView ppedName;
    }
}
