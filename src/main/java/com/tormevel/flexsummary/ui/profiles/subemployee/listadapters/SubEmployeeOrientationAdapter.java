/*
 * Builds one orientation attendance row for each CustomAttendance in the list, inflating a fresh
 * view on every call. The header names the orientation type, either from the fixed codes 1 to 3 or
 * from a custom type looked up by code, and is tinted with the connection-state colours read once
 * in the constructor. The date shown is the attendance completion date, then the course date, then
 * an "unknown" string. The facility line is filled only when the attendance carries a positive
 * project id.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations_TOR_Type;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.profiles.custom.CustomAttendance;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SubEmployeeOrientationAdapter extends ArrayAdapter<CustomAttendance> {

    /**
     * The same list object is handed to the ArrayAdapter base, so getCount in the base and
     * users.get here read the same entries.
     */
    ArrayList<CustomAttendance> users;
    Context context;
    int layoutElement;
    /**
     * Read once at construction, so colours changed later are not seen by this adapter instance.
     */
    ConnectionState cState;

    public SubEmployeeOrientationAdapter(Context context, int groupTypeLayout, ArrayList<CustomAttendance> users)
    {
        super(context, groupTypeLayout, users);
        this.users = users;
        this.context = context;
        this.layoutElement = groupTypeLayout;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * convertView and drop are not used; every call inflates a new row from layoutElement with the
     * parent's layout params.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean drop) {
        CustomAttendance test = users.get(position);
        // get the inflater and inflate the XML layout for each item
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutElement, parent, false);

        // get the layout elements
        TextView  headerText = (TextView) view.findViewById(R.id.row_subemployee_orientation_title);
        TextView  text = (TextView) view.findViewById(R.id.row_subemployee_facility);
        TextView  completeDate = (TextView) view.findViewById(R.id.row_subemployee_orientation_complete);
        TextView  facilityText = (TextView) view.findViewById(R.id.row_subemployee_facility_title);


        // Create header layout background
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));

        // Set the data in the views
        orientationType = "";
        switch(test.getType())
        {
            case 1 :  orientationType= "Employee"; break;
            case 2 :  orientationType= "Supplier"; break;
            case 3 :  orientationType = "Visitor"; break;
            // Codes other than 1, 2 and 3 are resolved through the custom orientation type helper,
            // and the name is used only when a type is found.
            default: Orientations_TOR_Type type = Helper_OrientationsTOR_type.getType(context, test.getType());
                if ( type!=null)
                {
                    orientationType = "" + type.getName();
                }
        }
        // Timestamps are formatted by util_Date.getDatePHP; a value of 0 or below means there is
        // no completion date and the course date is tried instead.
        if ( test.getCompleteddate() > 0 )
        {
            completeDate.setText(util_Date.getDatePHP(test.getCompleteddate(),"", false));
        }
        else
        {
            Orientations course = Helper_Orientations.getCourse(context, test.getCourseid());
            // A course date of 0 or below falls through to the PX_uNK string resource.
            if ( course.getDate() > 0 )
            {
                completeDate.setText(util_Date.getDatePHP(course.getDate(), "",false));
            }
            else
            {
                completeDate.setText(context.getResources().getString(R.string.PX_uNK));
            }
        }
        headerText.setText(""+orientationType);
        // The facility label is produced by substituting the %PROJECT% placeholder through
        // util_Customer.replaceVariables rather than being a fixed string.
        facilityText.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
        headerText.setBackground(drawable);
        headerText.setTextColor(Color.parseColor(cState.getColour_dark()));
        // The site line is set only for a positive project id. Example: site "North" with
        // reference "A12" shows "North [A12]".
        if ( test.getProjectid() > 0 ) {
            Project facility = Helper_Project.getProject(context, test.getProjectid());
            text.setText(facility.getSitename() + " [" + facility.getProjectReference() + "]");
        }


        return view;
    }

    /**
     * Holds the header text between the switch and setText; shared by all rows and overwritten on
     * each getCustomView call.
     */
    String orientationType = "";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view always goes through getCustomView with drop set to true.
        return getCustomView(position, convertView, parent, true);
    }

}
