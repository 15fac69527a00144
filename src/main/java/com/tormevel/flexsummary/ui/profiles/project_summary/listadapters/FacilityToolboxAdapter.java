/*
 * Builds one row per ToolboxAttendance record for a toolbox talk list. getView hands every
 * position to getCustomView, which inflates a new row and tints its title bar with the persisted
 * light colour. It then fills the date, the attendee name, the photo and the topic. The talk is
 * fetched by the record's course id, and the date comes from the attendance completion date, else
 * the talk's own date, else an unknown label. A positive company id means the employee id is
 * looked up as a subcontractor employee, otherwise as a company employee. Either way the photo is
 * a local JPEG named by that person's id, shown over a blank default.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class FacilityToolboxAdapter extends ArrayAdapter<ToolboxAttendance> {


    /**
     * Positions passed to getCustomView index straight into this list, the same one given to the
     * super constructor.
     */
    ArrayList<ToolboxAttendance> users;
    Context context;
    int layoutElement;

    /**
     * Read once when the adapter is built, so colours persisted later are not picked up.
     * getCustomView parses these colours without a null check, so a connection state must already
     * be stored when the adapter is created.
     */
    ConnectionState cState;

    public FacilityToolboxAdapter(Context context, int resource,
                                    ArrayList<ToolboxAttendance> objects) {
        super(context, resource, objects);

        this.users = objects;
        this.context = context;
        this.layoutElement =  resource;

        cState = util_Persist.retrieveConnectionState(context);


    }

    /**
     * Each call inflates a new row from layoutElement and sets every view it shows, so no row
     * carries values from an earlier position.
     */
    public View getCustomView(final int position, View convertView,
                              ViewGroup parent, boolean b) {

        final ToolboxAttendance item = users.get(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing parent with attachToRoot false applies the root's layout params while leaving
        // the list to add the row itself.
        View row = inflater.inflate(layoutElement,
                parent, false);

        LinearLayout layoutBackground = row.findViewById(R.id.title_row_toolbox_topic);


        GradientDrawable shapelayout = new GradientDrawable();
        shapelayout.setCornerRadius(12);
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on any
        // other string, which would abort building the row.
        shapelayout.setColor(Color.parseColor(cState.getColour_light()));
        layoutBackground.setBackground(shapelayout);


        TextView date = row.findViewById(R.id.row_employee_toolbox_date);
        TextView presenter = row.findViewById(R.id.row_employee_toolbox_presenter);
        TextView topic = row.findViewById(R.id.row_toolbox_topic);

        TextView presentertxt = row.findViewById(R.id.presenter_text);


        ImageView imageView = row.findViewById(R.id.employee_listview_element_table_photoid);


        topic.setTextColor(Color.parseColor(cState.getColour_dark()));
        // These defaults stand until the lookups succeed: the topic reads unknown and the label
        // reads attendee.
        topic.setText(context.getResources().getString(R.string.PX_unknown));
        presentertxt.setText(context.getResources().getString(R.string.PX_attendee));

        ToolboxTalk toobox = null;
        // A course id of 0 or less skips the lookup, leaving toobox null and the topic at its
        // unknown default.
        if(item.getCourseid() > 0) {
            toobox = Helper_ToolboxTalks.getCourse(context, item.getCourseid());
        }


        date.setBackgroundResource(R.drawable.circle_orange);
        date.setText(context.getResources().getString(R.string.PX_uNK));

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true);

        // The blank placeholder loads first, and a found photo file later issues a second request
        // into the same view, which Glide lets replace the first.
        Glide.with(context)
                .load( R.drawable.ic_blank_employee)
                .apply(options)
                .into(imageView);


        // Date choice: with completedate 0 and a talk date above 0 the talk date is shown; with
        // both at 0 the orange circle keeps the unknown label.
        if(item.getCompletedate() > 0){
            date.setText(util_Date.getDatePHP(item.getCompletedate(),"",false));
        }else {
            if (toobox != null) {
                if (toobox.getDate() > 0) {
                    date.setText(util_Date.getDatePHP(toobox.getDate(), "", false));
                }
            }
        }

        // A company id above 0 selects the subcontractor table, e.g. companyid 5 with employeeid
        // 12 looks up subcontractor employee 12 rather than company employee 12.
        if(item.getCompanyid() > 0) {

            SubEmployee_m emp = Helper_SubEmployee.getSubemployee(context, item.getEmployeeid());
            if (emp != null) {

                presenter.setText(emp.getSurname() + ", " + emp.getFirstname());
                topic.setTextColor(Color.parseColor(cState.getColour_dark()));
                // Fetch photo
                String filepath = util_FileSystem.getPhotoPath(context, 2);

                File img;
                // Subcontractor photos sit in the same directory as company employee photos, named
                // by the subcontractor employee id.
                img = new File(filepath, emp.getSubemployeeId() + ".jpg");

                if (img.exists()) {
                    // This is the image
                    Uri imageuri = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary", img);
                    RequestOptions options2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true);
                    Glide.with(context)
                            .load(imageuri)
                            .apply(options2)
                            .into(imageView);
                }


            }
        }else {

            // With a company id of 0 or less, the employee id refers to a company employee record.
            Employee_m emp = Helper_Employee.getEmployee(context, item.getEmployeeid());
            if (emp != null) {

                presenter.setText(emp.getSurname() + ", " + emp.getFirstname());
                topic.setTextColor(Color.parseColor(cState.getColour_dark()));
                // Fetch photo
                String filepath = util_FileSystem.getPhotoPath(context, 2);

                File img;
                img = new File(filepath, emp.getEmployeeId() + ".jpg");

                if (img.exists()) {
                    // This is the image
                    Uri imageuri =  FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary", img);
                    RequestOptions options2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true);
                    Glide.with(context)
                            .load(imageuri)
                            .apply(options2)
                            .into(imageView);
                }


            }
        }

        /// Update the Toolbox Talk Information
        if (toobox != null) {
           // The topic is set last so that a found talk replaces the unknown default.
           topic.setText(toobox.getTopic());
       }

        return row;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent, true);

    }
}
