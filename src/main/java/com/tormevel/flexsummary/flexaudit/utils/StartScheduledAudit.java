/*
 * Starts work on a scheduled audit off the UI thread. The constructor stores the audit type, the
 * upload audit record, its project and the calling activity. onPreExecute shows a progress dialog
 * that the user cannot dismiss, doInBackground writes one answer row per accepted question in each
 * included section, and onPostExecute closes the dialog and either opens AuditMain or shows a
 * toast. On success it also marks the master audit as started, saves a start event and asks
 * Receiver_SyncItem to push events. The result passes between the phases only as the string
 * SUCCESS or FAILED.
 */
package com.tormevel.flexsummary.flexaudit.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IARegion;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

public class StartScheduledAudit extends AsyncTask<Void, Void, String> {

    public static String TAG = StartScheduledAudit.class.getSimpleName();

    UP_IA_Audit lAudit;
    private ProgressDialog dialog;
    Activity activity;
    IA_Types masterType;
    Project project;
    /**
     * When true, the calling activity is finished at the end of onPostExecute, on success and on
     * failure alike.
     */
    boolean close;

    //region TAG Constructor
    //--------------------------------------------------------------------------------------------
    // ###Region TAG Constructor
    //--------------------------------------------------------------------------------------------
    public StartScheduledAudit(IA_Types lMasterType, UP_IA_Audit single, Project lProject, Activity lActivity, boolean close){
        this.masterType = lMasterType;
        this.lAudit = single;
        this.project = lProject;
        this.activity = lActivity;
        this.close = close;
    }
    //endregion

    //region TAG Pre/Post
    //--------------------------------------------------------------------------------------------
    // ###Region TAG Pre/Post
    //--------------------------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.PX_creating_new_please_wait));
        dialog.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading0001));
        // Back presses cannot dismiss the dialog, so only onPostExecute removes it.
        dialog.setCancelable(false);
        // Showing a dialog for an activity that is finishing would attach a window to an activity
        // being torn down, so the dialog is not shown in that case.
        if (!activity.isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
        super.onPreExecute();
    }
    

    //endregion

    //region TAG doInBackground
    //--------------------------------------------------------------------------------------------
    // ###Region TAG doInBackground
    //--------------------------------------------------------------------------------------------
    @Override
    protected String doInBackground(Void... aVoid) {

        //-------------------------------------------------------
        // Add Sections to list
        //-------------------------------------------------------
        UP_IA_Section[] iaSectionList = Helper_IA_Section.getAll(activity, lAudit.getLocalId());
        // SUCCESS needs only at least one section row: if every section has included 0, or no
        // question passes the region check, the task still succeeds with zero answers written.
        if (iaSectionList!= null && iaSectionList.length > 0) {
            for (UP_IA_Section iaSelItem : iaSectionList) {
                if (iaSelItem.getIncluded() > 0) {
                    //-----------------------------------------------------
                    // Get the questions for each
                    //-----------------------------------------------------
                    IA_Question[] iaQuestion = Helper_IAQuestion.getSection(activity, iaSelItem.getSid(), 0);
                    // displayorder restarts at 0 for each section and grows only when an answer is
                    // saved, so kept questions get gap-free positions; for questions A, B and C
                    // where B fails the region check, A gets 0 and C gets 1.
                    int displayorder = 0;
                    for (IA_Question QuestionItem : iaQuestion) {
                        //---------------------------------------------------------
                        // Audit/Location
                        //---------------------------------------------------------
                        QuestionItem.getIaquestionId();
                        // enableLocation 0 keeps every question and 1 keeps only those the region
                        // check accepts; any other value writes no answers for the section.
                        if (masterType.getEnableLocation() == 0) {
                            UP_IA_Answer iaAnswer = new UP_IA_Answer();
                            iaAnswer.setAid(lAudit.getLocalId());
                            iaAnswer.setSid(iaSelItem.getSid());
                            iaAnswer.setQid(QuestionItem.getIaquestionId());
                            iaAnswer.setDisplayorder(displayorder);

                            // The parent id, hasChildren and childTrigger are copied from the
                            // question, so the answer rows keep the question's parent and child
                            // links.
                            iaAnswer.setParentid(QuestionItem.getParentid());
                            iaAnswer.setHasChildren(QuestionItem.getHasChildren());
                            iaAnswer.setChildTrigger(QuestionItem.getChildTrigger());

                            Helper_IA_Answer.Save(activity, iaAnswer);
                            displayorder++;
                        }
                        //---------------------------------------------------------
                        // Location
                        //---------------------------------------------------------
                        if (masterType.getEnableLocation() == 1) {
                            // The check uses the project's region id, so project must be non-null
                            // whenever the audit type enables location.
                            if ( Helper_IARegion.checkRegionQuestoin(activity, QuestionItem.getIaquestionId(), project.getRegionid())) {
                                //-----------------------------------------------------
                                // Region Selectable, use it
                                //-----------------------------------------------------
                                UP_IA_Answer iaAnswer = new UP_IA_Answer();
                                iaAnswer.setAid(lAudit.getLocalId());
                                iaAnswer.setSid(iaSelItem.getSid());
                                iaAnswer.setQid(QuestionItem.getIaquestionId());
                                iaAnswer.setDisplayorder(displayorder);

                                iaAnswer.setParentid(QuestionItem.getParentid());
                                iaAnswer.setHasChildren(QuestionItem.getHasChildren());
                                iaAnswer.setChildTrigger(QuestionItem.getChildTrigger());

                                Helper_IA_Answer.Save(activity, iaAnswer);
                                displayorder++;
                            }
                        }
                    }
                }
            }
            return "SUCCESS";
        }
        // When there are no sections, the helper is asked to delete local data for this audit id
        // before FAILED is returned.
        Helper_IA_Audit.deleteLocalData(activity, lAudit.getLocalId());
        return "FAILED";
    }
    //endregion

    //region TAG onPostExecute
    //--------------------------------------------------------------------------------------------
    // ###Region TAG onPostExecute
    //--------------------------------------------------------------------------------------------
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        //-------------------------------------------------------
        // Close Dialog
        //-------------------------------------------------------
        if (!activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }

        // Any result other than SUCCESS, compared ignoring case, takes the toast branch.
        if (s.equalsIgnoreCase("SUCCESS")) {
            //----------------------------------------------
            // Log History Event
            //----------------------------------------------
            Session session = util_Persist.retrieveSession(activity);
            // The master audit is found through the upload's masterid and flagged as started
            // before the event is logged.
            IA_Audit masterAudit = Helper_IAAudit.getId(activity, lAudit.getMasterid());
            masterAudit.setStarted(1);
            Helper_IAAudit.Update(activity, masterAudit);

            UP_Event event = new UP_Event();
            // A module other than IA, EA or QA leaves the event source unset, but the event is
            // still saved and the push is still requested.
            if ( lAudit.getModule() != null ) {
                switch (lAudit.getModule()) {
                    case "IA":
                        event.setSource("IA_Audit_Start"); break;
                    case "EA":
                        event.setSource("EA_Audit_Start"); break;
                    case "QA":
                        event.setSource("QA_Audit_Start"); break;
                }
            }
            event.setSourceid(lAudit.getMasterid());
            // Stored in whole seconds: a currentTimeMillis of 1,700,000,000,123 becomes
            // 1,700,000,000.
            event.setDate(System.currentTimeMillis() / 1000);
            event.setBy(session.getSession_eid());
            event.setCompanyid(session.getCompany());
            Helper_Events.Save(activity, event);
            // Explicit broadcast to Receiver_SyncItem that names the up_events sync type, so the
            // event just saved is included in that push.
            final Intent intent = new Intent(new Intent(activity, Receiver_SyncItem.class));
            intent.setAction("com.tormevel.flexmanager.pushItem");
            intent.putExtra("syncTYPE", "up_events");
            activity.sendBroadcast(intent);

            //-------------------------------------------------------
            // Load Audit function
            //-------------------------------------------------------
            Intent intent2 = new Intent(activity, AuditMain.class);
            Bundle b = new Bundle();
            b.putInt("aid", lAudit.getLocalId());
            intent2.putExtras(b);
            activity.startActivity(intent2);
        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.PX_sections_not_set), Toast.LENGTH_SHORT).show();
        }

        // Runs after either branch, so with close set the activity ends even when only the toast
        // was shown.
        if ( close ) {
            activity.finish();
        }
    }
    //endregion

}
