/*
 * Wraps one row of the active review list: a local upload copy and a server copy of a review and
 * of a review answer, plus an int type that getType reports back. Setters only store their
 * argument, while the two update methods also write the new upload object through the upload
 * helpers, using the caller's Context. Any field never set is returned as null.
 */
package com.tormevel.flexsummary.flexjrm.utils;

import android.content.Context;

import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveReviewActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_ReviewAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Review;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_ReviewAnswer;

public class CustomReviewModel implements JrmActiveReviewActivity.ListItem {

    UP_JRM_ReviewAnswer reviewAnswer;
    UP_JRM_Review review;
    /**
     * Starts at 0 until setType is called, and getType returns it unchanged.
     */
    int type = 0;
    JRM_ReviewAnswer serverReviewAnswer;
    JRM_Review serverReview;

    public void setReviewAnswerServer(JRM_ReviewAnswer reviewAnswerServer) {
        this.serverReviewAnswer = reviewAnswerServer;
    }

    public void setServerReview(JRM_Review serverReview) {
        this.serverReview = serverReview;
    }

    public void setReviewAnswer(UP_JRM_ReviewAnswer reviewAnswer) {
        this.reviewAnswer = reviewAnswer;
    }

    public void setReview(UP_JRM_Review review) {
        this.review = review;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public int getType() {
        return type;
    }

    @Override
    public UP_JRM_ReviewAnswer getReviewAnswer() {
        return reviewAnswer;
    }

    @Override
    public JRM_ReviewAnswer getReviewAnswerServer() {
        return serverReviewAnswer;
    }

    @Override
    public void updateReviewAnswer(UP_JRM_ReviewAnswer reviewAnswer, Context context) {
        // The field is replaced before the helper call, so getReviewAnswer returns the new answer
        // even if the write throws.
        this.reviewAnswer = reviewAnswer;
        Helper_UP_JRM_ReviewAnswer.Update(context, this.reviewAnswer);
    }

    @Override
    public UP_JRM_Review getReview() {
        return review;
    }

    @Override
    public JRM_Review getReviewServer() {
        return serverReview;
    }


    @Override
    public void updateReview(UP_JRM_Review review, Context context) {
        this.review = review;
        Helper_UP_JRM_review.Update(context, this.review);

    }
}
