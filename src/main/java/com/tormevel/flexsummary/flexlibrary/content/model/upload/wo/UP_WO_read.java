/*
 * Holds one read entry: companyid, employeeid, woid and a local id, each an int starting at 0,
 * with a plain getter and setter per field. Unlike the other records in this package, it has no
 * lwoid.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_WO_read extends Model_Base {
    int companyid;
    int employeeid;
    int localId;
    /**
     * Stored as given, and 0 until setWoid runs.
     */
    int woid;

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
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

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }
}
