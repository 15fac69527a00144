/*
 * Holds one comment tied to a woid, with the comment text, company and poster values, a date and
 * an active value. The accessors store and return fields unchanged, and the comment text starts as
 * "".
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WOComment extends Model_Base {
    int wocommentId;
    int woid;
    String comment = "";
    int company;
    int poster;
    /**
     * A long, so it can hold values beyond the int range that the int date fields of
     * DSE_Assessment cannot; this class gives it no unit or conversion.
     */
    long date;
    int active;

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

    public int getPoster() {
        return poster;
    }

    public void setPoster(int poster) {
        this.poster = poster;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
