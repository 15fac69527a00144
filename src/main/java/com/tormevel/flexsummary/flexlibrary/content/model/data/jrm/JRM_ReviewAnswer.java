/*
 * Holds one review answer as int fields plus a comment string, exposed through getter/setter pairs
 * that copy values with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_ReviewAnswer extends Model_Base {
    int jrmreviewId;
    int irreviewanswerId;
    int jrmid;
    int questionid;
    /**
     * answer here is an int, unlike the String answer field in JRM_Answer, so it cannot hold text.
     */
    int answer;
    /**
     * comment defaults to an empty string, so getComment returns "" rather than null until it is
     * set.
     */
    String comment = "";

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getJrmreviewId() {
        return jrmreviewId;
    }

    public void setJrmreviewId(int jrmreviewId) {
        this.jrmreviewId = jrmreviewId;
    }


    public int getIrreviewanswerId() {
        return irreviewanswerId;
    }

    public void setIrreviewanswerId(int irreviewanswerId) {
        this.irreviewanswerId = irreviewanswerId;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }
}
