/*
 * Holds one SNG_WOComment entry: comment text, company, poster, the woid it is stored against, its
 * own wocommentId, an active flag and a date. Accessors are direct, so callers must supply
 * consistent values themselves.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class SNG_WOComment extends Model_Base {
    int active;
    /**
     * Starts as "" so getComment returns an empty string rather than null until set.
     */
    String comment = "";
    int company;
    /**
     * The only long here, so it can hold values above the int limit of 2147483647; it reads 0
     * until setDate runs.
     */
    long date;
    int poster;
    int wocommentId;
    /**
     * Stored as given; this class never checks that it matches a workorderId on any SNG_WorkOrder.
     */
    int woid;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPoster() {
        return poster;
    }

    public void setPoster(int poster) {
        this.poster = poster;
    }

    public int getWocommentId() {
        return wocommentId;
    }

    public void setWocommentId(int wocommentId) {
        this.wocommentId = wocommentId;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }
}
