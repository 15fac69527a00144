/*
 * Binds each supplier cursor row to a list item: name, region or else country, a status label with
 * a matching header colour, the supplier type's name and a round logo. The logo is a per-supplier
 * photo file when it exists, otherwise a default drawable, and the details container is tagged
 * with the row's _id.
 */
package com.tormevel.flexsummary.searchlist.listadapters;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SupplierTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SupplierTypes;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;

public class SuppliersAdapter extends SimpleCursorAdapter {

    private static final String TAG = SuppliersAdapter.class.getSimpleName();

    public SuppliersAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * The cursor must contain _id, name, region, country, type and status; views are looked up
     * again on every bind.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView companyName = (TextView) view.findViewById(R.id.suppliers_listview_element_table_companyname);
        TextView region = (TextView) view.findViewById(R.id.suppliers_listview_element_table_region);
        TextView jobTitle = (TextView) view.findViewById(R.id.employee_jobtitle);
        TextView status = (TextView) view.findViewById(R.id.supplier_status_text);
        ImageView companyLogo = (ImageView) view.findViewById(R.id.suppliers_listview_element_table_logo);
        ConstraintLayout company_details = (ConstraintLayout) view.findViewById(R.id.projectMaster);
        LinearLayout header_layout = (LinearLayout) view.findViewById(R.id.header_layout);

        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String regionStr = cursor.getString(cursor.getColumnIndex("region"));
        String country = cursor.getString(cursor.getColumnIndex("country"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int statusInt = cursor.getInt(cursor.getColumnIndex("status"));

        ImageView img = view.findViewById(R.id.title_from_to_dots);
        try{
            // Multiplying by gray tints the dots icon; a failure is only printed.
            img.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        }catch (Exception e){
            e.printStackTrace();
        }
        if (name != null) {
            // A trailing space is added; a null name shows a single space.
            companyName.setText(name + " ");
        } else {
            companyName.setText(" ");
        }
        if (regionStr != null) {
            region.setText(regionStr + " ");
        } else {
            // Without a region the country is shown with no trailing space; a null country leaves
            // the view empty.
            region.setText(country);
        }

        // Codes 2, 3 and 4 have their own label and colour; any other value, such as 0 or 1, shows
        // as pending with the warn colour.
        switch(statusInt){
            case 2: // APPROVED
                status.setText(context.getResources().getString(R.string.PX_approved));
                header_layout.setBackgroundColor(context.getResources().getColor(R.color.class_good));
                break;
            case 3: // DECLINED
                status.setText(context.getResources().getString(R.string.PX_declined));
                header_layout.setBackgroundColor(context.getResources().getColor(R.color.class_bad));
                break;
            case 4: // APPROVED with exceptions
                status.setText(context.getResources().getString(R.string.PX_approved_with_exception));
                header_layout.setBackgroundColor(context.getResources().getColor(R.color.subcontractor_approved_with_exception));
                break;
            default: // any other value is shown as PENDING
                status.setText(context.getResources().getString(R.string.PX_pending));
                header_layout.setBackgroundColor(context.getResources().getColor(R.color.class_warn));
                break;
        }

        // The type id is looked up per row; when nothing matches, the job title text is not set.
        SupplierTypes st = Helper_SupplierTypes.getType(context, type);
        if(st != null ) {
            jobTitle.setText("" + st.getName());
        }


        company_details.setTag(id);

        try {
            // The logo file is the supplier's _id plus ".jpg" in the directory returned by
            // getPhotoPath.
            String path = util_FileSystem.getPhotoPath(context, 6);
            File file = new File(path, id + ".jpg");
            if (file.exists()) {
                // The authority must match the FileProvider the app declares, or getUriForFile
                // throws and the catch loads the blank logo.
                Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                Glide.with(context)
                        .load(uri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(companyLogo);
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_blank_company)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(companyLogo);
            }
        } catch (Exception e) {
            // Any failure above falls back to the blank company drawable, cropped the same way.
            Glide.with(context)
                    .load(R.drawable.ic_blank_company)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(companyLogo);
        }

    }
}
