/*
 * Binds an employee's project history rows from a cursor, showing the project's name, its start
 * and end dates, and an optional project photo. The cursor must provide projectid, startdate and
 * enddate columns. The project title is styled with the theme colours from the stored connection
 * state. The photo is read from a local file and loaded with Glide, falling back to a blank
 * project drawable.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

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

public class EmployeeProjectHistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EmployeeProjectHistoryAdapter.class.getSimpleName();

    public EmployeeProjectHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView prText = (TextView) view.findViewById(R.id.row_employee_project);
        TextView startDateText = (TextView) view.findViewById(R.id.row_employee_project_startdate);
        TextView endDateText = (TextView) view.findViewById(R.id.row_employee_project_enddate);


        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        Long date = cursor.getLong(cursor.getColumnIndex("startdate"));
        Long enddate = cursor.getLong(cursor.getColumnIndex("enddate"));
        ImageView logo = (ImageView) view.findViewById(R.id.home_companylogo);
        LinearLayout title = (LinearLayout) view.findViewById(R.id.title_row_employee_project);

        // A rounded light theme background with a 12-pixel radius for the title block, applied on
        // every bind.
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(12);
        d.setColor(Color.parseColor(cState.getColour_light()));
        title.setBackground(d);
        if (projectid > 0) {

            Project p = Helper_Project.getProjectForId(context, projectid);
            if (p != null) {
                // Shown as "Sitename [Reference]"; for example, site "North Yard" with reference
                // "P-12" gives "North Yard [P-12]". A positive id with no match shows the
                // localized "unknown" string, and both cases take the dark theme text colour.
                prText.setText(p.getSitename() + " [" + p.getProjectReference() + "]");

            } else {
                prText.setText(context.getResources().getString(R.string.PX_unknown));

            }
            prText.setTextColor(Color.parseColor(cState.getColour_dark()));

        } else {
            // A project id of zero or below shows a single space instead.
            prText.setText(" ");
        }

        startDateText.setText(util_Date.getDatePHP(date, "", false));
        // An end date of zero or below is shown with the localized "current" string instead of a
        // formatted date.
        if (enddate > 0) {
            endDateText.setText(util_Date.getDatePHP(enddate, "", false));
        } else {
            endDateText.setText(context.getResources().getString(R.string.PX_current));
        }

        // The logo view is optional; layouts without home_companylogo skip the photo.
        if (logo != null) {
            if (projectid > 0) {
                Project p = Helper_Project.getProject(context, projectid);

                if (p != null) {
                    String path = util_FileSystem.getPhotoPath(context, 4);
                    // The photo file is <projectid>.jpg in the directory getPhotoPath returns for
                    // argument 4, and it is handed to Glide as a content Uri through FileProvider.
                    File photoFile = new File(path, p.getProjectid() + ".jpg");
                    boolean exists = photoFile.exists();
                    if (exists) {

                        Uri bitmapUri = FileProvider.getUriForFile(context,
                                "com.tormevel.flexsummary", photoFile);

                        // Caches are skipped, so a photo replaced under the same name is read
                        // again on the next bind.
                        Glide.with(context).load(bitmapUri)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(logo);

                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_project)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(logo);
                    }
                }
            } else {
                // A project id of zero or below sets the blank drawable directly, without Glide.
                logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_blank_project));
            }
        }
    }
}
