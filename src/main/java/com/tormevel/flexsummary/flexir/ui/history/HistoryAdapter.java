/*
 * Adapts a list of UP_IR_Incident records for a ListView. getView hands every position to
 * getCustomView, which inflates a new row and fills it from the record and from lookups by id:
 * project site name, report type with its background and text colours, and the reported date. The
 * edit and delete icons are tagged with the record's local id. For exported records, the edit icon
 * is hidden and the row shows who completed the record and when.
 */
package com.tormevel.flexsummary.flexir.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<UP_IR_Incident> {

    private static final String TAG = HistoryAdapter.class.getSimpleName();
    // List context
    Context context;
    // List values
    ArrayList<UP_IR_Incident> types;
    // List layout view
    int layoutType;
    boolean deleteOption = false;
    ConnectionState cState;

    public HistoryAdapter(Context context, int layoutResourceId, ArrayList<UP_IR_Incident> data) {
        // The same list goes to ArrayAdapter, so its item count matches the positions that
        // getCustomView reads from types.
        super(context, layoutResourceId, data);
        this.layoutType = layoutResourceId;
        this.types = data;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    int unusedInt;

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Control elements locations
        UP_IR_Incident details = types.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is not read. attachToRoot is false
        // so the ListView can add the row itself.
        View row = inflater.inflate(layoutType, parent, false);
        TextView projectLabel = (TextView) row.findViewById(R.id.history_project);
        TextView dateLabel = (TextView) row.findViewById(R.id.history_date);
        TextView dateTitleLabel = (TextView) row.findViewById(R.id.history_date_title);
        LinearLayout exportInfo = (LinearLayout) row.findViewById(R.id.layout_extra_details);
        TextView investigatorLabel = (TextView) row.findViewById(R.id.text_investigator);

        TextView typeName = (TextView) row.findViewById(R.id.history_type);
        ImageView editRecord = (ImageView) row.findViewById(R.id.history_edit_tag);
        ImageView deleteRecord = (ImageView) row.findViewById(R.id.history_delete_tag);

        // Controls values
        int recordID = details.getLocalId();



        details.getOwner();

        // Usual fields
        int pid = details.getProjectid();
        int tid = details.getTypeid();
        long dby = details.getDatereported();

        // Find project by it's ID
        if (pid > 0) {
            Project project = Helper_Project.getProject(context,pid);
            if (project.getSitename() != null) {
                // The empty-string prefix makes sure a String is passed to setText whatever
                // cleanName returns.
                String combinedName = "" + util_String.cleanName(project.getSitename());
                projectLabel.setText(combinedName);
            }
        }


        // A value of 0 or less leaves the date label unchanged. For example, 1,600,000,000 seconds
        // becomes 1,600,000,000,000 ms before it is formatted.
        if (dby > 0) {
            // Date is stored in seconds
            dateLabel.setText(util_Date.getDate(dby * 1000L, "", false));
        }

        if (tid > 0) {
            // Types are resolved by id. A null result leaves the name, colour and font at their
            // layout defaults.
            IR_Types type = Helper_IR_Types.getId(context,tid);
            if (type != null) {
                typeName.setText(type.getReportname());
                // An empty colour keeps the default background. parseColor accepts strings such as
                // "#FF0000" and throws IllegalArgumentException on a bad value; the catch leaves
                // the background unchanged in that case.
                if (!type.getColour().equalsIgnoreCase("")){

                    try {
                        int colour = Color.parseColor(type.getColour());
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // GradientDrawable takes the radius in pixels, so the rounding does not
                        // scale with screen density.
                        gradientDrawable.setCornerRadius(12);
                        gradientDrawable.setColor(colour);
                        typeName.setBackground(gradientDrawable);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }

                // The font colour follows the same rule: an empty value is skipped, and a value
                // that fails to parse is caught and leaves the layout's text colour.
                if (!type.getFont().equalsIgnoreCase("")){

                    try {
                        int colour = Color.parseColor(type.getFont());
                        typeName.setTextColor(colour);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            }
        }

        // Store values for controls which will be used for getting functions
        editRecord.setTag(recordID);

        deleteRecord.setTag(recordID);

        // Only the value 1 counts as exported. Any other value leaves the edit icon visible.
        if (details.getExported() == 1) {
            editRecord.setVisibility(View.GONE);
            exportInfo.setVisibility(View.VISIBLE);

            // The employee is looked up by the completedby id. When no employee is found, the
            // investigator label keeps its layout text.
            Employee_m emp = Helper_Employee.getEmployee(context, details.getCompletedby());
            if (emp != null) {
                investigatorLabel.setText("Completed by - " +emp.getFirstname()+" "+ emp.getSurname());
            }

            dateTitleLabel.setText("Completed");
            // This runs after the reported date was set, so for exported records the completion
            // date replaces it under the "Completed" title.
            dateLabel.setText(util_Date.getDatePHP(Long.valueOf(details.getCompleteddate()), "", false));

        } else {
            editRecord.setVisibility(View.VISIBLE);
        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
