/*
 * Binds each row of an inventory cursor to a list item view. The row's childid is looked up as an
 * equipment record, which fills in the category, the asset or serial number, the name, the photo
 * and the status background. The present column drives a read-only checkbox and the row shade. The
 * fragments build it with empty from and to arrays, so all binding happens in bindView.
 */
package com.tormevel.flexsummary.flexeq.ui.in.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_InventoryItem;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;

public class EquipmentInventoryListAdapter extends SimpleCursorAdapter {
    UP_EQ_InventoryItem _itemChild;

    EquipmentList[] list;

    @Override
    public void bindView(View view, Context aContext, Cursor aCursor) {
        // The cursor must have childid, present and _id columns, because a missing column gives
        // index -1 and getInt fails.
        int childId = aCursor.getInt(aCursor.getColumnIndex("childid")),
                present = aCursor.getInt(aCursor.getColumnIndex("present"));

        int _rowId = aCursor.getInt(aCursor.getColumnIndex("_id"));
        // Rows with a childid of zero or less are skipped, so a recycled view keeps whatever it
        // showed last.
        if (childId > 0) {
             ImageView imageViewIcon = view.findViewById(R.id.equipment_photoid);
             TextView assetno = view.findViewById(R.id.equipment_assetno);
             TextView categoryNo = view.findViewById(R.id.equipment_category);
           TextView eqDescription = view.findViewById(R.id.equipment_description);
         LinearLayout delButton = view.findViewById(R.id.list_button_delete);
           LinearLayout assetTagStatus = view.findViewById(R.id.list_status);
            LinearLayout clickAss = view.findViewById(R.id.LinearLayout1);
            CheckBox checkbox = view.findViewById(R.id.checkInventory);
            // The checkbox only shows the stored present flag and does not take taps.
            checkbox.setClickable(false);
            // A present value of 1 checks the box and shades the row grey; any other value,
            // including 0, unchecks it and sets white. Both branches set the colour because views
            // are reused across rows.
            if (present == 1) {
                checkbox.setChecked(true);
                clickAss.setBackgroundColor(Color.parseColor("#DCDCDC"));

            } else {
                checkbox.setChecked(false);
                clickAss.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // Stores the row's _id as a string tag on the delete button, so row 42 is tagged "42".
            delButton.setTag(_rowId + "");

            View assetTag = view.findViewById(R.id.equipment_id_tag);
            // When no equipment is found for the child id, the text, photo, tag and status are
            // left as the reused view last had them.
            EquipmentList eq = Helper_EquipmentListRealm.getEquipment(aContext, childId);
            if (eq != null) {
                // The category name is only set when the lookup finds a group; otherwise the text
                // is cleared.
                EquipmentCategory eqvar = Helper_EquipmentCategory.getGroupForId(aContext, eq.getCategory());
                if (eqvar != null) {
                    categoryNo.setText(eqvar.getName());
                } else {
                    categoryNo.setText("");
                }

                // Option "1" shows the serial number instead of the asset number
                String  asset = Helper_FlexOption.getID(aContext, "EQ__ID");
                // The comparison ignores case; a null option or any value other than "1" falls
                // back to the asset number.
                if(asset != null && asset.equalsIgnoreCase("1")){
                    assetno.setText(eq.getSerialno());
                }else {
                    assetno.setText(eq.getAssetno());
                }
                eqDescription.setText(eq.getName());

                try {
                    imageViewIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Cancels any Glide request still running for this reused ImageView before the
                    // placeholder is set, so an image from another row cannot land here later.
                    Glide.with(aContext).clear(imageViewIcon);
                    imageViewIcon.setImageResource(R.drawable.ic_blank_eq);

                    // Photo lookup order: the equipment photo in directory 1 named by equipment
                    // list id (for example 17.jpg), then the category photo in directory 7 named
                    // by category id, then the blank icon. If there is no category group, or its
                    // id is 0 or less, the placeholder set above stays.
                    String path = util_FileSystem.getPhotoPath(aContext, 1);
                    File fileCheck = new File(path, eq.getEquipmentlistId() + ".jpg");
                    if (fileCheck.exists()) {
                        // The authority string must match a FileProvider declared for the app,
                        // otherwise getUriForFile throws IllegalArgumentException, which the catch
                        // below takes.
                        Uri uri = FileProvider.getUriForFile(aContext,
                                "com.tormevel.flexsummary", fileCheck);
                        Glide.with(aContext)
                                .load(uri)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true))
                                .into(imageViewIcon);

                    }else if (eqvar != null) {
                        if (eq.getCategory() > 0) {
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

                } catch (Exception e) {
                    // A failure while loading the image is only logged; the placeholder stays, and
                    // the tag and status below are still set.
                    e.printStackTrace();
                }

                // The equipment list id goes on the id tag view, so whoever reads the tag gets the
                // record behind this row.
                assetTag.setTag(eq.getEquipmentlistId());

                // The status background shape is chosen from the equipment's active value.
                assetTagStatus.setBackground(EquipmentStatus.getStatusShapeColor(aContext, eq.getActive()));
            }

        }
    }


    /**
     * Passes straight to SimpleCursorAdapter; callers give flags 0, which turns on neither
     * auto-requery nor a content observer.
     */
    public EquipmentInventoryListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int Flags) {

        super(context, layout, c, from, to, Flags);

    }
}
