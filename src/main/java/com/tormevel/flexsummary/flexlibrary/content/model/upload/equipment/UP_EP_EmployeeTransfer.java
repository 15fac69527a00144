/*
 * Holds one record of by, a long date, employeeid, projectid and localId, the same shape as
 * UP_EP_EmployeeTermination with a projectid in place of the reason. The accessors pass values
 * through unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_EP_EmployeeTransfer extends Model_Base {
    int by;
    long date;
    int employeeid;
    /**
     * Takes any int with no lookup or range check, and stays 0 until set.
     */
    int projectid;
    int localId;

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

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
