/*
 * Edits an assessment's general details: workstation, job title, supervisor, key tasks and which
 * hand is used. onCreateView loads the assessment named by the "aid" argument and sets the title.
 * If no assessment is found, it returns the bare layout with no values or listeners. Otherwise
 * each text box is filled from the stored value and then watched; every change writes the trimmed
 * text into the shared aAssessment, passes it to the host through doUpdateAssessment and starts a
 * SaveItem task. The hand choice is stored as the code "10" for left or "20" for right, and every
 * section header is tinted from the saved ConnectionState colours.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.process;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import info.hoang8f.android.segmented.SegmentedGroup;

public class GeneralInformation extends BaseFragment {
    doUpdateAssessment aCallback;
    /**
     * Shared by every listener below. It is null only when loading fails, and in that case no
     * listener is attached.
     */
    UP_DSE_Assessment aAssessment;
    updateTitle tCallback;
    /**
     * The host activity, captured in onCreateView and handed to each SaveItem.
     */
    private Activity context;

    public GeneralInformation() {
    }


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        this.context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        // A missing "aid" gives 0, which skips the load and ends in the early return below. The
        // arguments bundle itself must exist, since it is dereferenced.
        int aid = args.getInt("aid", 0);
        if (aid > 0) {
            this.aAssessment = Helper__UP_DSE_Assessment.getAssessment(context, aid);
        }
        // The title is set even when the assessment is missing.
        tCallback.doTitle(getString(R.string.PX_general_information));
        View rootview = inflater.inflate(R.layout.assessment_general_details_dse, container, false);

        // Returning here is what lets every listener below dereference aAssessment without a null
        // check.
        if (this.aAssessment == null) {
            return rootview;
        }

        final EditText workstation = (EditText) rootview.findViewById(R.id.form_workstation);
        if (this.aAssessment != null) {
            try {
                // Null or empty keeps the box blank: a null value throws in equalsIgnoreCase and
                // the catch absorbs it.
                if (!this.aAssessment.getWorkstation().equalsIgnoreCase("")) {
                    workstation.setText(this.aAssessment.getWorkstation());
                }
            } catch (Exception e) {

            }
        }
        // Attached after setText, so filling the box does not trigger a save. The same order holds
        // for the other three text boxes.
        workstation.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before storing: "  Desk 4 " is saved as "Desk 4", while the box keeps
                // what was typed.
                String sComment = workstation.getText().toString().trim();
                aAssessment.setWorkstation(sComment);
                aCallback.updateAssessment(aAssessment);
                // One task per change. execute() runs them one at a time on AsyncTask's serial
                // executor, and each saves the shared object as it is when the task runs.
                SaveItem sTask = (SaveItem) new SaveItem(context, aAssessment).execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });


        final EditText jobTitle = (EditText) rootview.findViewById(R.id.form_jobTitle);
        if (this.aAssessment != null) {
            try {
                // Same fill rule as the workstation box: null or empty leaves the box blank.
                if (!this.aAssessment.getJobTitle().equalsIgnoreCase("")) {
                    jobTitle.setText(this.aAssessment.getJobTitle());
                }
            } catch (Exception e) {

            }
        }
        jobTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String sComment = jobTitle.getText().toString().trim();
                // Each watcher changes only its own field, but the whole assessment is passed to
                // the host and saved.
                aAssessment.setJobTitle(sComment);
                aCallback.updateAssessment(aAssessment);
                SaveItem sTask = (SaveItem) new SaveItem(context, aAssessment).execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        final EditText supervisor = (EditText) rootview.findViewById(R.id.form_supervisor);
        if (this.aAssessment != null) {
            try {
                if (!this.aAssessment.getSupervisor().equalsIgnoreCase("")) {
                    supervisor.setText(this.aAssessment.getSupervisor());
                }
            } catch (Exception e) {
            }
        }
        supervisor.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String sComment = supervisor.getText().toString().trim();
                aAssessment.setSupervisor(sComment);
                aCallback.updateAssessment(aAssessment);
                SaveItem sTask = (SaveItem) new SaveItem(context, aAssessment).execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        final EditText keytasks = (EditText) rootview.findViewById(R.id.form_keytasks);
        if (this.aAssessment != null) {
            try {
                if (!this.aAssessment.getKeytasks().equalsIgnoreCase("")) {
                    keytasks.setText(this.aAssessment.getKeytasks());
                }
            } catch (Exception e) {

            }
        }
        keytasks.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                String sComment = keytasks.getText().toString().trim();
                aAssessment.setKeytasks(sComment);
                aCallback.updateAssessment(aAssessment);
                SaveItem sTask = (SaveItem) new SaveItem(context, aAssessment).execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Only the key tasks box gets this handler. It stops the scrolling parent from taking
        // touch events while the box is touched and gives them back on ACTION_UP, so the box can
        // scroll its own text. Returning false keeps normal EditText handling.
        keytasks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_keytasks) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Let the parent intercept touch events again.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        SegmentedGroup hand = (SegmentedGroup) rootview.findViewById(R.id.form_hand);
        RadioButton left = (RadioButton) rootview.findViewById(R.id.left_hand);
        RadioButton right = (RadioButton) rootview.findViewById(R.id.right_hand);
        // This listener is attached before the saved choice is restored below, so the setChecked
        // calls there fire it too. Opening the screen with a saved hand therefore stores that code
        // again, notifies the host and starts a SaveItem.
        hand.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Left maps to "10" and right to "20". Any other id leaves the hand unchanged
                    // but still notifies the host and saves.
                    case R.id.left_hand:
                        aAssessment.setHand("10");
                        break;
                    case R.id.right_hand:
                        aAssessment.setHand("20");
                        break;
                }
                aCallback.updateAssessment(aAssessment);
                SaveItem sTask = (SaveItem) new SaveItem(context, aAssessment).execute();

            }
        });

        // Only a case-insensitive "10" selects left; any other non-empty code, such as "20",
        // selects right. Null or empty leaves both buttons unchecked.
        if (this.aAssessment.getHand() != null && !this.aAssessment.getHand().equalsIgnoreCase("")) {
            if (this.aAssessment.getHand().equalsIgnoreCase("10")) {
                left.setChecked(true);
                right.setChecked(false);
            } else {
                right.setChecked(true);
                left.setChecked(false);
            }
        }


        LinearLayout header_hand = (LinearLayout) rootview.findViewById(R.id.header_hand);
        LinearLayout header_keytask = (LinearLayout) rootview.findViewById(R.id.header_keytask);
        LinearLayout header_workstation = (LinearLayout) rootview.findViewById(R.id.header_workstation);
        LinearLayout header_jobTitle = (LinearLayout) rootview.findViewById(R.id.header_jobTitle);
        LinearLayout header_supervisorTitle = (LinearLayout) rootview.findViewById(R.id.header_supervisorTitle);

        // One drawable instance is set on all five headers below, so they share its state.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored light colour string is
        // not in a form it accepts.
        shape.setColor(Color.parseColor(cState.getColour_light()));

        header_hand.setBackground(shape);
        header_keytask.setBackground(shape);
        header_workstation.setBackground(shape);
        header_jobTitle.setBackground(shape);
        header_supervisorTitle.setBackground(shape);

        TextView handtitle = (TextView) rootview.findViewById(R.id.header_handtitle);
        TextView keytasktitle = (TextView) rootview.findViewById(R.id.header_keytasktitle);
        TextView workstationtitle = (TextView) rootview.findViewById(R.id.header_workstationtitle);
        TextView supervisorTitle = (TextView) rootview.findViewById(R.id.header_supervisor);
        // Header label for the job title, separate from the jobTitle EditText above.
        TextView jobTitle2 = (TextView) rootview.findViewById(R.id.header_jobtitle);

        handtitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        keytasktitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        workstationtitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        supervisorTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        jobTitle2.setTextColor(Color.parseColor(cState.getColour_dark()));
        return rootview;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts run before onCreateView, so the listeners there use tCallback and aCallback
        // without null checks.
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateAssessment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    /**
     * Persists the given assessment through Helper__UP_DSE_Assessment.Update off the main thread.
     * The result is fixed at "SUCCESS", and onPostExecute adds nothing to the base call.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_DSE_Assessment item;

        SaveItem(Context context, UP_DSE_Assessment item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            Helper__UP_DSE_Assessment.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    /**
     * The host sets the visible screen title; this is called once per onCreateView, even when no
     * assessment loads.
     */
    public interface updateTitle {
        void doTitle(String sTitle);
    }


    /**
     * Receives the in-memory assessment after every field or hand change, before its background
     * save runs.
     */
    public interface doUpdateAssessment {
        void updateAssessment(UP_DSE_Assessment aAssessment);
    }


}
