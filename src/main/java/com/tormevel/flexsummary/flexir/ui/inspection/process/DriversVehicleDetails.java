/*
 * Shows and edits the vehicle details of one incident: registration, make, model and other
 * information. onCreateView loads the incident named by the "iid" argument and fetches its vehicle
 * record, creating and saving an empty one if none exists. It fills the four fields from that
 * record and adds a watcher to each one. Each watcher copies non-blank trimmed text into the
 * shared carinfo object and writes it back on a background SaveItem task. Submit saves once more
 * and then opens VehicleImpact for the same incident, as Cancel also does, and the header is
 * coloured from the stored connection state.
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

public class DriversVehicleDetails extends BaseFragment {

    UP_IR_Incident aIncident;
    private Activity context;
    EditText myReg, myMake, myModel, myOtherInformation;
    Button aSubmit;
    Button aCancel;
    doUpdateIncident aCallback;
    /**
     * Stays null when no incident was loaded, which turns off both prefilling and saving. Every
     * watcher and every SaveItem works on this same object, so a save writes whatever values it
     * holds when the task runs.
     */
    UP_IR_vehicleinfo carinfo = null;
    LinearLayout layoutTitle;
    TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        // getArguments() must not be null here. A missing "iid" gives 0, so no incident is loaded
        // and the screen opens with empty fields that never save.
        int id = this.getArguments().getInt("iid", 0);
        if (id > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, id);
        }
        if (aIncident != null) {
            carinfo = Helper_UP_IR_Vehicl_info.getInfoForIncident(context, aIncident.getLocalId());
            // A new record is linked by the incident's local id and saved at once, before any
            // field is edited. Later edits only ever call Update.
            if (carinfo == null) {
                carinfo = new UP_IR_vehicleinfo();
                carinfo.setIncidentid(aIncident.getLocalId());
                Helper_UP_IR_Vehicl_info.Save(context, carinfo);
            }
        }

        View myView = inflater.inflate(R.layout.ir_drivers_vehicle_details_new, parent, false);
        myReg = (EditText) myView.findViewById(R.id.edit_reg);
        myMake = (EditText) myView.findViewById(R.id.edit_make);
        myModel = (EditText) myView.findViewById(R.id.edit_model);
        myOtherInformation = (EditText) myView.findViewById(R.id.edit_other_info);

        aSubmit = (Button) myView.findViewById(R.id.car_submit);
        aCancel = (Button) myView.findViewById(R.id.car_close);
        title = (TextView) myView.findViewById(R.id.title_drivers_vehicle);

        layoutTitle = (LinearLayout) myView.findViewById(R.id.layout_drivers_vehicle);
        GradientDrawable sdSelected = new GradientDrawable();
        sdSelected.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed, and that would fail the whole view creation.
        sdSelected.setColor(Color.parseColor(cState.getColour_light()));
        layoutTitle.setBackground(sdSelected);
        title.setTextColor(Color.parseColor(cState.getColour_dark()));

        // The stored value is set before the watcher is added below. This order keeps prefilling
        // from starting a save; a watcher added first would fire on this setText.
        if (carinfo != null && carinfo.getMyreg() != null && !carinfo.getMyreg().equalsIgnoreCase("")) {
            myReg.setText(carinfo.getMyreg());
        }
        // While a finger is on the field, the parent is asked not to intercept the touch, so the
        // field can scroll its own text instead of the enclosing container. Returning false still
        // lets the EditText handle the event for focus and the cursor.
        myReg.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_reg) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits from the action, so the comparison
                    // with ACTION_UP works for multi-touch events too.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        myReg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text is never saved, so clearing a field keeps the last
                // non-blank value. For example, deleting "AB12" one character at a time saves
                // "AB1", "AB" and "A", then stops at empty and leaves "A" stored.
                if (carinfo != null && !myReg.getText().toString().trim().equalsIgnoreCase("")) {
                    carinfo.setMyreg(myReg.getText().toString().trim());
                    // Each keystroke starts its own task. Tasks started with execute() run one
                    // after another on AsyncTask's default serial executor.
                    SaveItem mySaveItem = (SaveItem) new SaveItem(context, carinfo).execute();
                }
            }
        });
        // Same order as the registration field: prefill first, then attach the touch listener and
        // the watcher.
        if (carinfo != null && carinfo.getMymodel() != null && !carinfo.getMymodel().equalsIgnoreCase("")) {
            myModel.setText(carinfo.getMymodel());
        }
        myModel.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_model) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        myModel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same blank-text rule as registration; only the model value is changed on the
                // shared object before the save.
                if (carinfo != null && !myModel.getText().toString().trim().equalsIgnoreCase("")) {
                    carinfo.setMymodel(myModel.getText().toString().trim());
                    SaveItem mySaveItem = (SaveItem) new SaveItem(context, carinfo).execute();
                }
            }
        });
        if (carinfo != null && carinfo.getMymake() != null && !carinfo.getMymake().equalsIgnoreCase("")) {
            myMake.setText(carinfo.getMymake());
        }
        myMake.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_make) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        myMake.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Make follows the same rule: trimmed, non-blank text only.
                if (carinfo != null && !myMake.getText().toString().trim().equalsIgnoreCase("")) {
                    carinfo.setMymake(myMake.getText().toString().trim());
                    SaveItem mySaveItem = (SaveItem) new SaveItem(context, carinfo).execute();
                }
            }
        });
        if (carinfo != null && carinfo.getMyinfo() != null && !carinfo.getMyinfo().equalsIgnoreCase("")) {
            myOtherInformation.setText(carinfo.getMyinfo());
        }
        myOtherInformation.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.edit_other_info) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        // Let the parent scroll again once the touch ends

                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        myOtherInformation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Other information is trimmed as well, so leading and trailing spaces are not
                // kept.
                if (carinfo != null && !myOtherInformation.getText().toString().trim().equalsIgnoreCase("")) {
                    carinfo.setMyinfo(myOtherInformation.getText().toString().trim());
                    SaveItem mySaveItem = (SaveItem) new SaveItem(context, carinfo).execute();
                }
            }
        });
        // The final save is only queued; switchFragment runs at once without waiting for it, and
        // the task finishes in the background.
        aSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (carinfo != null) {
                    SaveItem mySaveItem = (SaveItem) new SaveItem(context, carinfo).execute();
                }
                switchFragment();
            }
        });
        aCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No extra save is made here, but edits already written by the watchers stay
                // stored.
                switchFragment();
            }
        });
        return myView;

    }

    public interface doUpdateIncident {
        public void updateIncident(UP_IR_Incident aIncident);
    }

    /**
     * Passes the same incident id to VehicleImpact. If aIncident is null, or the fragment manager
     * is not available, the exception is caught and printed, and the screen stays where it is.
     */
    public void switchFragment() {

        try {
            Fragment newFragment = null;

            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            Bundle mBundle = new Bundle();

            newFragment = new VehicleImpact();
            mBundle.putInt("iid", aIncident.getLocalId());
            newFragment.setArguments(mBundle);

            // The current fragment in content_frame is replaced. Because nothing is added to the
            // back stack, Back does not return to this screen.
            transaction.replace(R.id.content_frame, newFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //SAVE AS YOU GO
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_IR_vehicleinfo item;

        /**
         * Keeps a reference to the caller's record, not a snapshot, so later edits made before
         * doInBackground runs are included in the save.
         */
        SaveItem(Context context, UP_IR_vehicleinfo item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... arg0) {
            // Runs off the UI thread. The "SUCCESS" result is passed to onPostExecute, which does
            // nothing with it beyond the superclass call.
            Helper_UP_IR_Vehicl_info.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }
}
