/*
 * Draws the rows of an audit history list from CustomAudit items, choosing labels, dates and icons
 * by the item's state. Each call to getView inflates a fresh row and fills it in three steps: the
 * project line, then either the due-date style (for a master id above 0 or type 200) or the
 * pending style, and finally an exported override that hides editing and shows the auditor and end
 * date. The edit and delete icons are tagged "type_id" so click handlers can find the audit.
 */
package com.tormevel.flexsummary.flexempaudit.ui.history;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexempaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/*
Employee History Adapter
 */
public class EmployeeActiveHistoryAdapter extends ArrayAdapter<CustomAudit> {

    /**
     * Same list passed to the superclass; getCustomView reads rows from it by position.
     */
    ArrayList<CustomAudit> types;
    Context context;
    boolean deleteOption = false; //do not show delete option
    /**
     * Overwritten by every getCustomView call, so it holds the position of the most recently drawn
     * row.
     */
    int position;
    /**
     * Layout resource inflated for every row; it must contain all the ids looked up below.
     */
    int layoutType;
    ConnectionState cState;

    public EmployeeActiveHistoryAdapter(Context context, int layout, ArrayList<CustomAudit> items) {

        super(context, layout, items);

        this.layoutType = layout;
        this.types = items;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Ignores convertView and inflates a new row each time, so nothing from a previous row carries
     * over.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        this.position = position;

        CustomAudit item = types.get(position); // This gets the Object from the ArrayList
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(layoutType, parent, false);
        TextView projectText = (TextView) itemView.findViewById(R.id.history_project);
        TextView projectLabel = (TextView) itemView.findViewById(R.id.history_project_label);
        TextView typeText = (TextView) itemView.findViewById(R.id.history_pending);
        TextView pendingLabel = (TextView) itemView.findViewById(R.id.history_pending_label);
        TextView descriptionText = (TextView) itemView.findViewById(R.id.history_type);
        TextView endDateText = (TextView) itemView.findViewById(R.id.history_date);
        TextView endDateLabel = (TextView) itemView.findViewById(R.id.history_start_date_label);
        ImageView editTag = (ImageView) itemView.findViewById(R.id.history_edit_tag);
        ImageView deleteTag = (ImageView) itemView.findViewById(R.id.history_delete_tag);

        // The label text comes from the %PROJECT% variable through util_Customer.replaceVariables.
        projectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
        if (item.getProjectid() > 0) {
            Project p = Helper_Project.getProject(context, item.getProjectid());
            // The project text is set only when both parts exist, for example a site "North" with
            // reference "R12" gives "North [R12]"; otherwise it keeps the layout's text.
            if (p != null && p.getSitename() != null && p.getProjectReference() != null)
                projectText.setText(p.getSitename() + " [" + p.getProjectReference() + "]");
        }

        // Rows with a master id or of type 200 cannot be deleted and show their number and a red
        // due-date badge.
        if (item.getMasterid() > 0 || item.get__type() == 200) {
            deleteTag.setVisibility(View.INVISIBLE);
            typeText.setText(item.getNumber());

            endDateLabel.setText(context.getString(R.string.PX_due_date));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12);
            endDateText.setBackground(shape);
            shape.setColor(context.getResources().getColor(R.color.class_bad));
            endDateText.setTextColor(context.getResources().getColor(R.color.white));
            // Both branches multiply the stored value by 1000 before formatting; the pending
            // branch below passes startdate as stored.
            if(item.getMasterid()>0)
                 endDateText.setText(util_Date.getDate(item.getStartdate()*1000L, "", true));
            else
                endDateText.setText(util_Date.getDate(item.getDuedate()*1000L, "", true));

        } else {
            deleteTag.setVisibility(View.VISIBLE);
            // The tag joins type and id, for example type 100 with local id 5 gives "100_5".
            deleteTag.setTag(item.get__type() + "_" + item.getIaauditId());
            typeText.setText(context.getString(R.string.PX_pending));
            // With no start date the label and date keep the layout's values and no green badge is
            // drawn.
            if (item.getStartdate() > 0) {
                endDateLabel.setText(context.getString(R.string.PX_start_date));
                endDateText.setText(util_Date.getDate(item.getStartdate(), "", true));

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12);
                endDateText.setBackground(shape);
                shape.setColor(context.getResources().getColor(R.color.class_good));
                endDateText.setTextColor(context.getResources().getColor(R.color.white));

                endDateText.setText(util_Date.getDate(item.getStartdate(), "", true));
            }
        }
        editTag.setTag(item.get__type() + "_" + item.getIaauditId());

        // Exported rows override the earlier text: the auditor's name replaces the number or
        // "pending", and the end date replaces the start or due date.
        if (item.getExported() == 1) {
            editTag.setVisibility(View.GONE);
            Employee_m emp = Helper_Employee.getEmployee(context, item.getAuditor());
            // The name is shown only when the auditor id matches an employee; otherwise the
            // earlier text stays.
            if (emp != null) typeText.setText(emp.getSurname() + " " + emp.getFirstname());
            endDateLabel.setText(context.getString(R.string.PX_end_date));
            endDateText.setText(util_Date.getDate(item.getEnddate(), "", true));
            pendingLabel.setText(context.getString(R.string.PX_auditor));
        } else editTag.setVisibility(View.VISIBLE);

        return itemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }
}
