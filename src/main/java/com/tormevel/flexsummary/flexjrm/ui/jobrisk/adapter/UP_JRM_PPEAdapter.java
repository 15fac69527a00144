/*
 * Shows a checklist of PPE items for a job risk record, each with a checkbox, a photo and a name
 * from the master PPE table. The checkbox state comes from the item's selected flag, and a click
 * writes the new state to both the in-memory item and the stored upload record. getView and
 * getDropDownView both go through the same builder, so list rows and drop-down rows look the same.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_PPE;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class UP_JRM_PPEAdapter extends BaseAdapter {

    ArrayList<UP_JRM_PPE> ppeArrayList;
    Context context;
    int Layout;
    /**
     * Shared by binding and the click listener; it ends up holding whichever record was bound or
     * clicked last.
     */
    UP_JRM_PPE ppe;
    Bitmap icon = null;

    public UP_JRM_PPEAdapter(Context context, int layout, ArrayList<UP_JRM_PPE> ppeArrayList) {
        this.ppeArrayList = ppeArrayList;
        this.context = context;
        this.Layout = layout;
    }


    @Override
    public int getCount() {
        return ppeArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PPE record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public View getCustomView(final int position, View convertView, ViewGroup parent, boolean isAllowNull) {
        ViewHolder viewHolder;
        ppe = ppeArrayList.get(position);
        // New rows are inflated against parent without being attached, and their child views are
        // cached in a ViewHolder tag for reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.jrm_ppe_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.vIncluded = convertView.findViewById(R.id.checkboxIncluded);
            viewHolder.ppeImage = convertView.findViewById(R.id.imagePPe);
            viewHolder.ppedName = convertView.findViewById(R.id.namePPe);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A selected value above zero shows checked; zero or below shows unchecked.
        if (ppe.getSelected() > 0) {
            viewHolder.vIncluded.setChecked(true);
        } else {
            viewHolder.vIncluded.setChecked(false);
        }

        // PPE photos live in folder 11 as "<ppeid>.jpg". With no file, the image view is
        // cleared.
        String photoPath = util_FileSystem.getPhotoPath(context, 11);
        File photo = new File(photoPath, ppe.getPpeid() + ".jpg");
        if (photo.exists()) {
            Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary",
                    photo);
            Glide.with(context).load(uri).into(viewHolder.ppeImage);
        } else {
            // Clearing through Glide cancels any load still pending for a recycled view, so an
            // earlier row's photo cannot arrive after this row is shown.
            Glide.with(context).clear(viewHolder.ppeImage);
            viewHolder.ppeImage.setImageDrawable(null);
        }

        // If no master PPE matches, the name text keeps whatever it showed before.
        JRM_MasterPPE masterPPE = Helper_JRM_MasterPPE.getId(context, ppe.getPpeid());
        if (masterPPE != null) {
            viewHolder.ppedName.setText(masterPPE.getName());
        }

        // The row's local id is stored on the checkbox, so the listener reads the id of the record
        // the view shows at click time.
        viewHolder.vIncluded.setTag(ppeArrayList.get(position).getLocalId());
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.vIncluded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the stored record by that id; the checkbox's new state, already toggled
                // by the click, decides whether 1 or 0 is saved.
                int localID = (int) finalViewHolder.vIncluded.getTag();
                ppe = Helper_UP_JRM_PPE.getID(context, localID);

                if (((CheckBox) v).isChecked()) {
                    // The list item, checkbox and stored record all get the same value, e.g.
                    // checking the box saves selected = 1.
                    ppeArrayList.get(position).setSelected(1);
                    finalViewHolder.vIncluded.setChecked(true);
                    ppe.setSelected(1);
                    Helper_UP_JRM_PPE.Update(context, ppe);
                } else {
                    ppeArrayList.get(position).setSelected(0);
                    finalViewHolder.vIncluded.setChecked(false);
                    ppe.setSelected(0);
                    Helper_UP_JRM_PPE.Update(context, ppe);
                }
            }
        });

        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    public static class ViewHolder {

        TextView ppedName;
        ImageView ppeImage;
        CheckBox vIncluded;

    }
}
