/*
 * Holds one record with employeeid, companyid, localId, notes text and type, each reachable
 * through a plain getter and setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.fe;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class CheckOutPeople extends Model_Base {
    int employeeid;
    int companyid;
    int localId;
    /**
     * Starts as ""; setNotes stores null or any text unchanged.
     */
    String notes = "";
    /**
     * Any int is accepted, since nothing here restricts type to a known set, and it reads 0 until
     * set.
     */
    int type;

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
