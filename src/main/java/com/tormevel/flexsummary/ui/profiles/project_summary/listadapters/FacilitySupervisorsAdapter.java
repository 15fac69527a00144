/*
 * Fills each row of a cursor-backed list with one employee's details. bindView reads the
 * employeeid column and looks the employee up through Helper_Employee. It then writes the name,
 * the job title, the site name of the employee's project and the company id into the row's views.
 * The row header takes the light colour from the persisted connection state when one exists. The
 * profile picture is a circle-cropped local JPEG named by employee id when that file exists,
 * otherwise a blank-employee drawable, and Glide loads both with disk and memory caching turned
 * off.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class FacilitySupervisorsAdapter extends SimpleCursorAdapter {

	Bitmap icon = null;

    public FacilitySupervisorsAdapter(Context context, int layout, Cursor c,
                                      String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

    }


    /**
     * Bind the values in the cursor to the views whose IDs have been provided
     */
    public void bindView(View view, Context context, Cursor cursor) {

        // The connection state may be null, so each use below is guarded, and the header keeps its
        // layout colour in that case.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);


        TextView projectname = view.findViewById(R.id.project_listview_element_table_projectname);
        TextView jobtitle = view.findViewById(R.id.employee_jobtitle);

        TextView categoryname = view.findViewById(R.id.project_category_name);


        ImageView projectimage = view.findViewById(R.id.employee_profile);
        LinearLayout headerlayout = view.findViewById(R.id.header_layout);
        TextView employeeid = view.findViewById(R.id.project_reference);

        // The cursor must include an "employeeid" column; getColumnIndex returns -1 when it is
        // absent and getInt then throws.
        int employee = cursor.getInt(cursor.getColumnIndex("employeeid"));

        if(cState !=null)
        {
            headerlayout.setBackgroundColor(Color.parseColor(cState.getColour_light()));
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        if(cState != null) {
            shape.setColor(Color.parseColor(cState.getColour_light()));
        }


        Employee_m entity = Helper_Employee.getEmployee(context, employee);

        if(entity !=null){

            // The name reads "Surname, Firstname", e.g. surname Smith and first name Ann give
            // "Smith, Ann".
            projectname.setText(entity.getSurname() + ", "  +entity.getFirstname());

            // The photo step is skipped for a row layout that has no R.id.employee_profile view.
            if(projectimage != null)
            {
                projectimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String filepath = util_FileSystem.getPhotoPath(context, 2);


                // The photo file is "<employeeId>.jpg" in the directory returned by getPhotoPath,
                // e.g. employee 17 maps to 17.jpg.
                File img = new File(filepath, entity.getEmployeeId() + ".jpg");
                // Check if the profile Photo has been downloaded If so, add it to the profile.
                if(img.exists()){

                    // This is the image
                    Uri imageuri =  FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary", img);

                    // With both Glide caches disabled, a photo file replaced under the same name
                    // shows on the next bind instead of a cached copy.
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true);
                    Glide.with(context)
                            .load(imageuri)
                            .apply(options)
                            .into(projectimage);


                }else{


                    // The blank drawable also goes through Glide, so into() cancels any request
                    // still pending on a recycled view and an earlier employee's photo cannot
                    // arrive here later.
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true);
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(options)
                            .into(projectimage);


                }


            }

            projectname.setText(entity.getSurname() + ", "  +entity.getFirstname());
            // The job title is cleared first because row views are reused, so an employee with an
            // empty title does not show the previous row's title.
            jobtitle.setText("");
            if(!entity.getJobtitle().equalsIgnoreCase("")) {
                jobtitle.setText(entity.getJobtitle());
            }

             categoryname.setText("");
             // A project id of 0 or less skips the lookup, and the category stays blank, as it
             // also does when no project is found.
             if(entity.getProjectid() > 0) {
                Project project = Helper_Project.getProject(context, entity.getProjectid());
                if(project != null) {
                    categoryname.setText(project.getSitename() + "");
                }
            }


            // Appending "" turns the company id into a string for display.
            employeeid.setText(entity.getCompanyid() + "");

        }else {
            // An employee id with no matching record shows the localized unknown label in the name
            // view.
            projectname.setText(context.getString(R.string.PX_unknown));

        }

    }
}
