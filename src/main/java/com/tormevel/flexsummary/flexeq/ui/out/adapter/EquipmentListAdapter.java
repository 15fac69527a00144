/*
 * Binds cursor rows of checked-out items to list rows. Each row is filled from the equipment
 * record found through the row's equipmentid column, not from the cursor columns. For each row it
 * picks an image (a photo file, a category icon with a photo from a second directory over it, or a
 * blank placeholder). It styles a category badge with the category's colors and colors a status
 * strip from the equipment's active value. Tags on the remove button and the favourite view carry
 * the cursor row id and the equipment id.
 */
package com.tormevel.flexsummary.flexeq.ui.out.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_PhotoManipulation;

import java.io.File;

public class EquipmentListAdapter extends SimpleCursorAdapter {

    /**
     * bindView is overridden and uses no from/to mapping, so callers can pass empty arrays, as the
     * check-out list does.
     */
    public EquipmentListAdapter(Context context, int layout, Cursor cursor, String[] from,
                                       int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Two different ids are read: equipmentid points to the equipment record, and _id is the
        // cursor row's own key, used later as the remove tag. The cursor must supply both columns.
        int startEquipmentId = cursor.getInt(cursor.getColumnIndex("equipmentid"));
        int eqid = cursor.getInt(cursor.getColumnIndex("_id"));


        // Rows whose equipmentid is zero or less are skipped, so a reused view keeps whatever
        // content it showed before.
        if (startEquipmentId > 0) {
            ImageView photo  = (ImageView) view.findViewById(R.id.equipment_photoid);
            TextView assetno = (TextView) view.findViewById(R.id.equipment_assetno);
            TextView category = (TextView) view.findViewById(R.id.equipment_category);
            TextView title = (TextView) view.findViewById(R.id.equipment_description);
            LinearLayout remove = (LinearLayout) view.findViewById(R.id.list_button_remove);
            LinearLayout status = (LinearLayout) view.findViewById(R.id.list_status);

            remove.setTag(""+eqid);


            View favorite = view.findViewById(R.id.equipment_id_tag);

            EquipmentList listings = Helper_EquipmentListRealm.getEquipment(context, startEquipmentId);

            // If no equipment record is found, the row's views are not touched at all.
            if (listings != null) {
                assetno.setText(listings.getAssetno());

                title.setText(listings.getName());
                photo.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // The first photo directory holds images named after the equipment id, for example
                // 42.jpg for id 42.
                String photoDirectory = util_FileSystem.getPhotoPath(context, 1);
                File mypath = new File(photoDirectory, listings.getEquipmentlistId() + ".jpg");
                EquipmentCategory cat = Helper_EquipmentCategory.getGroupForId(context, listings.getCategory());


                // Image choice runs in this order: a photo file in the first directory; otherwise,
                // when a category exists, its icon, replaced by a photo from the second directory
                // if one is there; otherwise the blank placeholder.
                if (mypath.exists()) {

                    // FileProvider.getUriForFile needs the authority string to match a provider
                    // declared for the app, or it throws.
                    Uri destination = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mypath);

                    // Disk and memory caching are both turned off, so a photo file replaced under
                    // the same name is read again.
                    Glide.with(context)
                            .load(destination)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(photo);

                } else {

                    if (cat != null) {
                        // The icon is set first, so it stays in place when the second photo file
                        // does not exist.
                        photo.setImageDrawable(util_PhotoManipulation.getImageDrawable(context, cat.getIcon(), "EQ"));

                        String photoDirectory2 = util_FileSystem.getPhotoPath(context, 7);
                        File mypath2 = new File(photoDirectory2, listings.getEquipmentlistId() + ".jpg");

                        if (mypath2.exists()) {
                            Uri destination = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mypath2);

                            Glide.with(context)
                                    .load(destination)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                                    .into(photo);
                        }

                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_blank_eq)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop()
                                        .skipMemoryCache(true))
                                .into(photo);
                    }
                }


                // The badge is styled only when a category was found. A color string must be seven
                // characters long, and a parse failure is swallowed by the catch.
                if (cat != null) {
                    category.setText(cat.getName());

                    try {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(20);
                        if (cat.getBackground() != null && !cat.getBackground().equalsIgnoreCase("") && cat.getBackground().length() == 7) {
                            shape.setColor(Color.parseColor(cat.getBackground()));
                            category.setBackground(shape);
                        }

                        if (cat.getFont() != null && !cat.getFont().equalsIgnoreCase("") && cat.getFont().length() == 7) {

                            category.setTextColor(Color.parseColor(cat.getFont()));
                        } else {
                            // When there is no usable font color, the background is set to plain
                            // white, replacing the rounded shape applied just above, and the text
                            // turns black.
                            category.setBackgroundColor(context.getResources().getColor(R.color.white));
                            category.setTextColor(context.getResources().getColor(R.color.black));
                        }

                    } catch (Exception e) {

                    }
                }

                // The favourite view's tag holds the equipment id, unlike the remove button's tag,
                // which holds the cursor row id.
                favorite.setTag(listings.getEquipmentlistId());


                // The status strip takes its drawable from the equipment's active value.
                status.setBackground(EquipmentStatus.getStatusShapeColor(context, listings.getActive()));



            }


        }


    }

}
