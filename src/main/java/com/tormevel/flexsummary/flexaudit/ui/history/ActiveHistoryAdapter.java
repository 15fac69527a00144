/*
 * ArrayAdapter that builds one history row per CustomAudit, using the layout resource passed to
 * the constructor. Each row gets a coloured type badge from the audit's IA_Types record and a
 * project label made of site name and reference. The rest of the row depends on the audit: a
 * master id or __type 200 gives a red due-date badge with the audit number, and other rows get a
 * delete icon and a green start-date badge. An exported audit then overrides the label and date
 * fields with auditor and end-date details. The edit and delete icons carry "__type_id" strings as
 * tags, so a handler can recover which record was tapped.
 */
package com.tormevel.flexsummary.flexaudit.ui.history;

import android.annotation.SuppressLint;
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
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ActiveHistoryAdapter extends ArrayAdapter<CustomAudit> {

    boolean deleteOption=false;
    /**
     * Layout resource inflated for every row. It is also the resource handed to the superclass.
     */
    int layoutType;

    Context context;
    ArrayList<CustomAudit> types = null;
    int pp;
    ConnectionState cState;
    public ActiveHistoryAdapter(Context context, int layoutType,
                                ArrayList<CustomAudit> objects) {
        super(context, layoutType, objects);
        this.layoutType=layoutType;
        types = objects;
        this.context = context;
        // The connection state is read once, when the adapter is built.
        cState= util_Persist.retrieveConnectionState(context);


    }

    /**
     * Builds a fresh row each time. Order matters: the scheduled/pending branch fills the label
     * and date fields first, and the exported block after it may overwrite them.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        this.pp=position;
        CustomAudit p = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutType, parent, false);
        TextView project =  row.findViewById(R.id.history_project);
        TextView label_project =  row.findViewById(R.id.history_project_label);
        TextView pending =  row.findViewById(R.id.history_pending);
        TextView pending_label =  row.findViewById(R.id.history_pending_label);
        TextView type =  row.findViewById(R.id.history_type);
        TextView date =  row.findViewById(R.id.history_date);
        TextView label_date =  row.findViewById(R.id.history_start_date_label);
        ImageView edit_tag=row.findViewById(R.id.history_edit_tag);
        ImageView delete_tag=row.findViewById(R.id.history_delete_tag);
        label_project.setText(util_Customer.replaceVariables(context,"%PROJECT%"));

        // The type badge gets a rounded background. Empty colour strings keep the default colours,
        // and a background Color.parseColor cannot read leaves the badge without fill.
        IA_Types itype=Helper_IAType.getId(context,p.getTypeid());
        if(itype!=null){
            // Badge corners use a radius of 12 pixels. The drawable is attached before its colour
            // is set, and it still picks up the later setColor call.
            GradientDrawable  gd=new GradientDrawable();
            gd.setCornerRadius(12);
            type.setBackground(gd);


            if(itype!=null){

                if(!itype.getBackground().equalsIgnoreCase("")){
                    try {
                        gd.setColor(Color.parseColor(itype.getBackground()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }


                type.setText(itype.getName());
                if(!itype.getFont().equalsIgnoreCase("")) {
                    type.setTextColor(Color.parseColor(itype.getFont()));
                }
            }
        }






        // Project text is set only for a positive project id when both parts exist. Site "North
        // Yard" with reference "P-12" shows as "North Yard [P-12]".
        if(p.getProjectid()>0){
            Project pro= Helper_Project.getProject(context,p.getProjectid());
            if(pro!=null){
                if(pro.getSitename()!=null && pro.getProjectReference()!=null){
                    project.setText(pro.getSitename()+" ["+pro.getProjectReference()+"]");
                }
            }
        }

        // Rows that came from a schedule cannot be deleted here. The pending field shows the audit
        // number instead. Dates are scaled by 1000L from seconds to milliseconds, so 60 becomes
        // 60000. For a row with a master id, Audit_Active has already stored the master's due date
        // in startdate.
        if(p.getMasterid()>0 || p.get__type()==200){
            delete_tag.setVisibility(View.INVISIBLE);
            pending.setText(p.getNumber());
            label_date.setText(context.getString(R.string.PX_due_date));
            GradientDrawable  gd=new GradientDrawable();
            gd.setCornerRadius(12);
            date.setBackground(gd);
            gd.setColor(context.getResources().getColor(R.color.class_bad)   );
            date.setTextColor(context.getResources().getColor(R.color.white));
            if(p.getMasterid()>0){
                date.setText(util_Date.getDate(p.getStartdate()*1000L,"",true));
            }else{
                date.setText(util_Date.getDate(p.getDuedate()*1000L,"",true));
            }

        }else{
            delete_tag.setVisibility(View.VISIBLE);
            // For __type 100 and id 5, the tag is "100_5".
            delete_tag.setTag(p.get__type()+"_"+p.getIaauditId());
         pending.setText(context.getString(R.string.PX_pending));
            // When the start date is 0, the date label and date field keep their layout defaults.
            if(p.getStartdate()>0) {
                label_date.setText(context.getString(R.string.PX_start_date));
                date.setText(util_Date.getDate(p.getStartdate(), "", true));
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(12);
                date.setBackground(gd);
                gd.setColor(context.getResources().getColor(R.color.class_good));
                date.setTextColor(context.getResources().getColor(R.color.white));
                date.setText(util_Date.getDate(p.getStartdate(), "", true));
            }

        }
        // Uses the same "__type_id" format as the delete tag, so both icons carry the same key.
        edit_tag.setTag(p.get__type()+"_"+p.getIaauditId());
        // Exported rows cannot be edited. The pending field shows the auditor as "Surname
        // Firstname", and the date switches to the end date.
        if(p.getExported()==1){
            edit_tag.setVisibility(View.GONE);
            Employee_m e= Helper_Employee.getEmployee(context,p.getAuditor());
            if(e!=null){
                pending.setText(e.getSurname()+" "+e.getFirstname());
            }
            label_date.setText(context.getString(R.string.PX_end_date));
           date.setText(util_Date.getDate(p.getEnddate(),"",true));


           pending_label.setText(context.getString(R.string.PX_auditor));
        }else{
            edit_tag.setVisibility(View.VISIBLE);
        }



        return row;
    }



    /**
     * Only getView is overridden, so rows come from getCustomView for every position.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


}
