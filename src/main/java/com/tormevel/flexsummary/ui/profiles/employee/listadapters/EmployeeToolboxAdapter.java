/*
 * Builds list rows for an employee's toolbox talk attendance, each showing a date, a presenter
 * name with photo, and a topic. Every row is inflated fresh and first filled with placeholders:
 * unknown topic and presenter, an orange date badge and a blank project image. If the attendance
 * points to a course that can be loaded, the course supplies presenter, topic, project prefix and
 * date; otherwise the attendance's own project, completion date and manual topic are used. getView
 * hands every position to getCustomView.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class EmployeeToolboxAdapter extends ArrayAdapter<ToolboxAttendance> {

    /**
     * Colours come from the stored connection state, read once in the constructor; getCustomView
     * parses them with no null check, so a stored state is expected.
     */
    ConnectionState cState;
    Context context;
    int layoutElement;


    /**
     * Same list given to the superclass, so the index used in getCustomView matches the positions
     * ArrayAdapter reports.
     */
    ArrayList<ToolboxAttendance> users;

    public EmployeeToolboxAdapter(Context context, int resource, ArrayList<ToolboxAttendance> users) {
        super(context, resource, users);
        this.users = users;
        this.context = context;
        this.layoutElement = resource;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, so each row starts from the
     * layout's own defaults.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropdown) {


        // Get the data item for this position
        ToolboxAttendance user = users.get(position);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(layoutElement, parent, false);


        LinearLayout _title_from_to = customView.findViewById(R.id.title_row_toolbox_topic);
        TextView _date = customView.findViewById(R.id.row_employee_toolbox_date);
        TextView _presenter = customView.findViewById(R.id.row_employee_toolbox_presenter);
        TextView _topic = customView.findViewById(R.id.row_toolbox_topic);

        ImageView filepath = customView.findViewById(R.id.employee_listview_element_table_photoid);
        GradientDrawable gd = new GradientDrawable();
        // Rounded background of radius 12 in the light colour for the topic title row.
        gd.setCornerRadius(12);
        gd.setColor(Color.parseColor(cState.getColour_light()));
        _title_from_to.setBackground(gd);

        // Placeholders go in first; each later step overwrites them only when it finds data.
        _topic.setText(context.getResources().getString(R.string.PX_unknown));
        _topic.setTextColor(Color.parseColor(cState.getColour_dark()));

        _presenter.setText(context.getResources().getString(R.string.PX_unknown));
        _date.setBackgroundResource(R.drawable.circle_orange);


        // The blank project image stays unless a presenter photo file is found below.
        Glide.with(context).load(R.drawable.ic_blank_project).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .skipMemoryCache(true)).into(filepath);


        ToolboxTalk course = null;
        // A course id of 0 or less skips the lookup, leaving course null and sending the row to
        // the attendance-only branch.
        if (user.getCourseid() > 0) {
            course = Helper_ToolboxTalks.getCourse(context, user.getCourseid());
        }
        if (course != null) {
            // Presenter sources are tried in order: an employee id above 0, then a subcontractor
            // employee id above 0, then free text. Example: presenter 0 and presenter_subid 7
            // shows subcontractor 7's name and, if the file exists, 7.jpg from
            // getPhotoPath(context, 3).
            if (course.getPresenter() > 0) {
                Employee_m m = Helper_Employee.getEmployee(context, course.getPresenter());
                if (m != null) {
                    // An empty first name keeps the Unknown presenter and the blank image;
                    // otherwise the name reads surname, comma, first name.
                    if (!"".equals(m.getFirstname())) {
                        _presenter.setText(m.getSurname() + ", " + m.getFirstname());
                        String dir = util_FileSystem.getPhotoPath(context, 2);
                        File photo = new File(dir, m.getEmployeeId() + ".jpg");
                        if (photo.exists())
                        {
                            Uri pUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);
                            Glide.with(context).load(pUri).apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)).into(filepath);
                        }
                    }
                }
            }
            else if (course.getPresenter_subid() > 0)
            {
                SubEmployee_m mc = Helper_SubEmployee.getSubemployee(context, course.getPresenter_subid());
                if (mc != null) {
                    if (!"".equals(mc.getFirstname())) {
                        _presenter.setText(mc.getSurname() + ", " + mc.getFirstname());
                        String dir = util_FileSystem.getPhotoPath(context, 3);
                        File photo = new File(dir, mc.getSubemployeeId() + ".jpg");
                        if (photo.exists())
                        {
                            Uri pUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);
                            Glide.with(context).load(pUri).apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)).into(filepath);
                        }
                    }
                }
            }
            else
            {
                // An empty free-text presenter keeps the Unknown placeholder.
                if (!"".equals(course.getPresenter_other())) _presenter.setText(course.getPresenter_other());
            }
            _topic.setText(course.getTopic());
            Project project = Helper_Project.getProject(context, course.getProjectid());
            if (project != null) {
                String title_cat_and_ref = project.getSitename() + " [" + project.getProjectReference() + "]";
                // With a project found, the topic is rewritten with a prefix, e.g. site North
                // Yard, reference P12 and topic Ladders give North Yard [P12] - Ladders.
                _topic.setText(title_cat_and_ref + " - " + course.getTopic());
            }
            // In this branch the date comes from the course record, not from the attendance's
            // completion date.
            _date.setText(util_Date.getDatePHP(Long.valueOf(course.getDate()), "", false));
        } else {
            // No course: the prefix stays empty unless the attendance's own project id resolves to
            // a project.
            String title_prefix = "";
            if (user.getProjectid() > 0) {
                Project project = Helper_Project.getProject(context, user.getProjectid());
                if (project != null) {
                    String title_cat_and_ref = project.getSitename() + " [" + project.getProjectReference() + "]";
                    title_prefix = title_cat_and_ref + " - ";
                }
            }
            // A completion date of 0 or less shows the short unknown text.
            if (user.getCompletedate() > 0) {
                _date.setText(util_Date.getDatePHP(Long.valueOf(user.getCompletedate()), "", false));
            } else {
                _date.setText(context.getResources().getString(R.string.PX_uNK));
            }
            // A null manual topic falls back to Unknown, still behind any project prefix.
            if (user.getMan_topic() != null) {
                _topic.setText(title_prefix + user.getMan_topic());
            } else {
                _topic.setText(title_prefix + context.getResources().getString(R.string.PX_unknown));
            }
        }
        return customView;

    }


    /**
     * Every position goes through getCustomView with isDropdown set to true.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
