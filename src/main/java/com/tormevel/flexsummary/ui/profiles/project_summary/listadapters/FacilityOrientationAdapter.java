/*
 * Array adapter that renders orientation attendance records, one row per record with a type label,
 * the attendee's name and photo, and the completion date. Types 1 to 3 map to fixed string
 * resources, and any other type is looked up as an orientation type by id. The attendee is read as
 * a sub-employee when the company id is positive, and as an employee otherwise. The photo is
 * loaded from the app's photo directory through FileProvider and Glide, with a blank placeholder
 * when no file exists. The connection-state colours are read once in the constructor and shared by
 * every row.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.profiles.custom.CustomAttendance;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class FacilityOrientationAdapter extends ArrayAdapter<CustomAttendance> {

    /**
     * The same list handed to the superclass; rows read from it by position.
     */
    ArrayList<CustomAttendance> users;
    Context context;
    int layoutElement;
    /**
     * Read once at construction, so colour changes made later are not seen by this adapter
     * instance.
     */
    ConnectionState cState;
    /**
     * Shared across rows and rebuilt on each bind.
     */
    String orientationType = "";

    public FacilityOrientationAdapter(Context context, int rowLayout, ArrayList<CustomAttendance> users) {
        super(context, rowLayout, users);
        this.users = users;
        this.context = context;
        this.layoutElement = rowLayout;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Inflates a new row on each call and returns it fully bound, so no earlier row state needs
     * clearing.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean resetma) {

        CustomAttendance user = users.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutElement, parent, false);
        TextView tvproject = (TextView) row.findViewById(R.id.row_orientation_project);
        TextView tvpresenter = (TextView) row.findViewById(R.id.row_employee_orientation_presenter);
        TextView tvpresentertext = (TextView) row.findViewById(R.id.presenter_text);
        TextView tvdate = (TextView) row.findViewById(R.id.row_employee_orientation_date);
        LinearLayout title_orientation_project = (LinearLayout) row.findViewById(R.id.title_orientation_project);
        ImageView preview = (ImageView) row.findViewById(R.id.employee_listview_element_table_photoid);

        // The label is a fixed literal rather than a string resource.
        tvpresentertext.setText("Attendee");

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);

        shape.setColor(Color.parseColor(cState.getColour_light()));
        tvproject.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_orientation_project.setBackground(shape);

        // The reset is required because the field is shared between rows and the default branch
        // appends to it. For example, type 5 with a stored type named "Induction" gives
        // "Induction", and type 5 with no stored type leaves the label empty.
        orientationType = "";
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
                Orientations_TOR_Type tor = Helper_OrientationsTOR_type.getType(context, user.getType());
                if (tor != null) {
                    orientationType = orientationType + tor.getName();
                }
                break;
        }

        tvproject.setText(orientationType);
        // Placeholder text that stays when no attendee record is found.
        tvpresenter.setText(context.getString(R.string.PX_unknown));

        // The placeholder image is loaded first so the row shows a picture even when no record is
        // found. Memory and disk caching are turned off, so a photo file replaced under the same
        // name is read again.
        Glide.with(context)
                .load(R.drawable.ic_blank_employee)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop()
                        .skipMemoryCache(true)
                )
                .into(preview);


        // A positive company id marks a subcontractor attendee, whose employeeid is then looked up
        // as a sub-employee id.
        if (user.getCompanyid() > 0) {
            SubEmployee_m subEmployee_m = Helper_SubEmployee.getSubemployee(context, user.getEmployeeid());
            if (subEmployee_m != null) {
                if (subEmployee_m.getFirstname() != "") {

                    tvpresenter.setText(subEmployee_m.getSurname() + ", " + subEmployee_m.getFirstname());
                }
                // Sub-employee photos use a different photo-directory selector than employees, and
                // each photo is named after the record's own id plus ".jpg".
                String appDirectory = util_FileSystem.getPhotoPath(context, 3);
                File myPath = new File(appDirectory, subEmployee_m.getSubemployeeId() + ".jpg");

                if (myPath.exists()) {
                    // The URI uses the authority "com.tormevel.flexsummary". It must match the
                    // FileProvider declared for the app, or getUriForFile throws.
                    Uri photopath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", myPath);

                    Glide.with(context)
                            .load(photopath)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)
                            )
                            .into(preview);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)
                            )
                            .into(preview);
                }
            }
        } else {
            // Without a company id, the attendee is read as an employee and the photo is taken
            // from the employee photo directory.
            Employee_m employee_m = Helper_Employee.getEmployee(context, user.getEmployeeid());
            if (employee_m != null) {
                if (employee_m.getFirstname() != "") {
                    tvpresenter.setText(employee_m.getSurname() + ", " + employee_m.getFirstname());
                }

                String appDirectory = util_FileSystem.getPhotoPath(context, 2);
                File myPath = new File(appDirectory, employee_m.getEmployeeId() + ".jpg");

                if (myPath.exists()) {
                    // Uses the same FileProvider authority as the sub-employee branch.
                    Uri photopath = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", myPath);

                    Glide.with(context)
                            .load(photopath)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)
                            )
                            .into(preview);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)
                            )
                            .into(preview);
                }

            }

        }

        // A positive completed date is shown with an orange circle behind it. Otherwise the short
        // unknown label is shown on the freshly inflated row's default background.
        if (user.getCompleteddate() > 0) {
            tvdate.setText(util_Date.getDatePHP(user.getCompleteddate(), "", false));
            tvdate.setBackgroundResource(R.drawable.circle_orange);
        } else {
            tvdate.setText(context.getString(R.string.PX_uNK));
        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every list row is built through getCustomView with resetma set to true.
        return getCustomView(position, convertView, parent, true);
    }
}
