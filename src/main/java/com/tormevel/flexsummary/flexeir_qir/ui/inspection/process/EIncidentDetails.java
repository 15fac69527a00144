/*
 * Shows and edits the location, weather and date/time of one stored incident. onCreateView loads
 * the incident named by the "iid" argument into a static field and colours the panels from the
 * stored connection state. Each non-blank edit to the two text fields is saved to local storage.
 * The date and time pickers are static nested classes that read and write the static calendar,
 * display views, incident and callback, so they work only after onAttach has taken the host's
 * callbacks and onCreateView has set the rest. Every picked date or time is saved and passed to
 * the host through doUpdateIncident.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Calendar;

public class EIncidentDetails extends BaseFragment {

    TextView incidentLocationLabel;
    TextView timeButton;
    TextView aButton;

    /**
     * Section id taken from the "section_name" argument and used only to look up the title sent to
     * the host.
     */
    int sectionName;
    /**
     * Value of the module's hide-weather option; "1" hides the weather panel.
     */
    String optionWeather = "0";
    /**
     * Static so the nested picker fragments can reach it; it holds whichever incident was loaded
     * last.
     */
    static UP_EIR_Incident aIncident;
    EditText location_description;
    EditText weather_description;
    /**
     * Incident date as stored, in seconds since the epoch, not milliseconds.
     */
    long date;
    /**
     * Holds the incident's date and time for the pickers, which start from it and write the picked
     * values back into it.
     */
    public static Calendar calendar;
    static TextView mDateDisplay, mTimeDisplay;
    static Activity context;

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the title is sent.
     */
    updateTitle tCallback;
    static doUpdateIncident aCallback;

    @Override
    public View onCreateView(final LayoutInflater inflateq1r, final ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        final ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        Bundle b = getArguments();
        View v = inflateq1r.inflate(R.layout.eir_incident_details, container, false);
        // A missing "iid" gives 0, which skips the lookup and keeps whatever incident the static
        // field already held.
        int iid = b.getInt("iid", 0);
        sectionName = b.getInt("section_name", 0);

        if (iid > 0) aIncident = Helper_UP_EIR_Incident.getIncident(context, iid);
        // Without an incident the bare layout is returned, with no colours, listeners or pickers
        // wired.
        if (aIncident == null) return v;

        EIR_Section aSection = Helper_EIR_Section.getId(context, sectionName);
        if (aSection != null) tCallback.doTitle(aSection.getName());

        aButton = (TextView) v.findViewById(R.id.adjustButton);
        timeButton = (TextView) v.findViewById(R.id.adjustTimeButton);
        mDateDisplay = (TextView) v.findViewById(R.id.duedate);
        mTimeDisplay = (TextView) v.findViewById(R.id.duetime);

        incidentLocationLabel = (TextView) v.findViewById(R.id.title_description);
        // mDateText and mTimeText are the same views as mDateDisplay and mTimeDisplay, and
        // background is the same view as mDate; the extra names serve only the styling below.
        TextView mDateText = (TextView) v.findViewById(R.id.duedate);
        TextView mDate = (TextView) v.findViewById(R.id.date_time_incident_label);

        TextView background = (TextView) v.findViewById(R.id.date_time_incident_label);

        TextView mTimeText = (TextView) v.findViewById(R.id.duetime);
        TextView mWeatherText = (TextView) v.findViewById(R.id.title_weather_description);

        location_description = (EditText) v.findViewById(R.id.location_description);
        weather_description = (EditText) v.findViewById(R.id.weather_description);

        LinearLayout dateTime = (LinearLayout) v.findViewById(R.id.date_time_incident_layout);
        LinearLayout description = (LinearLayout) v.findViewById(R.id.location_description_layout);
        LinearLayout weather = (LinearLayout) v.findViewById(R.id.weather_description_layout);

        // Drawable
        GradientDrawable g = new GradientDrawable();
        // One drawable instance is shared as the background of four views.
        g.setCornerRadius(12);
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // a string it cannot parse.
        g.setColor(Color.parseColor(connectionState.getColour_light()));

        // Background
        dateTime.setBackground(g);
        description.setBackground(g);
        weather.setBackground(g);

        background.setBackground(g);
        mDateText.setTextColor(Color.parseColor(connectionState.getColour_dark()));
        mTimeText.setTextColor(Color.parseColor(connectionState.getColour_dark()));
        mWeatherText.setTextColor(Color.parseColor(connectionState.getColour_dark()));

        mDate.setTextColor(Color.parseColor(connectionState.getColour_dark()));
        incidentLocationLabel.setTextColor(Color.parseColor(connectionState.getColour_dark()));

        // Open the pickers from the date and time buttons
        aButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Instantiate and show a DialogFragment with a DatePickerDialog.

                context.getFragmentManager();
                // The dialog reads the static calendar, so it opens on the incident's current
                // date.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(context.getFragmentManager(), "DatePicker");
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Instantiate and show a DialogFragment with a TimePickerDialog.

                context.getFragmentManager();
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(context.getFragmentManager(), "TimePicker");
            }
        });

        // Prefills only when a location is stored; the text watcher is added afterwards, so this
        // setText does not trigger a save.
        if (aIncident != null && aIncident.getWorklocation() != null && !aIncident.getWorklocation().equalsIgnoreCase("")) {
            location_description.setText(aIncident.getWorklocation());
        }

        location_description.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.location_description) {
                    // While a finger is on the field, the parent may not take over the touch, so a
                    // long multi-line text can scroll inside the field.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // The mask strips the pointer-index bits, so ACTION_UP is matched whichever
                    // pointer the event carries.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves normal EditText handling, such as focus, cursor and
                // scrolling, in place.
                return false;
            }
        });

        location_description.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text is never saved, so clearing the field keeps the last stored location.
                // Any other change writes the incident to storage on every keystroke.
                if (!location_description.getText().toString().trim().equalsIgnoreCase("")) {
                    aIncident.setWorklocation(location_description.getText().toString().trim());
                    Helper_UP_EIR_Incident.Update(context, aIncident);
                }
            }
        });

        if (aIncident != null && aIncident.getWeather() != null && !aIncident.getWeather().equalsIgnoreCase("")) {
            weather_description.setText(aIncident.getWeather());
        }

        weather_description.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same scroll handling as the location field.
                if (v.getId() == R.id.weather_description) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        weather_description.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the location field: only non-blank weather text is saved.
                if (!weather_description.getText().toString().trim().equalsIgnoreCase("")) {
                    aIncident.setWeather(weather_description.getText().toString().trim());
                    Helper_UP_EIR_Incident.Update(context, aIncident);
                }
            }
        });

        if (aIncident != null) {
            // The option key is the incident's module plus "_HideWeather", so module "EIR" gives
            // "EIR_HideWeather". A null result or any value other than "1" leaves the weather
            // panel visible.
            optionWeather = Helper_FlexOption.getID(context, aIncident.getModule() + "_HideWeather");
            if (optionWeather != null && optionWeather.equalsIgnoreCase("1")) {
                weather_description.setVisibility(View.GONE);
                weather.setVisibility(View.GONE);
            }
        }

        // Get current date and time
        calendar = Calendar.getInstance();
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        int mm = calendar.get(Calendar.MONTH);
        int yy = calendar.get(Calendar.YEAR);
        int hH = calendar.get(Calendar.HOUR);
        int mI = calendar.get(Calendar.MINUTE);

        // The stored date is in seconds. Because date is a long, the multiplication by 1000 to get
        // milliseconds is done in long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000.
        if (aIncident.getIncidentdate()>0) {
            date = aIncident.getIncidentdate();
            calendar.setTimeInMillis(date * 1000);
            mDateDisplay.setText(util_Date.getDate(date * 1000, "dd MMM yyyy", false));
            mTimeDisplay.setText(util_Date.getDate(date * 1000, "HH:mm", false));
        }
        else{
            mDateDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "dd MMM yyyy", false));
            mTimeDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(), "HH:mm", false));
            // With no stored date, the current time becomes the default. It is truncated to whole
            // seconds, so 1,700,000,000,123 ms is stored as 1,700,000,000.
            aIncident.setIncidentdate((int) (calendar.getTimeInMillis() / 1000));
            Helper_UP_EIR_Incident.Update(context, aIncident);
            // The host learns of the default date at once, not only after a pick.
            aCallback.updateIncident(aIncident);
        }
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that lacks either interface fails the cast, and the ClassCastException
            // is rethrown with a message.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateIncident)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()  + " must implement OnHeadlineSelectedListener");
        }
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // HOUR_OF_DAY (0 to 23) is used, since TimePickerDialog takes a 24-hour value whatever
            // the display format is.
            int hour = EIncidentDetails.calendar.get(Calendar.HOUR_OF_DAY);
            int minute = EIncidentDetails.calendar.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Apply the picked time
            EIncidentDetails.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            // Date, seconds and milliseconds in the calendar are left as they were; only the hour
            // and minute change.
            EIncidentDetails.calendar.set(Calendar.MINUTE, minute);

            // The display always uses the 24-hour "HH:mm" form, even when the picker shows 12-hour
            // time.
            mTimeDisplay.setText(util_Date.getDate(EIncidentDetails.calendar.getTimeInMillis(), "HH:mm", false));
            // The calendar's milliseconds are converted to whole seconds for the int field, the
            // same unit used when the date was first read.
            aIncident.setIncidentdate((int)(calendar.getTimeInMillis()/1000));
            Helper_UP_EIR_Incident.Update(context, aIncident);
            aCallback.updateIncident(aIncident);
        }
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The picker starts on the incident's stored date, or today when it has none
            int year = EIncidentDetails.calendar.get(Calendar.YEAR);
            // Calendar months are zero-based (0 = January), which matches what DatePickerDialog
            // expects.
            int month = EIncidentDetails.calendar.get(Calendar.MONTH);
            int day = EIncidentDetails.calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog aPicker = new DatePickerDialog(getActivity(), this, year, month, day);

            // restrict to today or earlier
            aPicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            return aPicker;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picked values go through populateSetDate, which can also be called directly with
            // a date.
            populateSetDate(year, month, day);
        }

        /**
         * Sets year, month (zero-based) and day on the shared calendar, keeping the picked time of
         * day. The full date and time is then saved as seconds and sent to the host.
         */
        public void populateSetDate(int y, int m, int d) {

            // Apply the picked date
            EIncidentDetails.calendar.set(Calendar.YEAR, y);
            EIncidentDetails.calendar.set(Calendar.MONTH, m);
            EIncidentDetails.calendar.set(Calendar.DAY_OF_MONTH, d);

            mDateDisplay.setText(util_Date.getDate(EIncidentDetails.calendar.getTimeInMillis(), "dd MMM yyyy", false));

            aIncident.setIncidentdate((int)(calendar.getTimeInMillis()/1000));
            Helper_UP_EIR_Incident.Update(context, aIncident);
            aCallback.updateIncident(aIncident);
        }
    }

    /**
     * Implemented by the host activity so the fragment can show the section name as the title.
     */
    public interface updateTitle {
        public void doTitle(String aTitle);
    }

    /**
     * Implemented by the host activity, which receives the incident after each date or time
     * change.
     */
    public interface doUpdateIncident {
        public void updateIncident(UP_EIR_Incident aIncident);
    }

    /**
     * Writes one incident to local storage off the UI thread and reports the fixed result
     * "SUCCESS".
     */
    public class SaveItem extends AsyncTask<Void, Void, String> {

        UP_EIR_Incident aItem;
        Context context;

        /**
         * Keeps the context and incident it is given, for use by doInBackground.
         */
        SaveItem(Context c, UP_EIR_Incident i) {
            context = c;
            aItem = i;
        }

        @Override
        public String doInBackground(Void... params) {

            // Store Data Local
            Helper_UP_EIR_Incident.Update(context, aItem);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String s) {
            // No extra work is done with the result string.
            super.onPostExecute(s);
        }
    }

}
