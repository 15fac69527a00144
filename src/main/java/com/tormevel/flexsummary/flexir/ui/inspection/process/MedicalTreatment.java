/*
 * Edits the free-text medical treatment in one incident's medical record and sets the host
 * activity's title from a section record. onAttach requires the host activity to implement
 * updateTitle and keeps it. onCreateView then loads the incident named by "iid", loads or creates
 * its medical record, sets the title from "section_name" and fills the text field. Every text
 * change is copied into the record and stored by a SaveItem background task.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medical;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class MedicalTreatment extends BaseFragment {


    /**
     * Set in onAttach, which runs before onCreateView, so the doTitle calls there have a target.
     */
    updateTitle tCallback;

    private Activity context;

    UP_IR_medical medical;
    UP_IR_Incident aIncident;

    /**
     * Holds the id of the section record, not its name.
     */
    int sectionName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        context = getActivity();

        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        Bundle extras = getArguments();
        int iId = extras.getInt("iid", 0);

        sectionName = extras.getInt("section_name", 0);

        if (iId > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iId);
        }

        if (aIncident != null) {
            medical = Helper_UP_IR_medical.getMedicalInfo(context, aIncident.getLocalId());
            // No record yet: Save inserts an empty one and returns its row id, which becomes the
            // local id. The incident id is set afterwards, and Update stores both.
            if (medical == null) {

                medical = new UP_IR_medical();
                long id = Helper_UP_IR_medical.Save(context, medical);
                // The row id from Save is a long and is narrowed to int here.
                medical.setLocalId((int) id);
                medical.setIncidentid(aIncident.getLocalId());
                Helper_UP_IR_medical.Update(context, medical);
            }

        }

        // Cleared first, so a missing section leaves a blank title instead of an earlier screen's
        // title.
        tCallback.doTitle("");
        IR_Section irSection = Helper_IR_Section.getId(context, sectionName);

        if (irSection != null) {
            tCallback.doTitle(irSection.getName());
        }

        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.ir_medical_treatment, container, false);

        final EditText description = (EditText) rootView.findViewById(R.id.form_treatment);

        if (medical != null) {
            // A null treatment makes equalsIgnoreCase throw; the exception is swallowed and the
            // field stays empty.
            try {
                if (!medical.getMedicaltreatment().equalsIgnoreCase("")) {
                    // Filled before the watcher is added, so this does not trigger a save.
                    description.setText(medical.getMedicaltreatment());
                }
            } catch (Exception e) {

            }

        }

        description.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Only a missing record stops the save. Blank text is stored too, so clearing the
                // field clears the stored treatment.
                if (medical == null) {
                    return;
                }

                String sDescription = description.getText().toString().trim();

                medical.setMedicaltreatment(sDescription);

                // A new task starts for every change, and each one writes the shared medical
                // object as it is when the task runs, so a later task carries the latest text.
                SaveItem aSave = new SaveItem(context, medical);
                aSave.execute();
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        description.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_treatment) {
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

        LinearLayout treatmentHeading = (LinearLayout) rootView.findViewById(R.id.header_treatment);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(Color.parseColor(cState.getColour_light()));
        treatmentHeading.setBackground(drawable);

        TextView treat_heading = (TextView) rootView.findViewById(R.id.header_treatment_title);
        treat_heading.setTextColor(Color.parseColor(cState.getColour_dark()));

        return rootView;
    }

    /**
     * Runs Helper_UP_IR_medical.Update off the main thread; the "SUCCESS" result is not used after
     * the task finishes.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        Context context;
        UP_IR_medical item;

        SaveItem(Context context, UP_IR_medical item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {

            Helper_UP_IR_medical.Update(context, item);

            return "SUCCESS";
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement updateTitle fails here, with a message naming the
            // activity.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    public interface updateTitle {
        void doTitle(String title);
    }


}
