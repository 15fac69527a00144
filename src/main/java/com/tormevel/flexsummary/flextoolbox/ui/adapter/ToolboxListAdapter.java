/*
 * Renders toolbox session summaries, showing project site, date, presenter and topic, with edit
 * and delete controls tagged by the record's type and reference id. getView hands off to
 * getCustomView, which inflates a fresh row from the layout id given to the constructor and
 * resolves project and presenter ids through the data helpers. Whether deletion is offered is
 * decided once, at construction, from the user's permission. Exported records always show delete
 * with a bare reference id and hide edit, so the two tag formats set exported rows apart.
 */
package com.tormevel.flexsummary.flextoolbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flextoolbox.utils.CustomToolbox;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ToolboxListAdapter extends ArrayAdapter<CustomToolbox> {

    ArrayList<CustomToolbox> types;
    Context context;
    /**
     * Layout resource id passed to the superclass and used to inflate every row, so it must
     * contain the history_ views looked up in getCustomView.
     */
    int layoutType;
    ConnectionState cState;

    boolean deleteOption = false;

    int pp;

    public ToolboxListAdapter(Context context, int layoutType, ArrayList<CustomToolbox> data) {
        super(context, layoutType, data);

        this.layoutType = layoutType;
        this.types = data;
        this.context = context;

        // The connection state is read once, when the adapter is built.
        this.cState = util_Persist.retrieveConnectionState(context);

        // Check the toolbox permission to see whether deleting is offered
        if (util_Permissions.checkP(context, "TTX", 3)) {
            // The permission is checked only in the constructor, so a change takes effect only
            // when a new adapter is created.
            deleteOption = true;
        }
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        pp = position;

        final CustomToolbox type = types.get(pp);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutType, parent, false);

        TextView projectLabel = (TextView) row.findViewById(R.id.history_project_label);
        TextView project = (TextView) row.findViewById(R.id.history_project);

        TextView date = (TextView) row.findViewById(R.id.history_date);
        TextView presenter = (TextView) row.findViewById(R.id.history_presenter);
        TextView subject = (TextView) row.findViewById(R.id.history_topic);

        LinearLayout deleteTag = (LinearLayout) row.findViewById(R.id.history_delete_tag);
        LinearLayout editTag = (LinearLayout) row.findViewById(R.id.history_edit_tag);

        // set the customer's own label for %PROJECT%
        projectLabel.setText(util_Customer.replaceVariables(context, "%PROJECT%"));

        // set the project value
        project.setText(context.getResources().getString(R.string.PX_unknown));
        // The project text defaults to the unknown string and is replaced only when the id is
        // positive and the project is found.
        if (type.getProjectid() > 0) {
            Project myProj = Helper_Project.getProject(context, type.getProjectid());
            if (myProj != null) {
                project.setText(myProj.getSitename());
            }
        }

        // set the date
        date.setText(util_Date.getDatePHP(type.getDate(), "dd MMMM", Boolean.valueOf(true)));

        // set the presenter name
        if (type.getPresenter() > 0) {
            // employee
            Employee_m emp = Helper_Employee.getEmployee(context, type.getPresenter());
            // If no presenter source matches, the presenter view keeps its layout text.
            if (emp != null) {
                presenter.setText(emp.getSurname() + ", " + emp.getFirstname());
            }
        }
        // Presenter sources are applied in order and each later match overwrites the earlier one,
        // so free text beats a subcontractor, which beats an employee; for example presenter 5
        // plus presenter_other "Guest" shows "Guest".
        if (type.getPresenter_sub() > 0) {
            // subcontractor
            SubEmployee_m subemp = Helper_SubEmployee.getSubemployee(context, type.getPresenter_sub());
            if (subemp != null) {
                presenter.setText(subemp.getSurname() + ", " + subemp.getFirstname());
            }
        }
        if (type.getPresenter_other() != null && !type.getPresenter_other().equalsIgnoreCase("")) {
            // manual entered value
            presenter.setText(type.getPresenter_other());
        }

        // set the topic
        subject.setText(type.getTopic());

        // The tag format is type, underscore, reference id; for example type "T" and id 42 give
        // "T_42".
        editTag.setTag(type.get__type() + "_" + type.getReferenceID());
        if (deleteOption) {
            deleteTag.setVisibility(View.VISIBLE);
            deleteTag.setTag(type.get__type() + "_" + type.getReferenceID());
        }

        // Exported records override the permission result: delete is shown even without
        // permission, its tag becomes the bare reference id such as "42", and edit is hidden.
        if (type.getExported() == 1) {
            deleteTag.setVisibility(View.VISIBLE);
            deleteTag.setTag("" + type.getReferenceID());
            editTag.setVisibility(View.GONE);
        }

        return row;
    }

    // This function is called to show each list item
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
