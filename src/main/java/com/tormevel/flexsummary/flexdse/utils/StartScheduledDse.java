/*
 * Prepares a new scheduled DSE assessment in the background, then opens it. onPreExecute shows a
 * non-cancelable progress dialog. doInBackground creates one blank answer per question in each
 * included section, removes excluded sections, and returns "SUCCESS" or "FAILED". onPostExecute
 * hides the dialog and, on success, marks the master assessment started, saves a start event,
 * sends a sync broadcast and launches AssessmentMain. On failure it shows a toast, and the caller
 * is finished in either case when close is set.
 */
package com.tormevel.flexsummary.flexdse.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexdse.ui.assessments.AssessmentMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEAssessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

public class StartScheduledDse extends AsyncTask<Void, Void, String> {
    public static String TAG = StartScheduledDse.class.getSimpleName();
    UP_DSE_Assessment lAssessment;
    Activity activity;
    boolean close;
    private ProgressDialog dialog;

    public StartScheduledDse(UP_DSE_Assessment upDseAssessment, Activity activity, boolean close) {
        this.lAssessment = upDseAssessment;
        this.activity = activity;
        this.close = close;
    }

    @Override
    protected void onPreExecute() {
        // Drops any dialog still held by this task before building a fresh one.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }

        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.PX_creating_new_please_wait));
        dialog.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading0001));
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity would attach a window to a dying context, so it
        // is skipped then.
        if (!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        // With no sections the assessment cannot be filled in, which leads to the FAILED branch
        // below.
        UP_DSE_Section[] sections = Helper_DSE_Section.getAll(activity, lAssessment.getLocalId());
        if (sections != null && sections.length > 0) {

            for (UP_DSE_Section sec : sections) {

                // A section counts as included only when getIncluded is positive; zero or negative
                // removes it.
                if (sec.getIncluded() > 0) {
                    DSE_Question[] questions = Helper_DSEQuestion.getSection(activity, sec.getSid(), 0);

                    // Reset per section, so display order is local to each section: three
                    // questions give answers ordered 0, 1 and 2.
                    int cellorder = 0;
                    for (DSE_Question item : questions) {
                        UP_DSE_Answer up_ans = new UP_DSE_Answer();
                        up_ans.setAid(lAssessment.getLocalId());
                        up_ans.setSid(sec.getSid());
                        up_ans.setQid(item.getDsequestionId());
                        up_ans.setDisplayorder(cellorder);
                        up_ans.setParentid(item.getParentid());
                        up_ans.setHasChildren(item.getHasChildren());
                        up_ans.setChildTrigger(item.getChildTrigger());

                        // save answer
                        Helper_DSE_Answer.Save(activity, up_ans);
                        cellorder++;
                    }

                } else {
                    // Excluded sections are deleted by local id, so only included sections remain
                    // attached to the assessment.
                    Helper_DSE_Section.deleteID(activity, sec.getLocalId());
                }
            }

            return "SUCCESS";

        } else {
            // Removes the half-created local assessment so no empty record is left behind.
            Helper__UP_DSE_Assessment.deleteLocalData(activity, lAssessment.getLocalId());
            return "FAILED";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed only while the activity is alive; otherwise it is left as is.
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }

        // doInBackground returns only "SUCCESS" or "FAILED", so any other outcome takes the toast
        // branch.
        if (result.equalsIgnoreCase("SUCCESS")) {
            Session w_session = util_Persist.retrieveSession(activity);

            // update dse assessment Started on startup
            DSE_Assessment lAssessment_model = Helper_DSEAssessment.getId(activity,
                    lAssessment.getMasterid());
            // When no master assessment matches, the started flag, event and broadcast are
            // skipped, but AssessmentMain is still opened.
            if (lAssessment_model != null) {
                lAssessment_model.setStarted(1);
                Helper_DSEAssessment.Update(activity, lAssessment_model);

                // create new Start Started event
                UP_Event event = new UP_Event();
                event.setSource("DSE_Audit_Start");
                event.setSourceid(lAssessment.getMasterid());
                // Stored in whole seconds: 12,345 ms becomes 12.
                event.setDate(System.currentTimeMillis() / 1000);
                event.setBy(w_session.getSession_eid());
                event.setCompanyid(w_session.getCompany());
                Helper_Events.Save(activity, event);

                // Targets Receiver_SyncItem with syncTYPE "up_events" right after the event is
                // saved.
                Intent mIntent = new Intent(new Intent(activity, Receiver_SyncItem.class));
                mIntent.setAction("com.tormevel.flexmanager.pushItem");
                mIntent.putExtra("syncTYPE", "up_events");
                activity.sendBroadcast(mIntent);
            }

            // AssessmentMain receives the local assessment id under the "aid" key.
            Intent intent = new Intent(activity, AssessmentMain.class);
            Bundle extras = new Bundle();
            extras.putInt("aid", lAssessment.getLocalId());
            intent.putExtras(extras);
            activity.startActivity(intent);

        } else {
            Toast.makeText(activity, "Sections not set ", Toast.LENGTH_SHORT).show();
        }

        // Runs after startActivity on success and after the toast on failure, so the new screen or
        // message is shown before the caller closes.
        if (close) {
            activity.finish();
        }

    }
}
