/*
 * Holds one comment with its date, company and employee ids, a submitted value and the ints
 * localId, lwoid and woid, through accessors that only assign and return.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SNG_WO_comment extends Model_Base {
    /**
     * comment starts as an empty string and keeps any text it is given, with no length limit
     * applied here.
     */
    String comment = "";
    int companyid;
    /**
     * date is a long defaulting to 0, so a comment never given a date carries 0.
     */
    long date;
    int employeeid;
    int localId;
    /**
     * lwoid and woid are independent; setting one never changes the other.
     */
    int lwoid;
    /**
     * submitted is an int with no values defined here, and the setter accepts any int.
     */
    int submitted;
    int woid;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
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

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLwoid() {
        return lwoid;
    }

    public void setLwoid(int lwoid) {
        this.lwoid = lwoid;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }
}
