/*
 * Fills one recycled list row per equipment record from a cursor row: category name and header
 * colours, a serial or asset number, the trimmed name, the owner's name, a status shape and a
 * round thumbnail. Category colours fall back to the persisted connection state's dark and light
 * colours. The owner comes from the subcontractor-employee lookup or the employee lookup,
 * depending on the actualowner column. The thumbnail is the equipment's own photo if present, else
 * the category's photo, else a blank drawable.
 */
package com.tormevel.flexsummary.flexeq.searchlist.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

/**
 * Overrides bindView entirely, so the from/to column mapping given to the constructor is not
 * applied by the base SimpleCursorAdapter binding.
 */
public class EquipmentAdapter extends SimpleCursorAdapter {

    /**
     * Re-read from persisted storage on every bind; supplies the fallback header and number
     * colours.
     */
    ConnectionState cState;
    /**
     * Set for each row that has a category id; otherwise it keeps the category from an earlier
     * row, but it is only read inside the category branch.
     */
    EquipmentCategory cat;

    @Override
    public void bindView(View v, Context context, Cursor c) {

        // With no cursor the row view is left exactly as it was.
        if(c == null)
            return;

        // Read before any colour is parsed, because every colour fallback below calls into it.
        cState = util_Persist.retrieveConnectionState(context);

        // Pulls the views
        TextView category = v.findViewById(R.id.equipment_listview_category);
        TextView status = v.findViewById(R.id.equipment_listview_element_status);
        TextView assetno = v.findViewById(R.id.equipment_listview_element_table_assetno);
        TextView description = v.findViewById(R.id.equipment_listview_element_table_description);
        TextView owner = v.findViewById(R.id.equipment_listview_element_table_owner);
        ImageView photo = v.findViewById(R.id.equipment_listview_element_table_photoid);
        LinearLayout header = v.findViewById(R.id.header_layout);

        // The same _id column is read as text here for the view tag and as an int below for the
        // photo file name.
        String _id = c.getString(c.getColumnIndex("_id")); // Pulls the Unique ID
        View aView = v.findViewById(R.id.equipment_listview_element_table_id_tag);

        // Values for the columns
        int R_id = c.getInt(c.getColumnIndex("_id"));
        int R_category_id = c.getInt(c.getColumnIndex("category"));
        String R_serialno = c.getString(c.getColumnIndex("serialno"));
        String R_assetno = c.getString(c.getColumnIndex("assetno"));
        int R_active = c.getInt(c.getColumnIndex("active"));
        String R_name = c.getString(c.getColumnIndex("name"));
        int R_ownerid = c.getInt(c.getColumnIndex("owner"));
        int R_isSub = c.getInt(c.getColumnIndex("actualowner"));

        // Rows are recycled, so each text is reset first; otherwise a row with no category would
        // keep the previous row's text.
        category.setText(" ");

        ImageView dots = (ImageView) v.findViewById(R.id.title_from_to_dots);
        dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY,
                PorterDuff.Mode.MULTIPLY));

        // Category id 0 or below skips the lookup, leaving the header and number colours as the
        // recycled view had them.
        if (R_category_id > 0) {
            cat = Helper_EquipmentCategory
                    .getGroupForId(context, R_category_id);
            if (cat != null) {

                category.setText(cat.getName());

                try {
                    // Only a seven-character value such as "#1A2B3C" is parsed; a shorter form
                    // like "#ABC" or an empty value uses the dark state colour, as does any parse
                    // failure caught below.
                    if (cat.getBackground() != null
                            && !cat.getBackground().equalsIgnoreCase("")
                            && cat.getBackground().length() == 7)
                        header.setBackgroundColor(Color.parseColor(cat.getBackground()));
                    else
                        header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                } catch (Exception e) {
                    header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }
            }
            // This runs even when no category was found; a null category throws here and the catch
            // applies the light state colour.
            try {
                if (cat.getFont() != null
                        && !cat.getFont().equalsIgnoreCase("")
                        && cat.getFont().length() == 7)
                    assetno.setTextColor(Color.parseColor(cat.getFont()));
                else
                    assetno.setTextColor(Color.parseColor(cState.getColour_light()));
            }catch (Exception e){
                assetno.setTextColor(Color.parseColor(cState.getColour_light()));
            }
        }

        assetno.setText(" ");

        try {
            // An option value of "1" shows the serial number, any other value shows the asset
            // number; if the option lookup throws, the asset number is used. An empty chosen value
            // leaves the blank placeholder.
            if (Helper_FlexOption.getID(context, "EQ__ID").equalsIgnoreCase("1")) {

                if (R_serialno != null && !R_serialno.equalsIgnoreCase(""))
                    assetno.setText(R_serialno);

            } else {

                if (R_assetno != null && !R_assetno.equalsIgnoreCase(""))
                    assetno.setText(R_assetno);
            }
        } catch (Exception e) {
            if (R_assetno != null && !R_assetno.equalsIgnoreCase(""))
                assetno.setText(R_assetno);
        }

        description.setText(" ");

        // A null name keeps the blank placeholder; otherwise leading and trailing spaces are
        // removed.
        if (R_name != null) {
            try {
                description.setText(R_name.trim());
            } catch (Exception e) {

            }
        }

        // A positive actualowner value resolves the owner id against subcontractor employees
        // instead of employees; both show "Surname, Firstname", or the unassigned string when no
        // record is found.
        if (R_isSub > 0) {
            SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, R_ownerid);

            if (subemployee != null) {
                owner.setText(subemployee.getSurname() + ", " + subemployee.getFirstname());
            } else {
                owner.setText(R.string.PX_unassigned);
            }

        } else {

            Employee_m employee = Helper_Employee.getEmployee(context, R_ownerid);

            if (employee != null) {
                owner.setText(employee.getSurname() + ", " + employee.getFirstname());
            } else {
                owner.setText(R.string.PX_unassigned);
            }
        }

        // Lets code holding this view recover the row's id as a string.
        aView.setTag(_id);

        // Equipment photos are looked up as "<_id>.jpg", e.g. "42.jpg" for row 42, in the photo
        // path returned for 1.
        String equipmentPhotoPath = util_FileSystem.getPhotoPath(context, 1);
        File availableEquipmentPath = new File(equipmentPhotoPath, R_id + ".jpg");

        if(availableEquipmentPath.exists()){
            // The file is exposed through the FileProvider authority so Glide loads it by content
            // URI rather than by raw path.
            Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", availableEquipmentPath);

            // Disk and memory caches are both skipped, so each bind reads the file again and a
            // photo replaced under the same name is shown rather than a cached copy.
            Glide.with(context)
                    .load(imageUri)
                    .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop().skipMemoryCache(true)
                    ).into(photo);

        }else{

            // Without its own photo, a categorised item falls back to "<category>.jpg" in the
            // photo path returned for 7, e.g. "5.jpg" for category 5.
            if (R_category_id > 0) {
                String categoryPhotoPath = util_FileSystem.getPhotoPath(context, 7);
                File availableCategoryPath = new File(categoryPhotoPath, R_category_id + ".jpg");

                if(availableCategoryPath.exists()){
                    Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", availableCategoryPath);

                    Glide.with(context)
                            .load(imageUri)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop().skipMemoryCache(true)
                            ).into(photo);

                }else{

                    Glide.with(context)
                            .load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop().skipMemoryCache(true)
                            ).into(photo);
                }

            }else{
                // Uncategorised equipment without its own photo always gets the blank drawable.
                Glide.with(context)
                        .load(R.drawable.ic_blank_eq)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop().skipMemoryCache(true)
                        ).into(photo);
           }

        }

        // The status shape is chosen from the active column; a failure is only logged and leaves
        // the status view's background unchanged.
        try {
            status.setBackground(EquipmentStatus.getStatusShapeColor(context, R_active));
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Passes every argument straight to SimpleCursorAdapter; the layout and cursor are used, while
     * from and to have no effect on binding because bindView is overridden.
     */
    public EquipmentAdapter(Context context, int layout, Cursor c, String[] from,
                            int[] to, int flags) {

        super(context, layout, c, from, to, flags);

    }


}
