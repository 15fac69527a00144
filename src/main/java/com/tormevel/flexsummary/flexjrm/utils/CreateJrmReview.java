/*
 * Creates a new local review for a job risk item in the background, then opens it. A progress
 * dialog is shown first. The background step looks up the master review, saves one review record,
 * and saves one blank answer record for each master question. The final step closes the dialog and
 * starts the review activity with the new record's local id, or shows a toast when no master
 * review was found. As with any AsyncTask, an instance runs only once.
 */
package com.tormevel.flexsummary.flexjrm.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveReviewActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CreateJrmReview extends AsyncTask<Void, Void, String> {

    public static String TAG= CreateJrmReview.class.getSimpleName();
    Activity mContext;
    JRM_Items jrmItem;
    /**
     * Built in doInBackground and read in onPostExecute; stays null when no master review is
     * found.
     */
    UP_JRM_Review localJrmReview;
    private ProgressDialog dialog;

    public CreateJrmReview(JRM_Items jrmItem, Activity mContext){
        this.jrmItem= jrmItem;
        this.mContext= mContext;
    }

    @Override
    protected void onPreExecute() {
        if(dialog!= null){
            if(dialog.isShowing()){
                dialog.cancel();
                dialog= null;
            }
        }
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.PX_creating_new_please_wait));
        // The dialog cannot be cancelled, so the user cannot dismiss it while records are being
        // written.
        dialog.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.loading0001));
        dialog.setCancelable(false);
        if(!mContext.isFinishing()){
            if(dialog!= null){
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... arg0) {

        String status = "FAILED";

        // The item's status value is used as the id of the master review to look up.
        JRM_MasterReview aReview = Helper_JRM_MasterReview.getId(mContext, jrmItem.getStatus());

        if (aReview != null) {

            localJrmReview = new UP_JRM_Review();
            localJrmReview.setReviewtypeid(aReview.getJrmcustomreviewId());
            localJrmReview.setJrmid(jrmItem.getJrmitemId());
            // Date in Unix seconds, narrowed to int.
            localJrmReview.setDate((int) (System.currentTimeMillis() / 1000));
            localJrmReview.setResult(-1);
            Session sess = util_Persist.retrieveSession(mContext);
            localJrmReview.setOwner(sess.getSession_eid());
            localJrmReview.setCompanyid(sess.getCompany());

            // Save returns the new row id. That id becomes the review's local id and each answer's
            // master id, which ties the answers to this review.
            long id = Helper_UP_JRM_review.Save(mContext, localJrmReview);

            localJrmReview.setLocalId((int) id);

            ArrayList<JRM_MasterReviewQuestion> questionsList = Helper_JRM_MasterReviewQuestion.getAll(mContext, aReview.getJrmcustomreviewId());
            // With no questions, the review is still saved and the task still reports success.
            if (questionsList != null && questionsList.size() > 0) {

                for (JRM_MasterReviewQuestion q : questionsList) {
                    UP_JRM_ReviewAnswer localQuestion = new UP_JRM_ReviewAnswer();
                    localQuestion.setQuestionid(q.getIrreviewquestionId());
                    localQuestion.setJrmid(jrmItem.getJrmitemId());
                    localQuestion.setMasterid((int) id);
                    localQuestion.setOwner(sess.getSession_eid());
                    localQuestion.setReviewid(aReview.getJrmcustomreviewId());

                    Helper_UP_JRM_ReviewAnswer.Save(mContext, localQuestion);

                }
            }

            // Reached whenever a master review exists, whatever the number of questions.
            status = "SUCCESS";
        }

        return status;
    }

    @Override
    protected void onPostExecute(String status) {
        super.onPostExecute(status);

        // The dialog is closed only while the activity is still alive.
        if (!this.mContext.isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        }

        if (status.equalsIgnoreCase("SUCCESS")) {
            if (localJrmReview != null) {

                // The new review's local id is passed to the review screen as aid, together with
                // source 100.
                int aid = localJrmReview.getLocalId();

                Intent iReview = new Intent(mContext, JrmActiveReviewActivity.class);

                /////SEND AUDIT ID HERE
                Bundle iBundle = new Bundle();
                iBundle.putInt("aid", aid);
                iBundle.putInt("source", 100);
                iReview.putExtras(iBundle);
                mContext.startActivity(iReview);

            }

        } else {
            // The only failure case: no master review was found for the item's status.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.PX_sections_not_set), Toast.LENGTH_SHORT).show();
        }
    }
}
