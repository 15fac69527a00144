/*
 * Builds one list row per orientation attendance record for an employee. getView passes to
 * getCustomView, which inflates the constructor's layout, names the kind of orientation, shows the
 * related project with its photo, and shows the completed date. Type codes 1 to 3 map to string
 * resources; other codes are looked up as stored orientation types. The project photo is read from
 * a local file and loaded with Glide, with a blank project drawable as the fallback.
 */
package com.tormevel.flexsummary.ui.profiles.employee.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.profiles.custom.CustomAttendance;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class EmployeeOrientationAdapter extends ArrayAdapter<CustomAttendance> {
    ArrayList<CustomAttendance> users;

    Context context;

    int layoutElement;
    /**
     * Holds the label for the row being built. It is reset at the start of each getCustomView
     * call, so one row's value cannot carry into the next.
     */
    String orientationType = "";

    ConnectionState cState;

    public EmployeeOrientationAdapter(Context context, int textViewResourceId, ArrayList<CustomAttendance> objects) {
        super(context, textViewResourceId, objects);
        this.users = objects;
        this.context = context;
        this.layoutElement = textViewResourceId;
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropdown) {

        CustomAttendance user = users.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutElement, parent, false);

        TextView type = (TextView) rowView.findViewById(R.id.row_orientation_project);

        TextView project = (TextView) rowView.findViewById(R.id.row_employee_orientation_presenter);
        TextView projectText = rowView.findViewById(R.id.presenter_text);
        TextView startDate = (TextView) rowView.findViewById(R.id.row_employee_orientation_date);

        // The caption above the project name comes from util_Customer.replaceVariables applied to
        // the %PROJECT% placeholder.
        projectText.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
        LinearLayout title = (LinearLayout) rowView.findViewById(R.id.title_orientation_project);
        ImageView photo = (ImageView) rowView.findViewById(R.id.employee_listview_element_table_photoid);

        // Header styling uses the theme colours from the connection state read when the adapter
        // was built: a light rounded background with a 12-pixel radius, and dark text.
        GradientDrawable title_gradient = new GradientDrawable();
        title_gradient.setCornerRadius(12);
        title_gradient.setColor(Color.parseColor(cState.getColour_light()));
        type.setTextColor(Color.parseColor(cState.getColour_dark()));
        title.setBackground(title_gradient);

        orientationType = "";
        // Codes 1, 2 and 3 are employee, supplier and visitor. Any other code is looked up as a
        // stored orientation type, and an unknown code leaves the label empty.
        switch (user.getType()) {
            case 1:
                orientationType = context.getString(R.string.PX_EMPLOYEETITLE);
                break;
            case 2:
                orientationType = context.getString(R.string.PX_supplier);
                break;
            case 3:
                orientationType = context.getString(R.string.PX_visitor);
                break;
            default:
                Orientations_TOR_Type p = Helper_OrientationsTOR_type.getType(context, user.getType());
                if (p != null) {
                    orientationType = "" + p.getName();
                }
        }
        type.setText(orientationType);
        // Defaults shown until a project lookup succeeds.
        project.setText(context.getString(R.string.PX_unknown));

        // The placeholder is loaded first, so the image has content when the project id is zero or
        // below or no project is found.
        Glide.with(context).load(R.drawable.ic_blank_project)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(photo);

        if (user.getProjectid() > 0) {
            Project p = Helper_Project.getProject(context, user.getProjectid());
            if (p != null) {
                project.setText(p.getSitename() + " [" + p.getProjectReference() + "]");


                // The photo is expected at <projectid>.jpg in the directory getPhotoPath returns
                // for argument 4; for example, project 17 looks for 17.jpg.
                String path = util_FileSystem.getPhotoPath(context, 4);
                File photoFile = new File(path, p.getProjectid() + ".jpg");
                boolean exists = photoFile.exists();
                if (exists) {

                    // The authority "com.tormevel.flexsummary" must match the FileProvider declared for
                    // the app, or getUriForFile throws.
                    Uri bitmapUri = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary", photoFile);

                    // Both the disk and memory caches are skipped, so Glide reads the file each
                    // time and a replaced photo with the same name shows at once.
                    Glide.with(context).load(bitmapUri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(photo);

                } else {
                    Glide.with(context).load(R.drawable.ic_blank_project)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(photo);
                }
            }
        }


        // The date always sits on the orange circle, whatever its value.
        startDate.setBackgroundResource(R.drawable.circle_orange);

        // A completed date of zero or below shows the short "unknown" string instead.
        if (user.getCompleteddate() > 0) {

            startDate.setText(util_Date.getDatePHP(user.getCompleteddate(), "", false));

        } else {
            startDate.setText(context.getString(R.string.PX_uNK));
        }

        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent, true);
    }


}
