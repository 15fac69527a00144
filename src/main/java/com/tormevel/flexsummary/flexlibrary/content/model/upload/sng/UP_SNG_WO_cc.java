/*
 * Holds one entry of the kind listed in UP_SNG_WO_WorkOrder's interested array: a company as text,
 * an employeeid, and the ints localId, lwoid and woid, each behind a plain accessor.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SNG_WO_cc extends Model_Base {
    /**
     * company is a String here, so it defaults to empty and accepts any text, unlike the int
     * company fields on other records.
     */
    String company = "";
    int employeeid;
    int localId;
    /**
     * lwoid and woid are set separately, and nothing here fills one from the other.
     */
    int lwoid;
    int woid;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }
}
