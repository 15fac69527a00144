/*
 * Shows protective-equipment rows of an incident report as checkbox items, each labelled from its
 * setup entry and optionally showing a saved photo. getView and getDropDownView both go through
 * getCustomView, which recycles rows via a ViewHolder and attaches a click listener. That listener
 * updates both the in-memory list and the stored upload row. The field ppe is shared between
 * binding and the listener, and each of them overwrites it before use.
 */
package com.tormevel.flexsummary.flexir.utils;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_PPE;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class UP_IR_PPE_Adapter extends BaseAdapter {

    //============================================================================================
    //          Values for Adapter
    //============================================================================================
    ArrayList<UP_IR_PPE> ppeArrayList;
    /**
     * Scratch reference, reassigned on every bind and in each click, so it only reflects the most
     * recent assignment.
     */
    UP_IR_PPE ppe;
    Context context;
    int Layout;

    public UP_IR_PPE_Adapter(Context context, int res, ArrayList<UP_IR_PPE> ppeArrayList) {
        this.ppeArrayList = ppeArrayList;
        this.context = context;
        Layout = res;
    }

    @Override
    public int getCount() {
        return ppeArrayList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position, not the row object, so getItem yields an Integer index.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public static class ViewHolder {
        CheckBox vIncluded;
        ImageView ppeImage;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        return getCustomView(pos, v, parent, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    public View getCustomView(final int index, View convertView, ViewGroup parent, boolean resize) {
        // Must be set before the setup lookup, which reads its equipment id.
        ppe = ppeArrayList.get(index);
        View vi = convertView;
        final ViewHolder holder;
        // Inflates and caches child views only when no recycled view is given; a recycled view
        // brings its holder back through its tag.
        if (convertView == null) {
            //============================================================================================ //=== inflate layout
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(Layout, parent, false);

            //============================================================================================ //=== setup attributes
            holder = new ViewHolder();
            holder.vIncluded = vi.findViewById(R.id.checkboxIncluded);
            holder.ppeImage = vi.findViewById(R.id.imagePPE);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // When no setup row is found, the label is cleared and the photo hidden; the colours stay
        // as the recycled view last had them.
        IR_SetupPPE setup = Helper_IR_SetupPPE.getID(context, ppe.getPpeid());
        if (setup != null) {
            holder.vIncluded.setText(setup.getName());

            //============================================================================================ //=== Fetch ConectionState
            ConnectionState st = util_Persist.retrieveConnectionState(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12);
            drawable.setColor(Color.parseColor(st.getColour_light()));
            holder.vIncluded.setBackground(drawable);
            holder.vIncluded.setTextColor(Color.parseColor(st.getColour_dark()));

            // The photo is looked up as <reportppeId>.jpg inside the directory this call returns,
            // for example id 42 gives 42.jpg.
            String path = util_FileSystem.getPhotoPath(context, 19);
            File f = new File(path, setup.getReportppeId() + ".jpg");
            // A missing file hides the image, so a recycled row never keeps another item's photo.
            if (f.exists()) {
                holder.ppeImage.setVisibility(View.VISIBLE);
                // The file is exposed through FileProvider under this authority, which must match
                // a provider declared for the app or getUriForFile throws.
                Uri myImageUri = FileProvider.getUriForFile(context
                        , "com.tormevel.flexsummary"
                        , f);
                // Disk and memory caching are both off, so a photo rewritten under the same name
                // is read again instead of served stale; circleCrop renders it round.
                Glide.with(context).load(myImageUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(holder.ppeImage);
            } else holder.ppeImage.setVisibility(View.GONE);
        } else {
            holder.vIncluded.setText("");
            holder.ppeImage.setVisibility(View.GONE);
        }

        // Any positive included value checks the box; zero or less clears it, which also resets a
        // recycled checkbox.
        if (ppe.getIncluded() > 0) holder.vIncluded.setChecked(true);
        else holder.vIncluded.setChecked(false);

        // The tag carries the stored row's local id so the listener can load the database copy.
        holder.vIncluded.setTag(ppeArrayList.get(index).getLocalId());
        holder.vIncluded.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs; this value is a local id,
                // not a list position.
                int pos = (Integer) holder.vIncluded.getTag();
                ppe = Helper_UP_IR_PPE.getID(context, pos);

                if (((CheckBox) view).isChecked()) {
                    //=== Mark IsSelected (Checkbox)
                    ppeArrayList.get(index).setIncluded(1);
                    holder.vIncluded.setChecked(true);

                    //=== Update to database
                    ppe.setIncluded(1);
                } else {
                    //=== UnMark IsSelected (Checkbox)
                    ppeArrayList.get(index).setIncluded(0);
                    holder.vIncluded.setChecked(false);

                    //=== Update to database
                    ppe.setIncluded(0);
                }

                // One save after either branch has set the included flag on the stored row.
                Helper_UP_IR_PPE.Update(context, ppe);
            }
        });


        return vi;
    }
}
