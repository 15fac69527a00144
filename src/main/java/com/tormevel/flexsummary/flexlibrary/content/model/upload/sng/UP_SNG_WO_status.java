/*
 * Holds one status value with its date, company, employee, localId and woid as plain fields, each
 * behind an accessor with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SNG_WO_status extends Model_Base {
    int companyid;
    /**
     * date is a long defaulting to 0, and nothing here records a time on its own when status is
     * set.
     */
    long date;
    int employeeid;
    int localId;
    /**
     * status is a bare int with no values or transitions checked here, so any int is accepted,
     * including one equal to the previous value.
     */
    int status;
    int woid;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }
}
