/*
 * Shows an editable pmi field for an existing attendance record, with a header coloured from the
 * stored connection state and titled with the attendee's name. onCreateView loads the record from
 * the "localID" argument and fills the field from it. It then attaches a TextWatcher that writes
 * every edit straight back with Helper_UP_Attendance.Update. The name is resolved from the record,
 * a subemployee, or an employee depending on companyother, company and eid. Without a record, the
 * field can still be typed in, but nothing is stored and the title carries no name.
 */
package com.tormevel.flexsummary.flexorientation.ui.doOrientation.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class EmployeePMI extends BaseFragment {

    private Activity context;
    UP_Attendance iAttend = null;

    Orientations mOrientation;
    UP_TOR_Orientation lOrientation;

    /**
     * Holds the name appended to the header title; it stays empty when no branch below sets it.
     */
    String employee = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // The light and dark colour strings from this state go through Color.parseColor, which
        // throws IllegalArgumentException for strings it cannot parse.
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        Bundle args = getArguments();
        //get the receiving action number
        int ID = args.getInt("localID", 0);

        //---see if we are editing what we are retrieving or its new here---
        // assume that we are here to to add new stuff unless it is an edit
        if (ID > 0) { //we will be editing the UP_Attendance
            iAttend = Helper_UP_Attendance.getID(context, ID);
        }

        View root = inflater.inflate(R.layout.orientation_pmi, container, false);

        final EditText vPMI = (EditText) root.findViewById(R.id.form_pmi);
        if (iAttend != null) {
            try {
                // A null pmi would throw here. The catch swallows it and leaves the field empty.
                // setText runs before the watcher is attached, so filling the field does not
                // trigger a write.
                if (!iAttend.getPmi().equalsIgnoreCase("")) {
                    vPMI.setText(iAttend.getPmi());
                }
            } catch (Exception e) {
                //ignore a missing pmi
            }
        }

        vPMI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every keystroke, so each change trims the text and calls Update
                // synchronously on the UI thread with the current value.
                String pmi = vPMI.getText().toString().trim();
                //---store the pmi on the attendance record---
                if (iAttend != null) {
                    iAttend.setPmi(pmi);

                    Helper_UP_Attendance.Update(context, iAttend);
                }
            }
        });

        ///---keep touch events in the field without the parent intercepting---

        vPMI.setOnTouchListener(new View.OnTouchListener() {
            // Keeps the parent from intercepting touches while the finger is on the field,
            // releasing on ACTION_UP, and returns false so the EditText still handles the event.
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (v.getId()) {
                    case R.id.form_pmi:
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        switch (action & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }

                        break;
                }
                return false;
            }
        });


        //Set the form colour
        LinearLayout mTitle = root.findViewById(R.id.pmi_header);
        GradientDrawable mDrawable = new GradientDrawable();
        // The corner radius is given in pixels, so the rounding looks smaller on denser screens.
        mDrawable.setCornerRadius(12);
        mDrawable.setColor(Color.parseColor(cState.getColour_light()));
        mTitle.setBackground(mDrawable);

        TextView vTitle = (TextView) root.findViewById(R.id.header_title);
        vTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        if (iAttend == null) {
            //no attendance record, so the name stays empty
        } else if (!iAttend.getCompanyother().equalsIgnoreCase("")) {
            // For a free-text company the record's own name is used, surname first.
            employee = iAttend.getSurname() + " " + iAttend.getFirstname();
        } else if (iAttend.getCompany() > 0) {
            if (iAttend.getEid() > 0) { //a subemployee
                // look up the subemployee
                SubEmployee_m iSubemployee = Helper_SubEmployee.getSubemployee(context, iAttend.getEid());

                if (iSubemployee != null) {
                    // A found subemployee is shown first name first. The fallback uses the
                    // record's name, surname first. A positive company with no eid leaves the name
                    // empty.
                    employee = iSubemployee.getFirstname() + " " + iSubemployee.getSurname();
                } else {
                    employee = iAttend.getSurname() + " " + iAttend.getFirstname();
                }
            }
        } else { //Check for an employee
            // An eid of 0 or an unmatched id returns no employee here, leaving the name empty.
            Employee_m iEmployee = Helper_Employee.getEmployee(context, iAttend.getEid());
            if (iEmployee != null) {
                employee = iEmployee.getFirstname() + " " + iEmployee.getSurname();
            }

        }

        // The title is the label, a space, then the name. When no name was found, the result is
        // the label followed by a trailing space.
        vTitle.setText(getString(R.string.PX_public_medicalinfo) + " " + employee);
        return root;
    }

}
