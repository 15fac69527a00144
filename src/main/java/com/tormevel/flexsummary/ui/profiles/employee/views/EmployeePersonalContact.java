/*
 * Shows an employee's telephone, email, emergency contact and public medical text on a layout
 * tinted with colours from the stored connection state. onCreateView loads the employee from the
 * id in the fragment arguments, colours the background and both section titles, and returns the
 * layout unfilled if no employee is found. Each contact value is written to its text view and also
 * set as the tag of its icon, and an empty telephone, email or emergency number hides its text and
 * icon.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EmployeePersonalContact extends BaseFragment {

    private Employee_m mEmployee = null;
    private Activity context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Supplies the theme colours; Color.parseColor throws if a stored colour string is not in
        // a form it accepts, such as "#RRGGBB".
        ConnectionState cs = util_Persist.retrieveConnectionState(context);

        // The fragment must be created with an arguments bundle; a missing "employeeid" key gives
        // 0 and so no employee.
        int employeeid = getArguments().getInt("employeeid", 0);
        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }
        View v = inflater.inflate(R.layout.employee_personal_contact, container, false);

        ConstraintLayout scroller = (ConstraintLayout) v.findViewById(R.id.main_layout);
        // Colours are applied before the employee check, so even the unfilled layout matches the
        // theme.
        scroller.setBackgroundColor(Color.parseColor(cs.getColour_light_fade()));

        TextView title1 = (TextView) v.findViewById(R.id.text_contact_info);
        TextView title2 = (TextView) v.findViewById(R.id.text_ice_info);

        title1.setTextColor(Color.parseColor(cs.getColour_dark()));
        title2.setTextColor(Color.parseColor(cs.getColour_dark()));

        // With no employee the themed layout is returned holding only the text defined in the
        // layout file.
        if (mEmployee == null) {
            return v;
        }

        //Employee
        TextView tel = (TextView) v.findViewById(R.id.profile_telephone);
        ImageView telicon = (ImageView) v.findViewById(R.id.profile_telephone_icon);
        tel.setText(mEmployee.getTelephone());
        // The telephone tag is set even when the number is empty, whereas the email and emergency
        // number icons get a tag only when their value is non-empty.
        telicon.setTag(mEmployee.getTelephone());
        // INVISIBLE hides the views but keeps their space, so the rows below do not shift up.
        if (mEmployee.getTelephone().equalsIgnoreCase("")) {
            tel.setVisibility(View.INVISIBLE);
            if (telicon != null){
                telicon.setVisibility(View.INVISIBLE);
            }
        }

        TextView email = (TextView) v.findViewById(R.id.profile_email);
        ImageView emailicon = (ImageView) v.findViewById(R.id.profile_email_icon);
        TextView ice = (TextView) v.findViewById(R.id.profile_emergency_contact);
        TextView icetel = (TextView) v.findViewById(R.id.profile_emergency_contact_number);
        ImageView iceicon = (ImageView) v.findViewById(R.id.profile_emergency_contact_number_icon);
        email.setText(mEmployee.getEmail());
        if (mEmployee.getEmail().equalsIgnoreCase("")){
            email.setVisibility(View.INVISIBLE);
            emailicon.setVisibility(View.INVISIBLE);
        } else {
            emailicon.setTag(mEmployee.getEmail());
        }
        // The emergency contact name is always shown; only its number and icon are hidden when the
        // number is empty.
        ice.setText(mEmployee.getIce());
        icetel.setText(mEmployee.getIcenumber());
        if (mEmployee.getIcenumber().equalsIgnoreCase("")) {
            icetel.setVisibility(View.INVISIBLE);
            iceicon.setVisibility(View.INVISIBLE);
        } else {
            iceicon.setTag(mEmployee.getIcenumber());
        }

        TextView medical = (TextView) v.findViewById(R.id.profile_medicalinfo);
        // Medical text is set with no empty check, so this field is never hidden.
        medical.setText(mEmployee.getPublicmedical());

        return v;
    }
}
