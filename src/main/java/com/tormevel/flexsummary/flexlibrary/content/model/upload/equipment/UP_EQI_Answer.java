/*
 * Holds one answer entry: answer and comment text, type, liid, status, localId and mandatory, each
 * exposed through a plain getter and setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_EQI_Answer extends Model_Base {
    /**
     * answer is a string whatever the type value, so a numeric answer such as 3 is stored as "3"
     * and not converted here.
     */
    String answer = "";
    int type;
    String comment = "";
    int liid;
    /**
     * The only field with a non-zero start: a new instance has status 1 until setStatus changes
     * it, while type, liid, localId and mandatory start at 0.
     */
    int status = 1;
    int localId;
    int mandatory;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getLiid() {
        return liid;
    }

    public void setLiid(int liid) {
        this.liid = liid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }
}
