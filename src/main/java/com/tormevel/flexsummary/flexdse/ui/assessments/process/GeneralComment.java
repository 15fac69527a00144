/*
 * Shows one multi-line box for an assessment's general comments and keeps the stored assessment in
 * step with it. onCreateView loads the assessment named by the "aid" argument, fills the box, sets
 * the screen title through the host, and tints the header from the saved ConnectionState colours.
 * Each edit trims the text into the shared aAssessment, hands it to the host through
 * doUpdateAssessment and starts a SaveItem task to persist it. onAttach binds both host callbacks,
 * and the fragment lifecycle runs it before onCreateView.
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
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {
    doUpdateAssessment aCallback;
    /**
     * Stays null when "aid" is 0 or less or no assessment is found; the text watcher then ignores
     * edits.
     */
    UP_DSE_Assessment aAssessment;
    updateTitle tCallback;
    /**
     * The host activity, captured in onCreateView and handed to each SaveItem.
     */
    private Activity context;

    public GeneralComment() {
    }


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        this.context = getActivity();
        ConnectionState cState = util_Persist.retrieveConnectionState(context);
        Bundle args = getArguments();
        // A missing "aid" yields 0, which skips the load below. The arguments bundle itself is
        // dereferenced, so the fragment must be created with one.
        int aid = args.getInt("aid", 0);
        if (aid > 0) {
            this.aAssessment = Helper__UP_DSE_Assessment.getAssessment(context, aid);
        }
        // tCallback was bound in onAttach, which the framework runs before this method.
        tCallback.doTitle(getString(R.string.PX_general_comments));
        View rootview = inflater.inflate(R.layout.assessment_comment, container, false);
        final EditText comments = (EditText) rootview.findViewById(R.id.form_audit_comment);
        if (this.aAssessment != null) {
            try {
                // An empty comment leaves the box blank. A null one makes equalsIgnoreCase throw,
                // and the catch absorbs it with the same result.
                if (!this.aAssessment.getComments().equalsIgnoreCase("")) {
                    comments.setText(this.aAssessment.getComments());
                }
            } catch (Exception e) {

            }
        }
        // Added after setText, so filling the box from the stored comment does not start a save.
        comments.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (aAssessment == null) {
                    return;
                }
                // The text is trimmed, so typing "  note " stores "note" while the box keeps the
                // spaces.
                String sComment = comments.getText().toString().trim();
                aAssessment.setComments(sComment);
                aCallback.updateAssessment(aAssessment);
                // A new task starts on every change. execute() queues them on AsyncTask's serial
                // executor, and each holds the same assessment object, so a task saves whatever
                // text that object holds when the task runs.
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

        // Lets the box scroll its own text inside a scrolling parent. The parent is told not to
        // intercept while the box is touched and is released on ACTION_UP. Returning false leaves
        // normal EditText handling in place.
        comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_audit_comment) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer-index bits of the action code before it is
                    // compared with ACTION_UP.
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

        LinearLayout header_comment = (LinearLayout) rootview.findViewById(R.id.header_comment);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not in a
        // form it accepts.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        header_comment.setBackground(shape);
        TextView commenttitle = (TextView) rootview.findViewById(R.id.header_commentitle);
        commenttitle.setTextColor(Color.parseColor(cState.getColour_dark()));
        return rootview;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts happen here, before onCreateView. That is why the view code and the text
        // watcher use tCallback and aCallback without null checks.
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
     * Persists one assessment through Helper__UP_DSE_Assessment.Update off the main thread. The
     * result is fixed at "SUCCESS", and onPostExecute adds nothing to the base call.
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
     * The host sets the visible screen title; this is called once from each onCreateView.
     */
    public interface updateTitle {
        void doTitle(String sTitle);
    }


    /**
     * Receives the edited in-memory assessment after each change, before its background save has
     * run.
     */
    public interface doUpdateAssessment {
        void updateAssessment(UP_DSE_Assessment aAssessment);
    }
}
