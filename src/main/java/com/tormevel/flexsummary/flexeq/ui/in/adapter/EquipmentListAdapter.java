/*
 * Binds rows of a cursor keyed by equipmentid to list item views. For each row it shows the
 * equipment's asset number, name, photo, status and, only when there is no equipment photo, its
 * category. The row _id is stored on the remove button and the equipment list id on a tag view.
 * Used by Equipment_ActiveList with empty from and to arrays, so all binding is done here.
 */
package com.tormevel.flexsummary.flexeq.ui.in.adapter;

import android.content.Context;
import android.database.Cursor;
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

import java.io.File;

public class EquipmentListAdapter extends SimpleCursorAdapter {

    @Override
    public void bindView(View view, Context aContext, Cursor aCursor) {
        // The cursor must have equipmentid and _id columns, or getColumnIndex returns -1 and
        // getInt fails.
        int equipmentid = aCursor.getInt(aCursor.getColumnIndex("equipmentid"));

        int _rowId = aCursor.getInt(aCursor.getColumnIndex("_id"));
        // Rows whose equipmentid is zero or less are not bound and keep the reused view's old
        // contents.
        if (equipmentid > 0) {
            ImageView imageViewIcon = view.findViewById(R.id.equipment_photoid);
            TextView assetno = view.findViewById(R.id.equipment_assetno);
            TextView eqCategory = view.findViewById(R.id.equipment_category);
            TextView eqDescription = view.findViewById(R.id.equipment_description);
            LinearLayout delButton = view.findViewById(R.id.list_button_remove);
            LinearLayout assetTagStatus = view.findViewById(R.id.list_status);

            // Tags the remove button with the row _id as a string, for example "42".
            delButton.setTag(_rowId + "");

            View assetTag = view.findViewById(R.id.equipment_id_tag);
            EquipmentList eq = Helper_EquipmentListRealm.getEquipment(aContext, equipmentid);
            if (eq != null) {

                // Always the asset number here; this adapter has no serial number option.
                assetno.setText(eq.getAssetno());
                eqDescription.setText(eq.getName());

                imageViewIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                String path = util_FileSystem.getPhotoPath(aContext, 1);
                File fileCheck = new File(path, eq.getEquipmentlistId() + ".jpg");
                // Cleared first because the category name is written only on the no-photo path
                // below; otherwise a reused view would keep another row's category.
                eqCategory.setText("");
                if (fileCheck.exists()) {
                    Uri uri = FileProvider.getUriForFile(aContext,
                            "com.tormevel.flexsummary", fileCheck);

                    // The equipment photo uses Glide's default caching, while the fallback loads
                    // below skip both the memory and disk caches.
                    Glide.with(aContext)
                            .load(uri)
                            .into(imageViewIcon);
                } else {
                    // The blank icon is shown first; if a category photo is found, the later Glide
                    // load into the same view replaces this request.
                    Glide.with(aContext)
                            .load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(imageViewIcon);
                    EquipmentCategory eqvar = Helper_EquipmentCategory.getGroupForId(aContext, eq.getCategory());
                    if (eqvar != null) {
                        // The category name and photo are used only when the group exists and the
                        // category id is positive; otherwise the category text stays empty and the
                        // blank icon stays.
                        if (eq.getCategory() > 0) {
                            eqCategory.setText(eqvar.getName());

                            String _path = util_FileSystem.getPhotoPath(aContext, 7);
                            File _fileCheck = new File(_path, eq.getCategory() + ".jpg");
                            if (_fileCheck.exists()) {
                                    Uri uri = FileProvider.getUriForFile(aContext,
                                            "com.tormevel.flexsummary", _fileCheck);

                                    Glide.with(aContext)
                                            .load(uri)
                                            .apply(new RequestOptions()
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .skipMemoryCache(true))
                                            .into(imageViewIcon);
                            }else {
                                Glide.with(aContext)
                                        .load(R.drawable.ic_blank_eq)
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true))
                                        .into(imageViewIcon);
                            }
                        }
                    }
                }


                // Like the inventory adapter, this tags the view with the equipment list id and
                // colours the status from the active value, whichever image path was taken.
                assetTag.setTag(eq.getEquipmentlistId());
                assetTagStatus.setBackground(EquipmentStatus.getStatusShapeColor(aContext, eq.getActive()));
            }

        }
    }


    /**
     * Passes straight to SimpleCursorAdapter; a flags value of 0 sets up no auto-requery and no
     * content observer.
     */
    public EquipmentListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int Flags) {

        super(context, layout, c, from, to, Flags);

    }
}
