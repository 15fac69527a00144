/*
 * Builds one history row per CustomJobRisk from the row layout passed to the constructor, for
 * lists such as the exported list in JobRisk_Exported. Each row gets a project label, a type badge
 * coloured from the item's JRM master type, and then one of two states chosen from masterid and
 * __type: a pending state with a delete tag and start date, or a numbered state with an end date.
 * A final step for exported items then overwrites the person, label and date fields with the
 * auditor and end date. The edit and delete tags both carry the same "__type_id" string, e.g.
 * "100_7".
 */
package com.tormevel.flexsummary.flexjrm.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.utils.CustomJobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ActiveHistoryAdapter extends ArrayAdapter<CustomJobRisk> {

    /**
     * Row layout resource id, inflated afresh for every row in getCustomView.
     */
    int layoutType;
    Context context;
    ArrayList<CustomJobRisk> types;
    int position  ;
    boolean deleteOption = false;
    ConnectionState cState  ;
    /**
     * The list is handed to ArrayAdapter and also kept in types, so the adapter's count and
     * getCustomView read the same entries.
     */
    public ActiveHistoryAdapter(Context _context, int type,ArrayList<CustomJobRisk> _types){
        super(_context, type, _types);
        layoutType = type;
        types = _types;
        context = _context;
        // Connection state is read once here from persisted storage.
        cState = util_Persist.retrieveConnectionState(   context );
    }

    /**
     * Fills each view in a fixed order: labels, type badge, project, pending or numbered state,
     * then exported overrides; later steps may replace text set by earlier ones.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        this.position  =position;
        CustomJobRisk permit = types.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutType, parent, false);


        TextView history_project = (TextView)row.findViewById(R.id.history_project);
        TextView history_project_label = (TextView)row.findViewById(R.id.history_project_label); //Project
        TextView history_pending = (TextView)row.findViewById(R.id.history_pending);
        TextView history_pending_label = (TextView)row.findViewById(R.id.history_pending_label);
        TextView history_type = (TextView)row.findViewById(R.id.history_type);
        TextView history_date  = (TextView)row.findViewById(R.id.history_date);
        TextView history_start_date_label = (TextView)row.findViewById(R.id.history_start_date_label);
        TextView history_audit_type  = (TextView)row.findViewById(R.id.history_audit_type); //Audit Type
        ImageView history_edit_tag = (ImageView)row.findViewById(R.id.history_edit_tag);
        ImageView history_delete_tag = (ImageView)row.findViewById(R.id.history_delete_tag);

        // The project label comes from customer variable substitution of "%PROJECT%" rather than a
        // fixed string.
        history_project_label.setText( util_Customer.replaceVariables(context, "%PROJECT%"));
        JRM_MasterType splTypeCheck  ;
        // When the JRMITEMLABEL option exists its value prefixes the type label, so an option "X"
        // gives "X " followed by PX_type.
        String jrmType = Helper_FlexOption.getID(context,"JRMITEMLABEL");
        if(jrmType != null) history_audit_type.setText(jrmType+ " " + context.getString(R.string.PX_type));
        else history_audit_type.setText( context.getString(R.string.PX_type));

        // Looks up the master type by the entry's type id; if none is found the badge keeps its
        // layout defaults with no background or name.
        splTypeCheck = Helper_JRM_MasterType.getId(context,permit.getTypeid());
        if(splTypeCheck != null) {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            history_type.setBackground(gd);
            if( splTypeCheck!= null){
                // Empty colour strings are skipped, and a background Color.parseColor cannot read
                // leaves the badge without fill.
                if( ! splTypeCheck.getBackground().equalsIgnoreCase(""))
                    try {
                        gd.setColor(Color.parseColor( splTypeCheck.getBackground()) );
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                history_type.setText(splTypeCheck.getName());
                if( ! splTypeCheck.getFont().equalsIgnoreCase(""))
                    history_type.setTextColor( Color.parseColor(splTypeCheck.getFont())  );
            }// end of color and text
        }

        // Project text is set only for a positive id whose project has both a site name and a
        // reference, giving "Site [REF]"; otherwise the layout text stays.
        if(permit.getProjectid() > 0 ) {
            Project project = Helper_Project.getProject(context, permit.getProjectid());
            if (project != null) if (project.getSitename() != null)
                if (project.getProjectReference() != null)
                    history_project.setText(project.getSitename() + " [" + project.getProjectReference() + "]");
        }
        // Pending state needs masterid zero or below and a __type other than 200, so masterid 0
        // with __type 100 lands here while masterid 0 with __type 200 goes to the else branch.
        if(permit.getMasterid() <= 0 && permit.get__type() != 200 ) {
            history_delete_tag.setVisibility(View.VISIBLE);
            history_delete_tag.setTag(permit.get__type()+"_"+permit.getIaauditId());
            history_pending.setText(context.getString(R.string.PX_pending));
            // With no start date the label and date keep their layout defaults and get no green
            // badge.
            if (permit.getStartdate() > 0) {
                history_start_date_label.setText(context.getString(R.string.PX_start_date));
                // Start dates are held in seconds and scaled to milliseconds for
                // util_Date.getDate, e.g. 1,700,000,000 becomes 1,700,000,000,000.
                history_date.setText(util_Date.getDate(permit.getStartdate() * 1000L, "", true));
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(12);
                history_date.setBackground(gd);
                gd.setColor(context.getResources().getColor(R.color.class_good));
                history_date.setTextColor(context.getResources().getColor(R.color.white));
            }
        }else {
            // INVISIBLE keeps the delete tag's space so the row layout does not shift between
            // states.
            history_delete_tag.setVisibility(View.INVISIBLE);
            history_pending.setText(permit.getNumber());
            history_start_date_label.setText(context.getString(R.string.PX_end_date));

            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            history_date.setBackground(gd);
            gd.setColor(context.getResources().getColor(R.color.class_good));
            history_date.setTextColor(context.getResources().getColor(R.color.white));
            // The end date is passed to getDatePHP unscaled, unlike the start date above.
            history_date.setText(  util_Date.getDatePHP(permit.getEnddate(),"",true));
        }
        // The edit tag is tagged on every row, pending or not; only its visibility depends on the
        // exported flag.
        history_edit_tag.setTag(permit.get__type()+"_"+permit.getIaauditId());

        // Runs after both states, so for exported entries it replaces the pending text, date label
        // and date set above; the end date here goes to getDate as is, and JobRisk_Exported
        // supplies it already in milliseconds.
        if(permit.getExported() == 1 ){
            history_edit_tag.setVisibility(View.GONE);
            Employee_m user = Helper_Employee.getEmployee(context ,permit.getAuditor());
            // Shown as "Surname Firstname"; if no employee matches, the earlier pending or number
            // text remains.
            if(user !=null) history_pending.setText(user.getSurname()+" "+user.getFirstname());
            history_start_date_label.setText(context.getString(R.string.PX_end_date));
            history_date.setText(  util_Date.getDate(permit.getEnddate(),"",false));
            history_pending_label.setText(context.getString(R.string.PX_auditor));
        } else history_edit_tag.setVisibility(View.VISIBLE);
        return row;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
