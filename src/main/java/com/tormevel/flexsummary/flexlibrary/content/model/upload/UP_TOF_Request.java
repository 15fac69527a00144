/*
 * Holds one request as plain fields: categoryid, comments, a long date, employeeid, start and end
 * values each paired with a half value, and localId. The accessors pass all values through
 * unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_TOF_Request extends Model_Base {
    int categoryid;
    String comments = "";
    long date;
    int employeeid;
    /**
     * enddate and startdate are ints while date is a long, so a caller holding a long must cast to
     * call setStartdate or setEnddate. Casting 4294967297L, for example, keeps only the low 32
     * bits and stores 1.
     */
    int enddate;
    /**
     * starthalf and endhalf take any int; nothing here ties them to their matching start or end
     * value or requires the start to come before the end.
     */
    int endhalf;
    int localId;
    int startdate;
    int starthalf;

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public int getEnddate() {
        return enddate;
    }

    public void setEnddate(int enddate) {
        this.enddate = enddate;
    }

    public int getEndhalf() {
        return endhalf;
    }

    public void setEndhalf(int endhalf) {
        this.endhalf = endhalf;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getStartdate() {
        return startdate;
    }

    public void setStartdate(int startdate) {
        this.startdate = startdate;
    }

    public int getStarthalf() {
        return starthalf;
    }

    public void setStarthalf(int starthalf) {
        this.starthalf = starthalf;
    }
}
