/*
 * Edits the hospital notification record of one incident: the consultant name, the doctor name,
 * and the date and time of notification. onCreateView loads the incident and its hospital record,
 * shows the stored values, and writes each change straight back through
 * Helper_UP_IR_hospital.Update. The text fields are saved after each edit, and the date and time
 * are saved when a picker is confirmed. The picker dialogs are static nested fragments that share
 * the static calendar, hospital, context and display views, so they work only after onCreateView
 * has set these. The time is stored in whole seconds and turned into milliseconds for display, and
 * Submit and Cancel both return to IncidentDetails for the same incident.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_hospital;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_hospital;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Calendar;

public class DoctorNotifiedDetails extends BaseFragment {
    /**
     * Static so the picker dialogs can read and change it. A new instance is created each time the
     * view is built, set to the stored time if there is one, else to now.
     */
    public static Calendar calendar;
    /**
     * Static so the picker dialogs can write the chosen date and time into the view that is
     * showing.
     */
    static TextView mDateDisplay;
    static TextView mTimeDisplay;
    TextView aButton;
    TextView timeButton;
    /**
     * Stored notification time in seconds, copied from the hospital record.
     */
    long date;

    /**
     * Static so the picker dialogs can pass it to Helper_UP_IR_hospital.Update.
     */
    static Activity context;

    UP_IR_Incident aIncident;
    /**
     * Hospital record of the incident. While it is null, edits are shown but never stored.
     */
    static UP_IR_hospital hospital;

    Button aSubmit;
    Button aCancel;
    ConnectionState cState;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        Bundle args = getArguments();
        int iid = args.getInt("iid", 0);

        if (iid > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iid);
        }
        // Reset because this static field would otherwise keep the record of an earlier screen
        // when there is no incident.
        hospital = null;
        if (aIncident != null) {
            hospital = Helper_UP_IR_hospital.getPush(context, aIncident.getLocalId());
        }

        View v = inflater.inflate(R.layout.ir_incident_notified_new, container, false);

        aButton = (TextView) v.findViewById(R.id.adjustButton);
        timeButton = (TextView) v.findViewById(R.id.adjustTimeButton);
        mDateDisplay = (TextView) v.findViewById(R.id.duedate);
        mTimeDisplay = v.findViewById(R.id.duetime);
        // The pickers open at this value: the stored time if there is one, else the current time.
        calendar = Calendar.getInstance();
        aSubmit = v.findViewById(R.id.submit);
        aCancel = v.findViewById(R.id.close);
        LinearLayout consultantLayout = v.findViewById(R.id.layout_consultant);
        TextView consultantTitle = v.findViewById(R.id.title_consultant);
        final EditText consultantText = v.findViewById(R.id.edit_consultant);

        LinearLayout doctorLayout = v.findViewById(R.id.layout_doctor);
        TextView doctorTitle = v.findViewById(R.id.title_doctor);
        final EditText doctorText = v.findViewById(R.id.edit_doctor);


        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Colours are strings from the saved ConnectionState; Color.parseColor throws
        // IllegalArgumentException on a format it cannot read. One shape object is shared by both
        // layouts.
        shape.setColor(Color.parseColor(cState.getColour_light()));

        consultantLayout.setBackground(shape);
        doctorLayout.setBackground(shape);

        consultantTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        doctorTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        if (hospital != null) {
            // A missing or blank name leaves the field empty.
            if (hospital.getConsultant() != null && !hospital.getConsultant().equalsIgnoreCase("")) {
                consultantText.setText(hospital.getConsultant());
            }
        }

        consultantText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Tell the parent view to not intercept this event
                // but just to pass this event direct to the edit text
                if (view.getId() == R.id.edit_consultant) {
                    // Stops a scrolling parent from taking the gesture so the text box can scroll
                    // itself; returning false lets the EditText still handle the touch.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Let the parent intercept again once the touch ends
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);

                    }

                }


                return false;
            }
        });
        // Added after the stored name is filled in, so that setText does not trigger a save.
        consultantText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or whitespace-only text is not saved, so clearing the field keeps the last
                // stored name.
                String t = consultantText.getText().toString().trim();
                if (hospital != null && !t.equalsIgnoreCase("")) {
                    hospital.setConsultant(t);
                    Helper_UP_IR_hospital.Update(context, hospital);
                }
            }
        });

        if (hospital != null) {
            if (hospital.getDoctor() != null && !hospital.getDoctor().equalsIgnoreCase("")) {
                doctorText.setText(hospital.getDoctor());
            }
        }
        doctorText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Tell the parent view to not intercept this event
                // but just to pass this event direct to the edit text
                if (view.getId() == R.id.edit_doctor) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Let the parent intercept again once the touch ends
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);

                    }

                }


                return false;
            }
        });
        doctorText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String t = doctorText.getText().toString().trim();
                // Same rule as for the consultant: blank text keeps the previously stored doctor.
                if (hospital != null && !t.equalsIgnoreCase("")) {
                    hospital.setDoctor(t);
                    Helper_UP_IR_hospital.Update(context, hospital);
                }
            }
        });

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR);
        int min = calendar.get(Calendar.MINUTE);


        // A time of 0 means none is stored; the current time is then shown, but nothing is saved
        // until a picker is confirmed.
        if (hospital != null && hospital.getTime() > 0) {
            date = hospital.getTime();
            // Seconds to milliseconds, e.g. a stored 90 becomes 90,000 ms.
            calendar.setTimeInMillis(date * 1000);
            mDateDisplay.setText(util_Date.getDate(Long.valueOf(date * 1000), "dd MMM yyyy", false));
            mTimeDisplay.setText(util_Date.getDate(Long.valueOf(date * 1000), "HH:mm", false));
        } else {
            mDateDisplay.setText(util_Date.getDate(Long.valueOf(calendar.getTimeInMillis()), "dd MMM yyyy", false));
            mTimeDisplay.setText(util_Date.getDate(Long.valueOf(calendar.getTimeInMillis()), "HH:mm", false));
        }

        aButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                context.getFragmentManager();
                DatePickerFragment aDate = new DatePickerFragment();
                // Uses the framework fragment manager because the picker classes extend
                // android.app.DialogFragment.
                aDate.show(context.getFragmentManager(), "DatePicker");

            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                context.getFragmentManager();
                TimePickerFragment aTime = new TimePickerFragment();
                aTime.show(context.getFragmentManager(), "TimePicker");

            }
        });

        // Submit and Cancel do the same thing, since every change has already been saved.
        aSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                switchFragment();

            }
        });

        aCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                switchFragment();

            }
        });

        return v;
    }

    public void switchFragment() {
        try {
            // Any exception, such as aIncident being null below, is caught and printed, and the
            // current screen stays.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Bundle sectionDetails = new Bundle();
            // IncidentDetails receives the incident under the same iid key this fragment reads.
            sectionDetails.putInt("iid", aIncident.getLocalId());
            IncidentDetails aFragment = new IncidentDetails();
            aFragment.setArguments(sectionDetails);
            transaction.replace(R.id.content_frame, aFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the stored calendar time as the default values for the picker
            final Calendar c = DoctorNotifiedDetails.calendar;
            // The picker opens at the calendar's hour in 24-hour form; the dialog shows 12- or
            // 24-hour style per the device setting.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Store the time chosen by the user
            DoctorNotifiedDetails.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            DoctorNotifiedDetails.calendar.set(Calendar.MINUTE, minute);
            mTimeDisplay.setText(util_Date.getDate(Long.valueOf(calendar.getTimeInMillis()), "HH:mm", false));
            // The display is updated even without a hospital record, but nothing is stored.
            if (hospital == null)
                return;
            // Milliseconds are divided by 1000 and cast to int, e.g. 90,500 ms is saved as 90.
            hospital.setTime((int)(DoctorNotifiedDetails.calendar.getTimeInMillis() / 1000));
            Helper_UP_IR_hospital.Update(DoctorNotifiedDetails.context, hospital);
        }
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the stored calendar date as the default date in the picker
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year, month, day);
        }

        public void populateSetDate(int year, int month, int day) {

            // Month is zero-based in both DatePicker and Calendar, so it is passed through
            // unchanged.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            mDateDisplay.setText(util_Date.getDate(Long.valueOf(calendar.getTimeInMillis()), "dd MMM yyyy", false));
            if (hospital == null)
                return;
            // The time of day already in the calendar is kept, so the date and time are stored
            // together as one seconds value.
            hospital.setTime((int)(calendar.getTimeInMillis() / 1000));
            Helper_UP_IR_hospital.Update(DoctorNotifiedDetails.context, hospital);
        }
    }
}
