/*
 * Shows and edits the other party's vehicle details for one incident. onCreateView reads the
 * incident id from the "iid" argument, loads the incident and then its vehicle-info record, and
 * copies the stored driver, registration, make, model, other-information and insurance values into
 * six text fields. Each field's text watcher writes its non-empty trimmed value back into that one
 * shared record and starts a SaveItem task to persist it, so changes are stored while they are
 * typed. Submit saves once more and Cancel does not, but both hand off to VehicleImpact through
 * switchFragment with the same incident's local id.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Vehicl_info;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_vehicleinfo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class OtherVehicleDetails extends BaseFragment {
    EditText   driver, otherReg, otherMake, otherModel, otherInsurance,otherOtherInformation;
    /**
     * The single record that every field edits. It stays null when no incident or no vehicle info
     * is found; the fields can then still be typed into, but nothing is saved.
     */
    UP_IR_vehicleinfo carinfo = null;
    Button     aSubmit, aCancel;
    UP_IR_Incident aIncident;
    TextView   title;
    LinearLayout layoutTitle;

    private Activity context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once here and reused by the listeners and SaveItem tasks created later in this
        // method.
        context = getActivity();
        // Supplies the light and dark colour strings used for the title bar below.
        ConnectionState      cState = util_Persist.retrieveConnectionState(context);


        Bundle i = getArguments();
        // A missing or non-positive id skips the lookup and leaves aIncident null.
        int id = i.getInt("iid", 0);
        if (id > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, id);
        }
        if ( aIncident != null ) {
            // Looked up only through an existing incident's local id, so carinfo is null whenever
            // aIncident is.
            carinfo = Helper_UP_IR_Vehicl_info.getInfoForIncident(context,aIncident.getLocalId());
        }

        View view = inflater.inflate(R.layout.ir_other_vehicle_details, container, false);
        driver      = (EditText) view.findViewById(R.id.edit_driver) ;
        otherReg    = (EditText) view.findViewById(R.id.edit_reg) ;
        otherMake   = (EditText) view.findViewById(R.id.edit_make) ;
        otherModel  = (EditText) view.findViewById(R.id.edit_model) ;
        otherOtherInformation = (EditText) view.findViewById(R.id.edit_other_info) ;
        otherInsurance = (EditText) view.findViewById(R.id.edit_insurance) ;
        aSubmit     = (Button) view.findViewById(R.id.car_submit);
        aCancel     = (Button) view.findViewById(R.id.car_close) ;
        title       = (TextView) view.findViewById(R.id.title_other_vehicle);
        layoutTitle = (LinearLayout) view.findViewById(R.id.layout_drivers_vehicle);


        //  *** Title layout with rounded corners
        GradientDrawable gdTitle = new GradientDrawable();
        // GradientDrawable radii are in pixels, so the same value looks less rounded on denser
        // screens.
        gdTitle.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException when the stored string is not a
        // recognised colour, which would stop the view from being created.
        gdTitle.setColor( Color.parseColor(cState.getColour_light()));
        layoutTitle.setBackground(gdTitle);

        title.setTextColor( Color.parseColor(cState.getColour_dark()));

        // The stored text is restored before the text watcher is attached, so loading a value does
        // not itself start a save. A null or empty stored value leaves the field blank.
        if ( carinfo != null && carinfo.getOthername() != null && !carinfo.getOthername().equalsIgnoreCase("")) {
            driver.setText(carinfo.getOthername());
        }

        // Keep the parent from intercepting touches while the field is being scrolled
        driver.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.edit_driver) {
                    // From the first touch the parent stops taking move events, so dragging inside
                    // a multi-line field scrolls the field rather than the surrounding page.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking strips the pointer-index bits, so ACTION_UP matches whatever pointer
                    // data the event carries.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger hands scrolling back to the parent; every other
                            // action keeps the lock in place.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText itself, so focus, cursor
                // placement and selection still work.
                return false;
            }
        });
        driver.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs after every change, so typing "AB1" starts three saves, one per character.
                // Blank or whitespace-only text is skipped, which means clearing the field leaves
                // the last stored name in place.
                if (carinfo != null && !driver.getText().toString().trim().equalsIgnoreCase("")) {
                    carinfo.setOthername(driver.getText().toString().trim());
                    // Every task holds the same carinfo object, so a task still waiting to run
                    // writes whatever the record contains when it runs, including later edits from
                    // other fields.
                    SaveItem doIT = (SaveItem) new SaveItem(context,carinfo).execute();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Same restore-before-watch order as the driver field, here for the registration.
        if ( carinfo != null && carinfo.getOtherreg() != null && !carinfo.getOtherreg().equalsIgnoreCase("")) {
            otherReg.setText(carinfo.getOtherreg());
        }
        // Same scroll handling as the driver field, keyed to this field's id.
        otherReg.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.edit_reg) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        otherReg.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Same rule as the driver watcher: only non-blank trimmed text updates the
                // registration and starts a save.
                if ( carinfo != null && !otherReg.getText().toString().trim().equalsIgnoreCase("") ) {
                    carinfo.setOtherreg(otherReg.getText().toString().trim());
                    SaveItem doIT = (SaveItem) new SaveItem(context,carinfo).execute();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        if ( carinfo != null && carinfo.getOthermodel() != null && !carinfo.getOthermodel().equalsIgnoreCase("")) {
            otherModel.setText(carinfo.getOthermodel());
        }
        // The model, make, other-information and insurance fields below repeat the same restore,
        // scroll and save pattern, each writing its own setter on the shared record.
        otherModel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.edit_model) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        otherModel.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if ( carinfo != null && !otherModel.getText().toString().trim().equalsIgnoreCase("") ) {
                    carinfo.setOthermodel(otherModel.getText().toString().trim());
                    SaveItem doIT = (SaveItem) new SaveItem(context,carinfo).execute();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        if ( carinfo != null && carinfo.getOthermake() != null && !carinfo.getOthermake().equalsIgnoreCase("")) {
            otherMake.setText(carinfo.getOthermake());
        }
        otherMake.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.edit_make) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        otherMake.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if ( carinfo != null && !otherMake.getText().toString().trim().equalsIgnoreCase("") ) {
                    carinfo.setOthermake(otherMake.getText().toString().trim());
                    SaveItem doIT = (SaveItem) new SaveItem(context,carinfo).execute();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        if ( carinfo != null && carinfo.getOtherdetails() != null && !carinfo.getOtherdetails().equalsIgnoreCase("")) {
            otherOtherInformation.setText(carinfo.getOtherdetails());
        }
        otherOtherInformation.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.edit_other_info) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        otherOtherInformation.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if ( carinfo != null && !otherOtherInformation.getText().toString().trim().equalsIgnoreCase("") ) {
                    carinfo.setOtherdetails(otherOtherInformation.getText().toString().trim());
                    SaveItem doIT = (SaveItem) new SaveItem(context,carinfo).execute();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        if (carinfo != null && carinfo.getOtherinsurance() != null && !carinfo.getOtherinsurance().equalsIgnoreCase("")) {
            otherInsurance.setText(carinfo.getOtherinsurance());
        }
        otherInsurance.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() ==R.id.edit_insurance) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        otherInsurance.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if ( carinfo != null && !otherInsurance.getText().toString().trim().equalsIgnoreCase("") ) {
                    carinfo.setOtherinsurance(otherInsurance.getText().toString().trim());
                    SaveItem doIT = (SaveItem) new SaveItem(context,carinfo).execute();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Submit and Cancel both leave this screen; they differ only in the extra save.
        aSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The watchers have already stored every non-blank edit; this writes the record
                // once more as it stands and is skipped when there is no record.
                if ( carinfo != null ) {
                    SaveItem doIT = (SaveItem) new  SaveItem(context,carinfo).execute();
                }
                // Navigation does not wait for the save to finish; the task keeps its own context
                // and record references.
                switchFragment();
            }
        });

        aCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is rolled back, because non-blank edits were already saved while typing.
                switchFragment();
            }
        });

        return view;
    }

    /**
     * Replaces whatever is in content_frame with a VehicleImpact fragment whose "iid" argument is
     * this incident's local id. If no incident was loaded, getLocalId throws inside the try, the
     * trace is printed and the current screen stays.
     */
    public void switchFragment() {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("iid", aIncident.getLocalId());
            Fragment fragment = new VehicleImpact();
            fragment.setArguments(bundle);
            transaction.replace(R.id.content_frame, fragment);
            // commit schedules the replacement on the main thread rather than performing it
            // immediately.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Persists one vehicle-info record through Helper_UP_IR_Vehicl_info.Update on a background
     * thread. Tasks started with execute() run one at a time on AsyncTask's shared serial
     * executor, so the saves apply in the order they were started.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context     context;
        UP_IR_vehicleinfo item;

        SaveItem(Context c, UP_IR_vehicleinfo i) {
            context = c;
            item    = i;
        }
        @Override
        public String doInBackground(Void... params) {
            Helper_UP_IR_Vehicl_info.Update(context,item);
            // The returned string is fixed, and onPostExecute only calls the superclass.
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
