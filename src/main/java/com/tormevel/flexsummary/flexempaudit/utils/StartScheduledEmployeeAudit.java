/*
 * Prepares a local audit copy from a scheduled master audit. A non-cancelable progress dialog is
 * shown first. The background step then saves one blank answer row per question in each included
 * section; if the audit has no sections, it deletes the local audit and returns "FAILED". On the
 * UI thread a "SUCCESS" result marks the master as started, saves a start event, broadcasts a
 * request to push events, and opens EmployeeAuditMain with the local id. A failure shows a toast
 * instead, and the calling activity is finished afterwards whenever close is true.
 */
package com.tormevel.flexsummary.flexempaudit.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexempaudit.ui.audits.EmployeeAuditMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

public class StartScheduledEmployeeAudit extends AsyncTask<Void, Void, String> {
    public static String TAG = StartScheduledEmployeeAudit.class.getSimpleName();
    private ProgressDialog dialog;
    UP_EPA_Audit lAudit;
    Project project;
    Activity activity;
    /**
     * When true, the calling activity is finished after onPostExecute, whatever the result.
     */
    boolean close;

    public StartScheduledEmployeeAudit(UP_EPA_Audit lAudit, Project project, Activity activity, boolean close) {
        this.lAudit = lAudit;
        this.project = project;
        this.activity = activity;
        this.close = close;
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.PX_creating_new_please_wait));
        dialog.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading0001));
        dialog.setCancelable(false);
        // The dialog is shown only while the activity is not finishing, because showing a dialog
        // on a closing window can fail.
        if ((!activity.isFinishing()) && (dialog != null && !dialog.isShowing())) {
            dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = "SUCCESS";
        // Sections are looked up by the local audit id, so they must already be saved for lAudit
        // before execute is called.
        UP_EPA_Section[] sections = Helper_EPA_Section.getAll(activity, lAudit.getLocalId());
        if (sections != null && sections.length > 0) {
            for (UP_EPA_Section section : sections) {
                // Sections with an included value of 0 or less get no answer rows.
                if(section.getIncluded() > 0) {
                    EPA_Question[] qs = Helper_EPAQuestion.getSection(activity, section.getSid(), 0);
                    // Display order restarts for each section, so a section with three questions
                    // gets orders 0, 1 and 2.
                    int torder = 0;
                    for (EPA_Question q : qs) {
                        UP_EPA_Answer x = new UP_EPA_Answer();
                        x.setAid(lAudit.getLocalId());
                        x.setSid(section.getSid());
                        // The answer points at the master question id, not the local question row.
                        x.setQid(q.getMasterquestionId());
                        x.setDisplayorder(torder); //display order
                        x.setParentid(q.getParentid());
                        x.setHasChildren(q.getHasChildren());
                        x.setChildTrigger(q.getChildTrigger());
                        Helper_EPA_Answer.Save(activity, x);
                        torder++;
                    }
                }
            }
        } else {
            // Null or empty sections count as failure, and the local audit data is deleted so that
            // no audit without answers remains.
            result = "FAILED";
            Helper_EPA_Audit.deleteLocalData(activity,lAudit.getLocalId());
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed only if the activity is still alive.
        if (!activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
        if(result.equalsIgnoreCase("SUCCESS")) {
            Session sess = util_Persist.retrieveSession(activity);
            // The master audit is found through lAudit's masterid and saved with started set to 1.
            EPA_Audit master = Helper_EPAAudit.getId(activity, lAudit.getMasterid());
            master.setStarted(1);
            Helper_EPAAudit.Update(activity, master);
            UP_Event event = new UP_Event();
            if (lAudit.getModule() != null) {
                String module = lAudit.getModule();
                // Only "EPA" sets an event source; for other modules the event is saved without
                // one.
                switch (module) {
                    case "EPA":
                        event.setSource("EPA_Audit_Start");
                        break;
                }
            }
            event.setSourceid(lAudit.getMasterid());
            // The event date is in seconds, matching the seconds-based completedate used
            // elsewhere.
            event.setDate(System.currentTimeMillis() / 1000);
            event.setBy(sess.getSession_eid());
            event.setCompanyid(sess.getCompany());
            Helper_Events.Save(activity, event);
            // An explicit broadcast to Receiver_SyncItem with the pushItem action and syncTYPE
            // "up_events" asks for the event just saved to be pushed.
            Intent x = new Intent(new Intent(activity, Receiver_SyncItem.class));
            x.setAction("com.tormevel.flexmanager.pushItem");
            x.putExtra("syncTYPE", "up_events");
            activity.sendBroadcast(x);

            Intent intent = new Intent(activity, EmployeeAuditMain.class);
            Bundle bundle = new Bundle();
            // EmployeeAuditMain receives the local audit id under "aid".
            bundle.putInt("aid", lAudit.getLocalId());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.PX_sections_not_set), Toast.LENGTH_SHORT).show();
        }
        // Finishing runs after startActivity, so the new audit screen replaces the caller when
        // close is true.
        if(close) {
            activity.finish();
        }
    }
}
