/*
 * Binds one warning row. It colours the category row background and the title text with the
 * connection's light and dark colours, and shows the "date" column formatted by util_Date. It
 * looks up the issuing employee from the "owner" id and shows them as "Surname, Firstname". The
 * details text and its wrapper are shown only when the details are non-empty. The issued-by field
 * is cleared first, so an owner id of 0 or below, or one with no employee record, leaves it blank.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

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
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SubContractorWarningsAdapter extends SimpleCursorAdapter {

    public SubContractorWarningsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConnectionState connState = util_Persist.retrieveConnectionState(context);
        GradientDrawable drawable = new GradientDrawable();

        TextView dateCol = (TextView)view.findViewById(R.id.row_subcontractor_warnings_date);
        TextView issuedCol = (TextView)view.findViewById(R.id.row_subcontractor_warnings_issuedby);
        TextView detailsCol = (TextView)view.findViewById(R.id.row_subcontractor_warnings_details);
        LinearLayout detailsWrapper = view.findViewById(R.id.row_subcontractor_warnings_details_wrapper);

        LinearLayout l = view.findViewById(R.id.row_subcontractor_warnings_categoryrow);
        TextView titleRow = view.findViewById(R.id.row_subcontractor_incident_name);

        //colors
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(connState.getColour_light()));
        l.setBackground(drawable);
        titleRow.setTextColor(Color.parseColor(connState.getColour_dark()));


        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int owner = cursor.getInt(cursor.getColumnIndex("owner"));
        String details = cursor.getString(cursor.getColumnIndex("details"));

        //defaults
        dateCol.setText(util_Date.getDatePHP(Long.valueOf(date), "", false));
        issuedCol.setText("");

        //get the employee who issued this warning.
        if(owner > 0){
            // The lookup runs only for positive owner ids; a null result keeps the cleared field.
            Employee_m empOwner = Helper_Employee.getEmployee(context,owner);
            if(empOwner != null){
                issuedCol.setText(empOwner.getSurname() + ", " + empOwner.getFirstname());
            }
        }

        //if there are no details then hide them
        if(details.equalsIgnoreCase("")){
            // Both the text and its wrapper are set to GONE, so an empty details block takes no
            // space in the row.
            detailsCol.setVisibility(View.GONE);
            detailsWrapper.setVisibility(View.GONE);
        }else{
            // Both views are made visible again because a recycled row may have had them hidden by
            // the branch above.
            detailsCol.setText(details);
            detailsCol.setVisibility(View.VISIBLE);
            detailsWrapper.setVisibility(View.VISIBLE);
        }


    }
}
