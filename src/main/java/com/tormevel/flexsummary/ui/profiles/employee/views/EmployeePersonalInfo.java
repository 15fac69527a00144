/*
 * Shows an employee's date of birth and address details on a background and title coloured from
 * the stored connection state, only when a permission check passes. onCreateView loads the
 * employee from the fragment arguments and, when the employee exists and util_Permissions.checkP
 * passes for either "EP" or "HR" with 3, fills each field. Otherwise every personal section,
 * header included, is made invisible. A second address line is appended only when present, and an
 * empty postcode removes its row.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EmployeePersonalInfo extends BaseFragment {

    /**
     * Null unless the argument id is positive and the helper returns a record; a null employee
     * takes the same branch as a failed permission check.
     */
    private Employee_m mEmployee = null;
    private Activity context;

    public EmployeePersonalInfo() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState cs = util_Persist.retrieveConnectionState(context);

        // The fragment must be created with an arguments bundle; a missing "employeeid" key gives
        // 0 and no employee.
        int employeeid = getArguments().getInt("employeeid", 0);
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }

        View v = inflater.inflate(R.layout.employee_personal_info, container, false);
        ScrollView scroller = (ScrollView) v.findViewById(R.id.scrollView1);
        scroller.setBackgroundColor(Color.parseColor(cs.getColour_light_fade()));
        TextView title = (TextView) v.findViewById(R.id.text_personal_details);
        title.setTextColor(Color.parseColor(cs.getColour_dark()));

        TextView dob = (TextView) v.findViewById(R.id.profile_dob);
        TextView address = (TextView) v.findViewById(R.id.profile_address);
        TextView city = (TextView) v.findViewById(R.id.profile_city);
        TextView postcode = (TextView) v.findViewById(R.id.profile_postcode);
        TextView region = (TextView) v.findViewById(R.id.profile_region);
        TextView country = (TextView) v.findViewById(R.id.profile_country);

        // Passing either check is enough to show all fields, provided the employee was found.
        if (mEmployee != null && (util_Permissions.checkP(context, "EP", 3) || util_Permissions.checkP(context, "HR", 3))) {
            try {
                // The stored birth date goes through Long.valueOf before util_Date.getDatePHP
                // formats it; any exception here is swallowed, so a bad value leaves the field as
                // laid out while the remaining fields still fill.
                dob.setText(util_Date.getDatePHP(Long.valueOf(mEmployee.getDob()), "", false));
            } catch (Exception e) {}
            // Line two is joined after a comma only when it is non-null and non-empty, e.g. "A"
            // and "B" give "A, B", while "A" and "" give "A".
            String sadd = mEmployee.getAddress1();
            if (mEmployee.getAddress2() != null && !"".equals(mEmployee.getAddress2())) {
                sadd = sadd + ", " + mEmployee.getAddress2();
            }
            address.setText(sadd);
            city.setText(mEmployee.getCity());
            // Because the test is "".equals on the postcode, a null postcode counts as present and
            // takes the setText path.
            if (!"".equals(mEmployee.getPostcode())) {
                postcode.setText(mEmployee.getPostcode());
            } else {
                LinearLayout view = (LinearLayout) v.findViewById(R.id.section_sub_personal_postcode);
                // GONE frees the row's space so later rows move up, unlike the INVISIBLE used in
                // the branch below.
                view.setVisibility(View.GONE); //remove the view entirely
            }
            region.setText(mEmployee.getRegion());
            country.setText(mEmployee.getCountry());
        } else {
            // Missing employee or failed check: the header and each field row are set INVISIBLE,
            // keeping their space, so the section appears as a blank block of the same size.
            LinearLayout view = (LinearLayout) v.findViewById(R.id.section_sub_personal_header);
            view.setVisibility(View.INVISIBLE);
            view = (LinearLayout) v.findViewById(R.id.section_sub_personal_dob);
            view.setVisibility(View.INVISIBLE);
            view = (LinearLayout) v.findViewById(R.id.section_sub_personal_address);
            view.setVisibility(View.INVISIBLE);
            view = (LinearLayout) v.findViewById(R.id.section_sub_personal_city);
            view.setVisibility(View.INVISIBLE);
            view = (LinearLayout) v.findViewById(R.id.section_sub_personal_postcode);
            view.setVisibility(View.INVISIBLE);
            view = (LinearLayout) v.findViewById(R.id.section_sub_personal_region);
            view.setVisibility(View.INVISIBLE);
            view = (LinearLayout) v.findViewById(R.id.section_sub_personal_country);
            view.setVisibility(View.INVISIBLE);
        }
        return v;
    }

}
