/*
 * Binds a list of CustomOrientation records to list rows, each showing the project site name, the
 * date, the presenter and the topic. Project names, presenter names and the names of topics with
 * ids above 3 are fetched per row through helper lookups by id, and a placeholder or blank stays
 * when the id is zero or below or the lookup returns null. Edit and delete controls get a
 * "<type>_<referenceID>" tag that identifies the record. The delete control appears only for users
 * who pass the constructor's permission check, or for records of type 100.
 */
package com.tormevel.flexsummary.flexorientation.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexorientation.models.CustomOrientation;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class OrientationListAdapter extends ArrayAdapter<CustomOrientation> {
    /**
     * Layout resource id given to the constructor; every row is inflated from it.
     */
    int layoutType;
    ConnectionState cState;
    /**
     * The same list handed to super, so the positions getView receives index it directly.
     */
    ArrayList<CustomOrientation> types;
    Context context;
    /**
     * Overwritten on each getCustomView call, so it holds the position of the row built most
     * recently, not a selected row.
     */
    int currentPosition;
    /**
     * When true, every row shows its delete control whatever the record type.
     */
    boolean deleteOption = false;

    public OrientationListAdapter(Context context, int resource, ArrayList<CustomOrientation> objects) {

        super(context, resource, objects);

        layoutType = resource;
        types = objects;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);

        // The permission result is read once here, so a change in permissions only takes effect
        // when a new adapter is built.
        if(util_Permissions.checkP(context, "TOR", 3))
        {
            deleteOption = true;
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        currentPosition = position;
        CustomOrientation dt = types.get(position);
        View row;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, with attachToRoot false so the parent list adds the
        // row itself.
        row = inflater.inflate(layoutType, parent, false);

        TextView project = row.findViewById(R.id.history_project_label);

        TextView vProject = row.findViewById(R.id.history_project);
        TextView vDate = row.findViewById(R.id.history_date);

        TextView vPresenter = row.findViewById(R.id.history_presenter);
        TextView vTopic = row.findViewById(R.id.history_topic);

        LinearLayout tDelete = row.findViewById(R.id.history_delete_tag);
        LinearLayout tEdit = row.findViewById(R.id.history_edit_tag);

        // Set Labels
        project.setText(util_Customer.replaceVariables(getContext(), "%PROJECT%"));

        // Set Data
        vProject.setText(getContext().getResources().getString(R.string.PX_unknown));

        // The placeholder set just above stays when the project id is zero or below, or when no
        // project is found.
        if(dt.getProjectid() > 0)
        {
            Project singleLinkedProject = Helper_Project.getProject(context, dt.getProjectid());
            if(singleLinkedProject != null)
            {
                vProject.setText(singleLinkedProject.getSitename());
            }
        }
        // The date is formatted through util_Date with the pattern "dd MMMM".
        vDate.setText(util_Date.getDatePHP(dt.getDate(), "dd MMMM", true));
        vPresenter.setText(getContext().getResources().getString(R.string.PX_unknown));

        if(dt.getPresenter() > 0)
        {
            Employee_m vEmployee = Helper_Employee.getEmployee(context, dt.getPresenter());
            if (vEmployee != null)
            {
                // Surname comes first, giving "Surname, Firstname".
                String name = vEmployee.getSurname() + ", " + vEmployee.getFirstname();
                vPresenter.setText(name);
            }
        }
        vTopic.setText("");
        // Ids 1 to 3 map to fixed string resources with no lookup; higher ids go through the type
        // helper; an id of zero or below leaves the topic blank.
        if(dt.getTypeid() > 0)
        {
            switch(dt.getTypeid())
            {
                case 1:
                    vTopic.setText(getContext().getResources().getString(R.string.PX_eMP));
                    break;
                case 2:
                    vTopic.setText(getContext().getResources().getString(R.string.PX_sUB));
                    break;
                case 3:
                    vTopic.setText(getContext().getResources().getString(R.string.PX_vIS));
                    break;
                default:
                    // Look up the type
                    Orientations_TOR_Type s = Helper_OrientationsTOR_type.getType(context, dt.getTypeid());
                    if(s != null)
                    {
                        vTopic.setText(s.getName());
                    }else
                    {
                        vTopic.setText("");
                    }
                    break;
            }
        }

        // Joins record type and reference id, e.g. type 100 with reference 42 gives "100_42"; edit
        // always gets this tag, delete only when shown.
        String tag = dt.get__type() + "_" + dt.getReferenceID();
        tEdit.setTag(tag);

        // Delete shows for users who passed the permission check, and for any record of type 100
        // even without it.
        if(((deleteOption) || (dt.get__type() == 100)) ) {
            tDelete.setVisibility(View.VISIBLE);
            tDelete.setTag(tag);
        }else
        {
            // INVISIBLE keeps the control's space in the row; the tag stays unset.
            tDelete.setVisibility(View.INVISIBLE);
        }

        return row;
    }
}
