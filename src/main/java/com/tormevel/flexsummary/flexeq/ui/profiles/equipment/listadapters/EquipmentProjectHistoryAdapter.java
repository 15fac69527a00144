/*
 * Binds rows of an equipment item's project history. Each row names a project by site and
 * reference, shows its start date and either its end date or a "current" label, and may load that
 * project's logo. The connection state supplies the rounded title background and the project name
 * colour. Project data comes from two Helper_Project lookups keyed by the cursor's `projectid`:
 * getProjectForId for the name and getProject for the logo. Logo files are looked up in the
 * directory util_FileSystem.getPhotoPath returns for 4.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class EquipmentProjectHistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentProjectHistoryAdapter.class.getSimpleName();

    @Override
    public void bindView(View rowView, Context context, Cursor cursor) {
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        TextView project_name = (TextView) rowView.findViewById(R.id.row_equipment_project);
        TextView startdate = (TextView) rowView.findViewById(R.id.row_equipment_project_startdate);
        TextView enddate = (TextView) rowView.findViewById(R.id.row_equipment_project_enddate);

        int project_id = cursor.getInt(cursor.getColumnIndex("projectid"));
        long start = cursor.getLong(cursor.getColumnIndex("startdate"));
        long end = cursor.getLong(cursor.getColumnIndex("enddate"));

        LinearLayout title = (LinearLayout) rowView.findViewById(R.id.title_row_equipment_project);

        // A new drawable is built on every bind, so each row gets its own background instance
        // rather than sharing a mutable one.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.parseColor(connectionState.getColour_light()));
        title.setBackground(shape);

        // A project id of 0 or less shows a single space. A positive id whose project is missing
        // shows the "unknown" string. Both the found and missing cases take the connection's dark
        // text colour.
        if(project_id > 0){
            Project project_data = Helper_Project.getProjectForId(context, project_id);
            if(project_data != null) {
                project_name.setText(project_data.getSitename() + " [" + project_data.getProjectReference() + "]");
            } else {
                project_name.setText(context.getResources().getString(R.string.PX_unknown));
            }
            project_name.setTextColor(Color.parseColor(connectionState.getColour_dark()));
        }else{
            project_name.setText(" ");
        }

        // The start value has no zero check, so a 0 start is formatted like any other value; only
        // the end date treats 0 or less as still running.
        startdate.setText(util_Date.getDatePHP(Long.valueOf(start), "", Boolean.valueOf(false)));

        if(end > 0){
            enddate.setText(util_Date.getDatePHP(end, "", false ));
        } else {
            enddate.setText(context.getResources().getString(R.string.PX_current));
        }

        //LOAD IMAGES
        ImageView company_logo = (ImageView) rowView.findViewById(R.id.home_companylogo);

        // The logo view may be absent from the inflated row layout; in that case no image work is
        // done at all.
        if(company_logo != null){
            if(project_id > 0){
                Project project = Helper_Project.getProject(context, project_id);
                if(project != null){
                    String logoPath = util_FileSystem.getPhotoPath(context, 4);
                    // The file name is the project's id plus ".jpg"; for example, project 42 reads
                    // "42.jpg" from the photo directory.
                    File logo = new File(logoPath, project.getProjectid() + ".jpg");

                    if(logo.exists()){
                        // The file is exposed as a content Uri through FileProvider under this
                        // authority; getUriForFile throws IllegalArgumentException if the file
                        // lies outside the provider's configured paths.
                        Uri logo_path = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", logo);
                        // Disk and memory caches are both bypassed, so a logo file replaced under
                        // the same name is read again on each bind instead of being served from
                        // cache.
                        Glide.with(context)
                                .load(logo_path)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true))
                                .into(company_logo);

                    } else {
                        // When no logo file exists, a placeholder drawable is loaded, so a
                        // recycled row does not keep another project's logo.
                        Glide.with(context)
                                .load(R.drawable.ic_blank_project)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true))
                                .into(company_logo);
                    }
                }
            } else {
                // Rows without a project show no logo.
                Glide.with(context).clear(company_logo);
            }
        }
    }


    public EquipmentProjectHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
