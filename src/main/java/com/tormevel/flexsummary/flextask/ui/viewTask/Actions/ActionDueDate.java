/*
 * Lets the user change the due date and time of the work order whose id arrives in the "woid"
 * argument, and records the change as an event. onCreateView loads the order, turns its due date
 * from seconds into milliseconds in the static date and calendar, and shows both parts. The static
 * nested date and time dialogs start from calendar, write the pick back into it, refresh the
 * static display views and copy the result into date. The save button turns date back into
 * seconds, updates the order, records a "WO_AdjustDate" event, broadcasts a push request and calls
 * back to the host activity.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Actions;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Calendar;

public class ActionDueDate extends BaseFragment {


    View view;
    /**
     * Static, so one value is shared by every instance of this class; each onCreateView sets it
     * again.
     */
    static private Activity context;
    int woid;
    /**
     * Working due date in milliseconds. It is static so the static picker dialogs can update it,
     * and the save handler reads it.
     */
    static long date;
    /**
     * One calendar shared by all fragments and dialogs of this class. Each onCreateView resets it
     * from the order, so a pick made earlier is not carried over.
     */
    public static Calendar calendar = Calendar.getInstance();
    WorkOrder aWorkOrder;

    Session sess;
    ConnectionState cState;

    public ActionDueDate() {
        // Required empty public constructor
    }

    //INTERFACE TO SET TITLE ON ACTIVITY
    SetTitle mCallback;
    public interface SetTitle { void updateTitle(String stringValue); }

    //INTERFACE TO MOVE BACK TO ACTIVITY AFTER SAVE
    ProcessAction nCallback;
    public interface ProcessAction { void processAction(long actionID); }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // INITIALIZE FRAGMENT OBJECTS

        view = null;
        context = getActivity();

        cState = util_Persist.retrieveConnectionState(context);

        woid = getArguments().getInt("woid", 0);
        if (woid == 0) return view;

        aWorkOrder = Helper_WorkOrder.getOrder(context,woid);
        sess = util_Persist.retrieveSession(context);

        // The order stores seconds. For example, 86,400 s becomes 86,400,000 ms here, and save
        // divides it back to 86,400. The 1000L literal makes the product a long.
        date = (aWorkOrder.getDuedate())*1000L;
        calendar.setTimeInMillis(date);

        view = inflater.inflate(R.layout.taskhome_add_date, container, false);
        // These display fields are static, so the pickers update the views of the most recently
        // created screen.
        mDateDisplay = view.findViewById(R.id.duedate);
        mTimeDisplay = view.findViewById(R.id.duetime);


        //SAVE BUTTON
        TextView saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save the chosen due date on the work order
                aWorkOrder.setDuedate(date/1000);
                Helper_WorkOrder.Update(context,aWorkOrder);

                //CREATE AN EVENT FOR THE SYSTEM
                UP_Event anEvent = new UP_Event();
                anEvent.setSource("WO_AdjustDate");
                anEvent.setSourceid(aWorkOrder.getWorkorderId());
                anEvent.setDate(System.currentTimeMillis() / 1000L);
                anEvent.setBy(sess.getSession_eid());
                anEvent.setCompanyid(sess.getCompany());
                // Event extra is the new due date in seconds, as text.
                anEvent.setExtra("" + aWorkOrder.getDuedate());
                Helper_Events.SaveOnBackgroundThread(context, anEvent);

                //Ask the sync receiver to push the pending events
                Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
                // The intent names Receiver_SyncItem by class, so it is delivered to that
                // receiver; the action and the "syncTYPE" extra carry the request.
                intent.setAction("com.tormevel.flexmanager.pushItem");
                intent.putExtra("syncTYPE", "up_events");
                context.sendBroadcast(intent);
                //GO BACK TO PREVIOUS PAGE
                nCallback.processAction(MyTasksConstants.T_HOME);
            }
        });

        //DATE PICKER
        TextView dateButton = view.findViewById(R.id.adjustButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // These are framework android.app.DialogFragment dialogs, so they are shown
                // through the activity's framework fragment manager.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(context.getFragmentManager(),"DatePicker");
            }
        });

        //TIME PICKER
        TextView timeButton = view.findViewById(R.id.adjustTimeButton);
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(context.getFragmentManager(),"TimePicker");
            }
        });

        //SET TITLE
        mCallback.updateTitle(context.getResources().getString(R.string.PX_due_date));

        //SET UP INTHE RELEVANT COLOURS
        LinearLayout title_header = view.findViewById(R.id.title_header);
        TextView dateTitle = view.findViewById(R.id.duedateTitle);
        TextView timeTitle = view.findViewById(R.id.duetimeTitle);

        // Create a new shape
        GradientDrawable backColour = new GradientDrawable();
        backColour.setCornerRadius(12);
        backColour.setColor(Color.parseColor(cState.getColour_light()));

        title_header.setBackground(backColour);
        //create another theme
        GradientDrawable inputColour = new GradientDrawable();
        inputColour.setCornerRadius(12);
        inputColour.setColor(Color.parseColor(cState.getColour_light()));
        // The same drawable object backs both title views.
        dateTitle.setBackground(inputColour);
        timeTitle.setBackground(inputColour);


        //Set mTimeDisplay
        mDateDisplay.setText(util_Date.getDate(date,"dd MMM yyyy",false));
        mTimeDisplay.setText(util_Date.getDate(date,"HH:mm",false));

        return view;
    }

    //Time Display ...
    static TextView mDateDisplay;
    /**
     * A static nested dialog that keeps no link to the fragment. It works only through the static
     * calendar, date and mDateDisplay, so it depends on onCreateView having set them.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker from the shared calendar's date
            final int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, which is also what DatePickerDialog uses, so the
            // month passes through unchanged in both directions.
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            populateSetDate(year, month, day);

        }
        public void populateSetDate(int year, int month, int day) {
            // Only the day fields change; hour, minute and seconds stay as they were. Example: an
            // order due at 14:30 moved to another day is still due at 14:30.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            mDateDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(),"dd MMM yyyy",false));
            // Copied into date so that the save button writes the new day.
            date = calendar.getTimeInMillis();
        }
    }

    //Time Display ...
    static TextView mTimeDisplay;
    /**
     * Time counterpart of DatePickerFragment, sharing the same static calendar and date.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker from the shared calendar's time
            int hour =calendar.get(Calendar.HOUR_OF_DAY);
            // Start values come from the shared calendar; the dialog follows the device's 12- or
            // 24-hour setting.
            int minute = calendar.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Do something with the time chosen by the user

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            // Only hour and minute change; the day, seconds and milliseconds are kept.
            calendar.set(Calendar.MINUTE,minute);

            mTimeDisplay.setText(util_Date.getDate(calendar.getTimeInMillis(),"HH:mm",false));
            // Copied into date so that the save button writes the new time.
            date = calendar.getTimeInMillis();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts share one try block. If the host lacks either interface, a new
        // ClassCastException naming the activity is thrown and attachment fails.
        try {
            mCallback = (SetTitle) activity;
            nCallback = (ProcessAction) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement SetTitle");
        }
    }
}
