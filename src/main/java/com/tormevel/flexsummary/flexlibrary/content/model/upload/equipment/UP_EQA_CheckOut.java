/*
 * Holds one record with by, a long date, employeeid, eqid, a submitted value, signature text,
 * localId and projectid. The getters and setters pass each field through unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_EQA_CheckOut extends Model_Base {
    int by;
    long date;
    int employeeid;
    int eqid;
    /**
     * submitted is an int rather than a boolean, so any value can be stored; nothing here limits
     * it to 0 and 1.
     */
    int submitted;
    /**
     * Starts as "" and is held as a single string, however long the caller's data is.
     */
    String signature = "";
    int localId;
    int projectid;

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getEqid() {
        return eqid;
    }

    public void setEqid(int eqid) {
        this.eqid = eqid;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }
}
