/*
 * Records one answer with its comment and the ints qid, typeid, displayorder, jrmid, sid and
 * localId. Each is exposed through a setter and getter that only assign and return.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_JRM_Answer extends Model_Base {
    /**
     * answer is held as text whatever typeid is; nothing here converts it by type. Starting from
     * an empty string keeps getAnswer non-null until a null is set.
     */
    String answer = "";
    String comment = "";
    int localId;
    int qid;
    int typeid;
    /**
     * displayorder is a plain int and nothing here sorts by it. Records come out in order only if
     * the code that reads them sorts on this value.
     */
    int displayorder;
    int jrmid;
    int sid;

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

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
