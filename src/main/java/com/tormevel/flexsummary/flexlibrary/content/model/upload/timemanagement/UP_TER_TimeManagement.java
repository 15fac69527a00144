/*
 * Holds one time entry: employeeid and companyid, long starttime and endtime, startgps and endgps
 * strings, a categoryid, a source string with a sourceid, a complete value and a local id. Each
 * field has a plain getter and setter. Nothing ties endtime to starttime or to complete, so an
 * entry can be stored with endtime 0 or with endtime earlier than starttime.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_TER_TimeManagement extends Model_Base {
    int companyid;
    int complete;
    int employeeid;
    /**
     * Stays 0 until setEndtime is called, so an entry that has only a starttime still carries
     * endtime 0.
     */
    long endtime;
    String source = "";
    int sourceid;
    long starttime;
    int categoryid;
    /**
     * Both GPS strings default to "", so a missing position is an empty string, not null.
     */
    String endgps = "";
    String startgps = "";
    int localId;

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getEndgps() {
        return endgps;
    }

    public void setEndgps(String endgps) {
        this.endgps = endgps;
    }

    public String getStartgps() {
        return startgps;
    }

    public void setStartgps(String startgps) {
        this.startgps = startgps;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
