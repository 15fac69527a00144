/*
 * Shows and edits the medical-aid record of one incident: the medical facility name, the attending
 * doctor, and whether and how the injured person was transported. onCreateView loads the incident
 * named by the "iid" argument and then its medical record, fills the fields, and wires listeners
 * that write each change straight back through Helper_UP_IR_medical.Update. All listeners and
 * setTransportedSpinner share the medical field; when no record exists the fields still show, but
 * edits are not stored. Both buttons call switchFragment, which replaces this screen with
 * IncidentDetails for the same incident.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class MedicalAidDetails extends BaseFragment {

    /**
     * Filled only by setTransportedSpinner, which runs only while the transported switch is on.
     */
    Spinner spinner_transportedby;
    Button aSubmit;
    Button aCancel;
    private Activity context;
    /**
     * Loaded once in onCreateView and never reassigned; it stays null when there is no incident or
     * no stored record, and the listeners check for that before writing.
     */
    UP_IR_medical medical = null;
    UP_IR_Incident aIncident;
    ConnectionState cState;
    EditText edit_attending_doctor;
    LinearLayout layoutDoctor;
    LinearLayout layoutMedicalFacility;
    LinearLayout layoutTransportedby;
    ArrayList<Employee_m> firstAidEmployeesList = null;
    EditText edit_medical_facility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Gives the light and dark colour strings used for the headings and the name used in one
        // transport option label.
        cState = util_Persist.retrieveConnectionState(context);

        Bundle extras = getArguments();
        // A missing "iid" gives 0, which skips the lookup and leaves aIncident null.
        int iId = extras.getInt("iid", 0);

        if (iId > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iId);
        }

        if (aIncident != null) {
            // The record is found by the incident's local id, not by any id of its own.
            medical = Helper_UP_IR_medical.getMedicalInfo(context, aIncident.getLocalId());
        }

        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.ir_medical_aid, container, false);

        spinner_transportedby = (Spinner) rootView.findViewById(R.id.spinner_transport);

        layoutMedicalFacility = (LinearLayout) rootView.findViewById(R.id.layout_medical_facility);
        layoutDoctor = (LinearLayout) rootView.findViewById(R.id.layout_attending_doctor);
        layoutTransportedby = (LinearLayout) rootView.findViewById(R.id.layout_transport);

        TextView title_medical_facility =  (TextView) rootView.findViewById(R.id.title_medical_facility);
        TextView title_attending_doctor =  (TextView) rootView.findViewById(R.id.title_attending_doctor);

        edit_medical_facility = (EditText) rootView.findViewById(R.id.edit_medical_facility);
        edit_attending_doctor = (EditText) rootView.findViewById(R.id.edit_attending_doctor);

        // A single rounded drawable is shared as the background of both heading layouts.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        layoutMedicalFacility.setBackground(drawable);
        layoutDoctor.setBackground(drawable);

        title_medical_facility.setTextColor(Color.parseColor(cState.getColour_dark()));
        title_attending_doctor.setTextColor(Color.parseColor(cState.getColour_dark()));

        //Medical Facility
        if ((medical != null) && (medical.getMfacilityname() != null) && !medical.getMfacilityname().equalsIgnoreCase("")) {
            // This setText runs before the TextWatcher is added further down, so filling in the
            // stored value does not trigger a save.
            edit_medical_facility.setText(medical.getMfacilityname());
        }

        // Lets the text field scroll inside a scrolling parent: the parent may not intercept
        // touches until the finger lifts. Returning false keeps the EditText's own touch handling
        // for focus and cursor.
        edit_medical_facility.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_medical_facility) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();
                    // Masking drops the pointer-index bits, so ACTION_UP is matched for any
                    // pointer.
                    switch (action & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_UP:
                            // Allow the touch request for parent scroll on touch of child view
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });

        edit_medical_facility.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every keystroke, and each non-blank value is stored at once. Clearing
                // the field is not stored, so the record keeps its last non-blank name.
                String sSurname = edit_medical_facility.getText().toString().trim();

                if (medical != null && !sSurname.equalsIgnoreCase("")) {
                    medical.setMfacilityname(edit_medical_facility.getText().toString().trim());
                    Helper_UP_IR_medical.Update(context, medical);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });


        // Attending Doctor
        if ((medical != null) && (medical.getDoctor() != null) && !medical.getDoctor().equalsIgnoreCase("")) {
            // Filled before the watcher is attached, as with the facility field, so no save
            // happens here.
            edit_attending_doctor.setText(medical.getDoctor());
        }

        // Allow scroll
        edit_attending_doctor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_attending_doctor) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_UP:
                            // Allow the touch request for parent scroll on touch of child view
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });


        // Same rule as the facility field: each non-blank change is stored immediately, and a
        // blank field leaves the stored doctor unchanged.
        edit_attending_doctor.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {

                String sSurname = edit_attending_doctor.getText().toString().trim();

                if (medical != null && !sSurname.equalsIgnoreCase("")) {
                    medical.setDoctor(edit_attending_doctor.getText().toString().trim());
                    Helper_UP_IR_medical.Update(context, medical);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        Switch answer_transported_to = (Switch)rootView.findViewById(R.id.answer_transported_to);
        // Shows on/off labels on the switch itself.
        answer_transported_to.setShowText(true);

        // Only a stored value of exactly 1 shows the switch as on.
        if (medical != null && medical.getTransported() == 1) {
            answer_transported_to.setChecked(true);
        } else {
            answer_transported_to.setChecked(false);
        }

        // Attached after the initial setChecked, so restoring the saved state does not write to
        // the record.
        answer_transported_to.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (medical == null) {
                    return;
                }
                // On stores 1, shows the transport row and rebuilds the spinner; off stores 0 and
                // hides the row, leaving the stored transport choice in the record.
                if (isChecked) {
                    medical.setTransported(1);
                    Helper_UP_IR_medical.Update(context, medical);
                    layoutTransportedby.setVisibility(View.VISIBLE);
                    setTransportedSpinner();
                } else {
                    medical.setTransported(0);
                    Helper_UP_IR_medical.Update(context, medical);
                    layoutTransportedby.setVisibility(View.GONE);
                }
            }
        });

        // Sets the row's starting visibility from the stored flag; the spinner is built only when
        // the row is shown.
        if (medical != null && medical.getTransported() > 0) {
            layoutTransportedby.setVisibility(View.VISIBLE);
            setTransportedSpinner();
        } else {
            layoutTransportedby.setVisibility(View.GONE);
        }

        aSubmit = (Button) rootView.findViewById(R.id.medical_submit);
        aCancel = (Button) rootView.findViewById(R.id.medical_close);

        // Submit and cancel do the same thing, because every edit has already been stored by the
        // listeners.
        aSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment();
            }
        });

        aCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment();
            }
        });

        return rootView;
    }


    /**
     * Builds the five transport options in a fixed order. A position in this list is the transid
     * stored in the record, so this order must match the cases in the selection listener. It needs
     * medical to be non-null, which both callers check first.
     */
    public void setTransportedSpinner() {

        ArrayList<String> transportOptions = new ArrayList<String>();
        transportOptions.add(context.getString(R.string.PX_nA));
        // The label for option 1 joins the connection state's name with a string resource; the
        // listener's case 1 builds the same text to store.
        transportOptions.add(cState.getCname() + " " + context.getString(R.string.PX_transported));
        transportOptions.add(context.getString(R.string.PX_taxi));
        transportOptions.add(context.getString(R.string.PX_ambulance));
        transportOptions.add(context.getString(R.string.PX_helicopter));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, transportOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_transportedby.setAdapter(adapter);

        if (medical.getTransported() > 0) {
            // Restores the stored choice by position, e.g. a stored transid of 3 selects the
            // ambulance option.
            spinner_transportedby.setSelection(medical.getTransid());


            switch (medical.getTransid()) {
                case 0:
                    spinner_transportedby.setSelection(0);
                    break;

                case 1:
                    spinner_transportedby.setSelection(1);
                    break;

                case 2:
                    spinner_transportedby.setSelection(2);
                    break;

                case 3:
                    spinner_transportedby.setSelection(3);
                    break;

                case 4:
                    spinner_transportedby.setSelection(4);
                    break;

            }

        }

        // A new listener is set on each rebuild and replaces the previous one.
        spinner_transportedby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each position stores its index as transid and its label as the transport text,
                // e.g. position 2 stores 2 and the taxi label, then writes the record.
                switch (position) {

                    case 0:
                        medical.setTransid(0);
                        medical.setTranssurname(context.getString(R.string.PX_nA));
                        Helper_UP_IR_medical.Update(context, medical);
                        break;

                    case 1:
                        medical.setTransid(1);
                        medical.setTranssurname(cState.getCname() + " " + context.getString(R.string.PX_transported));
                        Helper_UP_IR_medical.Update(context, medical);
                        break;

                    case 2:
                        medical.setTransid(2);
                        medical.setTranssurname(context.getString(R.string.PX_taxi));
                        Helper_UP_IR_medical.Update(context, medical);
                        break;

                    case 3:
                        medical.setTransid(3);
                        medical.setTranssurname(context.getString(R.string.PX_ambulance));
                        Helper_UP_IR_medical.Update(context, medical);
                        break;

                    case 4:
                        medical.setTransid(4);
                        medical.setTranssurname(context.getString(R.string.PX_helicopter));
                        Helper_UP_IR_medical.Update(context, medical);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Opens IncidentDetails for the same incident by passing its local id as "iid". With no
     * incident loaded, getLocalId throws; the exception is caught and printed, and the screen
     * stays put.
     */
    public void switchFragment() {
        try {
            FragmentTransaction t = getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("iid", aIncident.getLocalId());

            Fragment mFrag = new IncidentDetails();
            mFrag.setArguments(bundle);
            // Replaces rather than adds, and the transaction is not put on the back stack, so Back
            // does not return here.
            t.replace(R.id.content_frame, mFrag);
            t.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
