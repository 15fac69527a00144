/*
 * Builds the rows for a ListView of incident records. getView passes every position to
 * getCustomView, which inflates the row layout given to the constructor and fills in the project
 * site name, reported date and incident type, each looked up by the record's ids. The type's
 * colours are stored strings and are applied only if they parse. A record flagged as exported
 * shows completion details instead: the edit icon is hidden, the completing employee is named and
 * the date becomes the completion date.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.history;

import android.content.Context;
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

public class EHistoryAdapter extends ArrayAdapter<UP_IR_Incident> {

    private static final String TAG = EHistoryAdapter.class.getSimpleName();

    ArrayList<UP_IR_Incident> types;
    Context context;
    boolean deleteOption = false;
    int layoutType, pp;
    ConnectionState cState;

    public EHistoryAdapter(Context context, int textViewResourceId, ArrayList<UP_IR_Incident>
            irincidents) {
        super(context, textViewResourceId, irincidents);
        this.layoutType = textViewResourceId;
        this.types = irincidents;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        UP_IR_Incident itemType = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so nothing from another position carries over;
        // wherever a branch below sets nothing, the layout's own defaults show.
        View rowView = inflater.inflate(layoutType, parent, false);

        TextView historyProject = rowView.findViewById(R.id.history_project);
        TextView historyDate = rowView.findViewById(R.id.history_date);
        TextView historyDateTitle = rowView.findViewById(R.id.history_date_title);
        LinearLayout layoutWho = rowView.findViewById(R.id.layout_extra_details);
        TextView investigator = rowView.findViewById(R.id.text_investigator);
        TextView historyType = rowView.findViewById(R.id.history_type);
        ImageView restart = rowView.findViewById(R.id.history_edit_tag);
        ImageView delete = rowView.findViewById(R.id.history_delete_tag);

        int itemID = itemType.getLocalId();
        itemType.getOwner();
        int projectid = itemType.getProjectid();
        int typeid = itemType.getTypeid();
        long datereported = itemType.getDatereported();


        // A project id of zero or below means no project is linked, so the project text keeps the
        // layout's default.
        if(projectid > 0){
            Project ft = Helper_Project.getProject(context, projectid);
            if (ft != null && ft.getSitename() != null) {
                historyProject.setText("" + util_String.cleanName(ft.getSitename()));
            }
        }

        if(datereported > 0) {
            // The stored value is multiplied by 1000 before it goes to getDate, so 1700000000 is
            // passed as 1700000000000. The completion date further down goes to getDatePHP
            // unscaled.
            historyDate.setText(util_Date.getDate(datereported * 1000, "",false));
        }

        if(typeid > 0){
            IR_Types et = Helper_IR_Types.getId(context,typeid);
            if(et != null){
                historyType.setText(et.getReportname());

                // An empty colour string skips the badge. A string that parseColor rejects throws,
                // and the catch leaves the default background while the type name still shows.
                if (!et.getColour().equalsIgnoreCase("")) {
                    try {
                        int colour = android.graphics.Color.parseColor(et.getColour());
                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(12);
                        shape.setColor(colour);
                        historyType.setBackground(shape);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!et.getFont().equalsIgnoreCase("")) {
                    try {
                        historyType.setTextColor(android.graphics.Color.parseColor(et.getFont()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Both icons carry the incident's local id as their tag, so whatever handles a tap can
        // tell which record the icon belongs to.
        restart.setTag(itemID);
        delete.setTag(itemID);

        // An exported record (flag 1) can't be restarted. The edit icon is hidden, the
        // completed-by block is shown, and the title and date switch to the completion date,
        // overwriting the reported date set above.
        if(itemType.getExported() == 1){


            restart.setVisibility(View.GONE);
            layoutWho.setVisibility(View.VISIBLE);

            Employee_m em = Helper_Employee.getEmployee(context,itemType.getCompletedby());
            if(em != null){
                // Stays blank when no employee matches the completedby id.
                investigator.setText("Completed by - " + em.getFirstname() + " " + em.getSurname());
            }

            historyDateTitle.setText("Completed");
            historyDate.setText(util_Date.getDatePHP((long) itemType.getCompleteddate(),"",false));


        }else{
            restart.setVisibility(View.VISIBLE);

        }

        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }
}
