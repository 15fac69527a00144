/*
 * Holds one action record with three text fields (answer, comment and manual), a long date, and
 * int values for status, type, hasComment, questionid, serverStatus, serverid, companyid, lmid,
 * operator and localId. Each accessor stores or returns its field unchanged. Pairs such as status
 * and serverStatus, or serverid and localId, sit side by side with nothing here keeping them in
 * step.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_EQM_Action extends Model_Base {
    String answer = "";
    String comment = "";
    String manual = "";
    int status;
    int type;
    long date;
    /**
     * hasComment is an int that is not derived from comment: setting comment to non-empty text
     * leaves hasComment at whatever it was, which is 0 by default.
     */
    int hasComment;
    int questionid;
    /**
     * Separate from status; both default to 0 and change only through their own setters.
     */
    int serverStatus;
    /**
     * Starts at 0 and is independent of localId; the two may hold the same number or different
     * ones.
     */
    int serverid;
    int companyid;
    int lmid;
    int operator;
    int localId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getHasComment() {
        return hasComment;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getLmid() {
        return lmid;
    }

    public void setLmid(int lmid) {
        this.lmid = lmid;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
