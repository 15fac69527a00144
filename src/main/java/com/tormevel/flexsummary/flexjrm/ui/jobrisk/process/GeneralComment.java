/*
 * Lets the user edit the general comment of an in-progress job risk audit and saves each change as
 * it is typed. onCreateView loads the audit by the "aid" argument, fills the text box, and shows
 * the introduction of the section named "Comments" when it has one. Every edit is trimmed, written
 * into the shared audit object, and handed to the host through doUpdateAudit. A new SaveItem task
 * then stores the audit off the UI thread. The host must implement both callback interfaces, which
 * onAttach checks before onCreateView uses them.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {
    /**
     * Stays null when aid is 0 or less or no audit is found, and edits are then neither kept nor
     * saved.
     */
    UP_JRM_job_risk audit;
    updateTitle titleCallback;
    doUpdateAudit auditCallback;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);

        int aid = getArguments().getInt("aid", 0);

        if(aid > 0) {
            audit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
        }

        // This is a default title from resources, replaced below by the section name when a
        // "Comments" section exists.
        titleCallback.doTitle(getActivity().getResources().getString(R.string.PX_general_comments));

        View v = inflator.inflate(R.layout.jrm_comment, container, false);

        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_introduction);
        final TextView tvIntro = (TextView) v.findViewById(R.id.vtitle);

        JRM_MainSections mainSection = HelperJRM_MainSections.getByName(context, "Comments");

        if(mainSection != null){
            titleCallback.doTitle(mainSection.getName()+"");
            // An introduction that is null or empty hides the whole introduction area.
            if(mainSection.getIntroduction() != null && !mainSection.getIntroduction().equalsIgnoreCase("")) {
                layout.setVisibility(View.VISIBLE);
                tvIntro.setText(mainSection.getIntroduction()+"");
                // Lets a long introduction scroll inside its own text view.
                tvIntro.setMovementMethod(new ScrollingMovementMethod());
            } else {
                layout.setVisibility(View.GONE);
            }

        }

        final EditText comments = (EditText) v.findViewById(R.id.form_audit_comment);

        if (audit != null) {
            // If getComments returns null, calling equalsIgnoreCase on it throws, and the empty
            // catch leaves the box blank instead of failing the view.
            try {
                if (!audit.getComments().equalsIgnoreCase("")) {
                    comments.setText(audit.getComments());
                }
            } catch (Exception e) {
            }
        }

        // The watcher is added after the initial setText, so filling the box from the stored audit
        // does not trigger a save.
        comments.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                // The stored text drops leading and trailing spaces, e.g. "  ok " is saved as
                // "ok", while the box still shows what was typed.
                String tempstring = comments.getText().toString().trim();

                if (audit != null) {
                    audit.setComments(tempstring);
                    // The host receives the same object that is then saved, so both hold the
                    // updated comment.
                    auditCallback.updateAudit(audit);

                    SaveItem task = new SaveItem(context, audit);
                    // One task is started per change, so a typed word of five letters starts five
                    // saves of the whole audit.
                    task.execute();
                }
            }

        });

        comments.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_audit_comment) {
                    // While a finger is on the comment box, the parent is asked not to take over
                    // the gesture, so the box can scroll its own text.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking removes the pointer index bits before the action is compared with
                    // ACTION_UP, which releases the lock.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so cursor
                // placement and scrolling still work.
                return false;
            }
        });

        LinearLayout rlGeneralH = (LinearLayout) v.findViewById(R.id.header_comment);
        GradientDrawable gDH = new GradientDrawable();
        gDH.setCornerRadius(12);
        // Header colours come from the stored connection state. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        gDH.setColor(Color.parseColor(connectionState.getColour_light()));
        rlGeneralH.setBackground(gDH);

        TextView commentsTitle = (TextView) v.findViewById(R.id.header_commentitle);
        commentsTitle.setTextColor(Color.parseColor(connectionState.getColour_dark()));

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        try {
            titleCallback = (updateTitle) activity;
            // Both casts share one catch, so a host missing either interface fails the attach.
            auditCallback = (doUpdateAudit) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface updateTitle{
        void doTitle(String title);
    }

    /**
     * Lets the host keep its own view of the audit current after each edit.
     */
    public interface doUpdateAudit{
        void updateAudit(UP_JRM_job_risk auditItem);
    }

    /**
     * Saves one audit object through Helper_UP_JRM_JobRisk.Update on a background thread. An
     * AsyncTask instance can be executed only once, hence a new task per edit.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_JRM_job_risk item;

        SaveItem(Context context, UP_JRM_job_risk item){
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... arg0) {

            Helper_UP_JRM_JobRisk.Update(context, item);

            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }
}
