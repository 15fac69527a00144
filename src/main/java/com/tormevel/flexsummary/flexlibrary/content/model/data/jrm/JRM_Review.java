/*
 * Holds one review record and its answers: scalar fields with plain getters and setters, plus an
 * ANSWERS array of JRM_ReviewAnswer. ANSWERS is the only field with no setter, so it changes only
 * when code writes the field directly. Strings default to "", and the ints and the long date
 * default to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_Review extends Model_Base {
    int jrmreviewId;
    int reviewtypeid;
    String comments = "";
    int companyid;
    /**
     * Stored as a long with no conversion here, and an unset review reports 0.
     */
    long date;
    int jrmid;
    String name = "";
    int owner;
    int result;
    JRM_ReviewAnswer[] ANSWERS;

    public int getJrmreviewId() {
        return jrmreviewId;
    }

    public void setJrmreviewId(int jrmreviewId) {
        this.jrmreviewId = jrmreviewId;
    }

    public int getReviewtypeid() {
        return reviewtypeid;
    }

    public void setReviewtypeid(int reviewtypeid) {
        this.reviewtypeid = reviewtypeid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns the field itself, not a copy, so changing the array's elements changes this record.
     * The result is null until something assigns the field.
     */
    public JRM_ReviewAnswer[] getANSWERS() {
        return ANSWERS;
    }
}
