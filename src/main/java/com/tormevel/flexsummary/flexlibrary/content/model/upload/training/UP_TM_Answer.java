/*
 * Holds one answer: the answer text, liid, type, status and a local id, with plain accessors and
 * no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_TM_Answer extends Model_Base {
    /**
     * Empty string until set.
     */
    String answer = "";
    int liid;
    int localId;
    /**
     * Unlike the other upload records, this field has a non-zero default: a new answer starts with
     * status 1, not 0, unless setStatus changes it.
     */
    int status = 1;
    int type;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getLiid() {
        return liid;
    }

    public void setLiid(int liid) {
        this.liid = liid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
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
}
