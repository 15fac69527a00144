/*
 * Binds rows of a database cursor of incident reports to prepared row views. For each row it reads
 * the owner, type, typeid, status, description, date, textStatus and number columns. The type box
 * is coloured first from the stored connection state, and those colours are then replaced by the
 * colours of the matching EIR type when one exists. It also fills the reporter's name, the date or
 * an unknown label, the description (collapsed when empty) and a status text. Because bindView is
 * overridden without calling super, SimpleCursorAdapter's own from/to column mapping is not
 * applied to these rows.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class FacilityEIR_IncidentReportsAdapter extends SimpleCursorAdapter {

    public FacilityEIR_IncidentReportsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read on every bind; it supplies the default colours for the type box.
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        TextView type           = (TextView) view.findViewById(R.id.row_project_incident_type);
        TextView date           = (TextView) view.findViewById(R.id.row_project_incident_date);
        TextView person         = (TextView) view.findViewById(R.id.row_project_incident_person);
        TextView description    = (TextView) view.findViewById(R.id.row_project_incident_description);
        TextView status         = (TextView) view.findViewById(R.id.row_project_incident_status);
        TextView party_involved = (TextView) view.findViewById(R.id.row_party_involved);
        TextView projectid      = (TextView) view.findViewById(R.id.row_project_id);

        party_involved.setText(context.getResources().getString(R.string.PX_reporter));

        // getColumnIndex returns -1 for a missing column, which makes the following get call fail.
        // The cursor's query must therefore select every column named here.
        int owner               = cursor.getInt(cursor.getColumnIndex("owner"));
        String sType            = cursor.getString(cursor.getColumnIndex("type"));
        int typeId              = cursor.getInt(cursor.getColumnIndex("typeid"));
        int sStatus             = cursor.getInt(cursor.getColumnIndex("status"));
        String sDesc           = cursor.getString(cursor.getColumnIndex("description"));
        Long sDate             = cursor.getLong(cursor.getColumnIndex("date"));
        String sStatusText      = cursor.getString(cursor.getColumnIndex("textStatus"));
        LinearLayout type_box   = (LinearLayout) view.findViewById(R.id.row_project_incident_type_l);
        LinearLayout descWrapper   = (LinearLayout) view.findViewById(R.id.row_project_incident_descriptionWrapper);

        String number   = cursor.getString(cursor.getColumnIndex("number"));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(12);

        type.setText(sType);
        // These defaults are parsed outside any try block, so the connection state must hold
        // colour strings that Color.parseColor accepts.
        type.setTextColor(Color.parseColor(connectionState.getColour_dark()));
        gradientDrawable.setColor(Color.parseColor(connectionState.getColour_light()));

        // A number such as "105" is shown as "#105".
        projectid.setText("#" + number);

        //Get EIR Type
        EIR_Types types = Helper_EIR_Types.getId(context, typeId);
        // A null or empty type colour gives a white box, and a null or empty font gives black
        // text. Both replace the connection-state defaults set above.
        if(types != null){
            // If parsing the type colour throws, the font step is skipped. The label then keeps
            // the connection-state font colour.
            try {
                if(types.getColour() != null && !types.getColour().equalsIgnoreCase("")){
                    gradientDrawable.setColor(Color.parseColor(types.getColour()));
                }
                else{
                    gradientDrawable.setColor(context.getResources().getColor(R.color.white));
                }

                if(types.getFont() != null && !types.getFont().equalsIgnoreCase("")){
                    type.setTextColor(Color.parseColor(types.getFont()));
                }
                else{
                    type.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        // The drawable is applied after all branches, so the box always shows whichever colour was
        // set last.
        type_box.setBackground(gradientDrawable);

        // A date of zero or less is treated as absent and shown as the unknown label.
        if(sDate > 0){
            date.setText(util_Date.getDatePHP(sDate, "", false));
        }
        else {
            date.setText(context.getString(R.string.PX_unknown));
        }

        // Cleared first, so that a view reused for an earlier row never keeps that row's reporter
        // name when no employee matches the owner.
        person.setText("");

        Employee_m employee = Helper_Employee.getEmployee(context, owner);
        if(employee != null){
            person.setText(employee.getFirstname() + " " + employee.getSurname());
        }

        // GONE removes the wrapper from the layout entirely. A row without a description therefore
        // collapses instead of leaving a blank gap.
        if(sDesc != null && !sDesc.equalsIgnoreCase("")) {
            description.setText(sDesc);
            descWrapper.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
        }
        else {
            // Takes up no space
            descWrapper.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }

        // A non-empty textStatus always takes precedence over the numeric status code.
        if(sStatusText != null && !sStatusText.equalsIgnoreCase("")){
            status.setText("" + sStatusText);
        }
        else {

            // Code 0 means deleted. Codes 1, 2, 3 and 20 map to pending, for investigation,
            // completed and custom review. Any other code, such as 4, shows the unknown label.
            if(sStatus != 0) {

                switch (sStatus) {
                    case 1:
                        status.setText(context.getString(R.string.PX_pending));
                        break;
                    case 2:
                        status.setText(context.getString(R.string.PX_for_investigation));
                        break;
                    case 3:
                        status.setText(context.getString(R.string.PX_completed));
                        break;
                    case 20:
                        status.setText(context.getString(R.string.PX_custom_review));
                        break;
                    default:
                        status.setText(context.getString(R.string.PX_unknown));
                        break;
                }
            }
            else {
                status.setText(context.getString(R.string.PX_deleted));
            }
        }
    }
}
