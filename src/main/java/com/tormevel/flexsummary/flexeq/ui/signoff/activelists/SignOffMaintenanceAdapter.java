/*
 * Binds each row of a maintenance sign-off cursor to a list row: the equipment name and photo,
 * either its serial or asset number, a frequency-coloured schedule label, and a tick or cross for
 * its sign state. Each bind reads the cursor's _id, equipmentid, sign and masterid columns. It
 * then looks up the equipment, category, option, maintenance master and frequency records through
 * helper classes. The title area is coloured from the stored connection state, which is read again
 * on every bind.
 */
package com.tormevel.flexsummary.flexeq.ui.signoff.activelists;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterFrequency;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterMaintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

/**
 * Only bindView is overridden, and it never calls super, so the from/to column mapping passed to
 * the constructor is never applied and every view is filled by hand below.
 */
public class SignOffMaintenanceAdapter extends SimpleCursorAdapter {
    private static final String TAG = SignOffMaintenanceAdapter.class.getSimpleName();
    /**
     * Check icon tinted with class_good and cross icon tinted with class_bad, rebuilt on every
     * bindView call and chosen from the row's sign column at the end.
     */
    Drawable dTick, dX;


    public SignOffMaintenanceAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * Row views are recycled, so any view left unset on a path keeps whatever an earlier row put
     * in it. Here that is the type label when calendarid is 0 or less.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //Grab the connection parameters
        ConnectionState cs = util_Persist.retrieveConnectionState(context);

        // These IDs must all exist in the row layout; a missing one returns null and the first
        // call on it throws a NullPointerException.
        LinearLayout masterLayout = (LinearLayout)view.findViewById(R.id.master_inspection_element);
        TextView tvProject = (TextView)view.findViewById(R.id.row_equipment_inspection_project);
        TextView tvInspector = (TextView)view.findViewById(R.id.row_equipment_inspection_inspector);
        TextView tvType = (TextView)view.findViewById(R.id.row_equipment_inspection_type);

        dTick = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_check_circle), context.getResources().getColor(R.color.class_good));
        dX = Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_times_circle), context.getResources().getColor(R.color.class_bad));

        ImageView ivEquipmentPhoto = view.findViewById(R.id.equipment_listview_element_table_photoid);
        ImageView ivSelect = view.findViewById(R.id.item_inspection_select);

        // The row's _id is stored as text on the outer layout, so an _id of 42 becomes the tag
        // "42".
        masterLayout.setTag("" + cursor.getInt(cursor.getColumnIndex("_id")));
        int eqid = cursor.getInt(cursor.getColumnIndex("equipmentid"));
        int signoff = cursor.getInt(cursor.getColumnIndex("sign"));
        // masterid picks the maintenance master record; only values above 0 set the schedule
        // label.
        int calendarid = cursor.getInt(cursor.getColumnIndex("masterid"));

        //Set the colour for the equipment name area
        LinearLayout titleLayout = (LinearLayout)view.findViewById(R.id.title_row_equipment_inspection_project);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12f);
        // Color.parseColor throws IllegalArgumentException for a string it can't read, and nothing
        // here catches it, so the stored light colour must be a #RRGGBB or #AARRGGBB value.
        gd.setColor(Color.parseColor(cs.getColour_light()));
        titleLayout.setBackground(gd);

        // Looked up once and used by both the name/photo block and the serial/asset block; it may
        // be null, and both blocks check for that.
        EquipmentList eq = Helper_EquipmentListRealm.getEquipment(context, eqid);

        //Fill in the project
        if(eqid > 0){
            if(eq != null){
                tvProject.setText(eq.getName());
                tvProject.setTextColor(Color.parseColor(cs.getColour_dark()));
                String picpath = util_FileSystem.getPhotoPath(context, 1);
                File anImage = new File(picpath, eq.getEquipmentlistId() + ".jpg");
                if(anImage.exists()){
                    Uri filepath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", anImage);

                    // Glide's disk and memory caches are both skipped, so a photo file replaced
                    // under the same name shows its new content on the next bind rather than a
                    // cached copy.
                    Glide.with(context)
                            .load(filepath)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(ivEquipmentPhoto);
                } else if (Helper_EquipmentCategory.getGroupForId(context, eq.getCategory()) != null
                        && eq.getCategory() > 0) { // We have a category - do we have a category photo
                    // Category photos come from the directory returned for 7, apart from the
                    // directory returned for 1 that holds equipment photos.
                    String cat_picpath = util_FileSystem.getPhotoPath(context, 7);
                    File anCatImage = new File(cat_picpath, eq.getCategory() + ".jpg");
                    if(anCatImage.exists()){ //We have a category photo - use it
                        Uri catfilepath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", anCatImage);

                        Glide.with(context)
                                .load(catfilepath)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true))
                                .into(ivEquipmentPhoto);
                    }
                    else { // We don't have a category photo
                        // set the drawable to blank
                        Glide.with(context)
                                .load(R.drawable.ic_blank_eq)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true))
                                .into(ivEquipmentPhoto);
                    }
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(ivEquipmentPhoto);
                }
            }
            else {
                tvProject.setText(" ");
            }
        } else {
            // An equipmentid of 0 or less blanks both the name and the photo.
            tvProject.setText(" ");
            Glide.with(context)
                    .load(R.drawable.ic_blank_eq)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(ivEquipmentPhoto);
        }

        // Show the serial number or the asset number, depending on the option
        String equipCodeFlag = Helper_FlexOption.getID(context, "EQ__ID");
        // Option EQ__ID equal to "1" in any case shows the serial number; any other value, or a
        // null one, shows the asset number. A null or empty number sets the text to "" so a
        // recycled row shows nothing there.
        if (equipCodeFlag != null && equipCodeFlag.equalsIgnoreCase("1")) {

            if(eq != null && eq.getSerialno() != null && !eq.getSerialno().equalsIgnoreCase("")) {
                tvInspector.setText(eq.getSerialno());
            } else {
                tvInspector.setText("");
            }
        } else {
            if(eq != null && eq.getAssetno() != null && !eq.getAssetno().equalsIgnoreCase("")){
                tvInspector.setText(eq.getAssetno());
            } else {
                tvInspector.setText("");
            }
        }
        if (calendarid > 0) {
            try {
                // If either lookup returns null, or the frequency background can't be parsed as a
                // colour, the exception is caught and printed; the row still binds, possibly with
                // the label text set but without its coloured background.
                Equipment_MasterMaintenance mntProcess = Helper_EquipmentMaintenance_Master.getID(context, calendarid);
                Equipment_MasterFrequency freq = Helper_EquipmentFrequency.getID(context, mntProcess.getFrequency());

                // Example: frequency name Monthly and title Grease bearings give "[Monthly]Grease
                // bearings", with no space after the bracket.
                String calendar = "[" + freq.getName() + "]" + mntProcess.getTitle();
                tvType.setText(calendar);

                GradientDrawable freqBG = new GradientDrawable();
                // Each frequency record carries its own background colour string, so rows of the
                // same frequency share one label colour.
                freqBG.setColor(Color.parseColor(freq.getBackground()));
                freqBG.setCornerRadius(12f);
                tvType.setBackground(freqBG);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only a sign value of exactly 1 shows the tick; 0 or any other value shows the cross.
        if (signoff == 1) {
            ivSelect.setImageDrawable(dTick);
        } else {
            ivSelect.setImageDrawable(dX);
        }
    }
}
