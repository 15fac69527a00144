/*
 * Binds one assignment-history row from a cursor: start and end dates, the assigned employee's
 * name and a project logo. Each bind reads the colour theme from the persisted connection state
 * and resolves the employee and project ids through the helper lookups. The logo is read from a
 * local photo folder through a FileProvider URI and loaded with Glide with disk and memory caching
 * off, falling back to a blank project drawable when no file exists.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class EquipmentAssignmentHistoryAdapter extends SimpleCursorAdapter {

    private static final String TAG = EquipmentAssignmentHistoryAdapter.class.getSimpleName();

    public EquipmentAssignmentHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read on every bind; the light colour fills the rounded header background and the dark
        // colour tints the employee name. Both must be strings Color.parseColor accepts, such as
        // "#RRGGBB".
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView startdate = (TextView) view.findViewById(R.id.row_equipment_assignment_startdate);
        TextView enddate = (TextView) view.findViewById(R.id.row_equipment_assignment_enddate);
        TextView employee = (TextView) view.findViewById(R.id.row_equipment_assignment_employee);

        // Columns are looked up by name for each row, so the cursor must contain projectid,
        // startdate, enddate and employeeid.
        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        long sdate = cursor.getLong(cursor.getColumnIndex("startdate"));
        long edate = cursor.getLong(cursor.getColumnIndex("enddate"));
        int employeeid = cursor.getInt(cursor.getColumnIndex("employeeid"));


        LinearLayout llMain = (LinearLayout) view.findViewById(R.id.title_row_equipment_project);
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadius(12);
        draw.setColor(Color.parseColor(cState.getColour_light()));
        llMain.setBackground(draw);
        employee.setTextColor(Color.parseColor(cState.getColour_dark()));

        startdate.setText((util_Date.getDatePHP(sdate, "",false)));
        // An end date of 0 or less means the assignment is still open and shows the current label
        // instead of a date.
        if (edate > 0) {
            enddate.setText((util_Date.getDatePHP(edate, "",false)));
        }else{
            enddate.setText(R.string.PX_current);
        }

        // An id of 0 or less, or one with no matching employee, shows unknown.
        employee.setText(R.string.PX_unknown);
        if(employeeid >0) {
            Employee_m emp = Helper_Employee.getEmployee(context, employeeid);
            if(emp != null) {
                // Surname first, e.g. "Smith, Anna".
                employee.setText(emp.getSurname() + ", " + emp.getFirstname());
            }
        }

        ImageView logoView = (ImageView) view.findViewById(R.id.home_companylogo);
        // The layout may not contain the logo view. A logo is loaded only when projectid is
        // positive; otherwise the view is cleared.
        if(logoView != null && projectid > 0) {
            Project proj = Helper_Project.getProject(context, projectid);
            if(proj != null) {
                // Logos live in the folder getPhotoPath returns for 4, named by project id, e.g.
                // 1234.jpg for project 1234.
                String pathNew = util_FileSystem.getPhotoPath(context, 4);
                File outputFile = new File(pathNew, proj.getProjectid() + ".jpg");
                if (outputFile.exists()) {
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri uriForFile = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", outputFile);
                    // With both caches off, a logo file rewritten under the same name shows its
                    // new content on the next bind.
                    Glide.with(context).load(uriForFile).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)).into(logoView);
                }else {
                    Glide.with(context).load(R.drawable.ic_blank_project).apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)).into(logoView);
                }
            }
        } else if (logoView != null) {
            // List rows are recycled, so clearing stops a previous row's logo from staying on a
            // row with no project.
            Glide.with(context).clear(logoView);
        }


    }
}
