/*
 * Renders uploaded attendance records as list rows, filling each row from the training day found
 * by the record's course id and, through that day, the project's site name. Each call inflates the
 * layout resource id given to the constructor, seeds default label text, then overwrites fields
 * only where lookups succeed. Rows always offer delete and never edit, and the delete control
 * carries the record's local id.
 */
package com.tormevel.flexsummary.flextmday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class TrainingExportedListAdapter extends ArrayAdapter<UP_TM_attendance> {

    UP_TM_attendance[] types;
    Context context;
    ConnectionState cState;

    boolean deleteOption=false;

    /**
     * Overwritten with the position of the most recently built row, so it reflects only the last
     * getView call.
     */
    int position;
    /**
     * The layout resource id passed as textViewResourceId, used to inflate every row.
     */
    int layoutType;

    public TrainingExportedListAdapter(Context context, int textViewResourceId,
                                       UP_TM_attendance[] objects) {
        super(context, textViewResourceId, objects);
        this.layoutType=textViewResourceId;

        this.types = objects;
        this.context = context;

        // Connection state is read once from persisted storage when the adapter is created.
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        this.position=position;
        final UP_TM_attendance pu_attendance = types[position];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View row = inflater.inflate(layoutType, parent, false);

        TextView lbl_history_project_label = (TextView) row.findViewById(R.id.history_project_label);
        TextView lbl_history_project = (TextView) row.findViewById(R.id.history_project);

        TextView lbl_history_date = (TextView) row.findViewById(R.id.history_date);
        TextView lbl_history_day = (TextView) row.findViewById(R.id.history_day);
        TextView lbl_history_location = (TextView) row.findViewById(R.id.history_location);
        TextView lbl_history_course_name = (TextView) row.findViewById(R.id.history_course_name);

        LinearLayout layout_training=(LinearLayout) row.findViewById(R.id.layout_training);

        LinearLayout history_edit_tag= (LinearLayout) row.findViewById(R.id.history_edit_tag);
        LinearLayout history_delete_tag= (LinearLayout) row.findViewById(R.id.history_delete_tag);


        // The project label comes from the %PROJECT% placeholder passed through
        // util_Customer.replaceVariables. The project value starts as the unknown text and stays
        // that way unless a project is found below.
        lbl_history_project_label.setText(util_Customer.replaceVariables(context,"%PROJECT%"));
        lbl_history_project.setText(context.getResources().getString(R.string.PX_unknown));

        // When no training day matches the course id, the location, course name, day and date keep
        // whatever the inflated layout shows.
        TM_trainingDays day = Helper_TM_trainingDays.getIdByCourse(context,pu_attendance.getCourseid());
        if (day!=null){
            lbl_history_location.setText(day.getLocation());
            lbl_history_course_name.setText(day.getCoursename());
            lbl_history_day.setText(""+ day.getDay());

            // Only a positive project id triggers a lookup; a zero or negative id, or a project
            // that is not found, leaves the unknown text in place.
            if (day.getProjectid()>0){
                Project project= Helper_Project.getProject(context,day.getProjectid());
                if (project!=null){
                    lbl_history_project.setText(project.getSitename());
                }
            }

            // Requests the dd MMMM pattern, which gives the day of month and month name without a
            // year.
            lbl_history_date.setText(util_Date.getDatePHP(day.getDate(),"dd MMMM",true));
        }

        history_edit_tag.setVisibility(View.GONE);
        history_delete_tag.setVisibility(View.VISIBLE);
        // The delete control's tag is the attendance record's local id, which identifies the row's
        // record without going back to its position.
        history_delete_tag.setTag(pu_attendance.getLocalId());


        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


}
