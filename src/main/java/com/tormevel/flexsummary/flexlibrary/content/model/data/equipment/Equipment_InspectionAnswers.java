/*
 * Holds one answer keyed by `questionid`, with answer text, an int status and a comment, each
 * behind a getter and setter that only read or assign. Unlike the other equipment records here, it
 * has no id field of its own.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_InspectionAnswers extends Model_Base {
    int questionid;
    String answer = "";
    int status;
    String comment = "";

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
