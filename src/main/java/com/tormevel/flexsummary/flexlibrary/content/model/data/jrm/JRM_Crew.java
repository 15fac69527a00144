/*
 * Bean for a crew entry with jrmcrewId, companyid, employeeid, jrmid, signature and active. Each
 * accessor pair reads or overwrites one field with no validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_Crew extends Model_Base {
    /**
     * The four id fields read 0 until set. An unfilled record therefore has jrmcrewId, companyid,
     * employeeid and jrmid all equal to 0.
     */
    int jrmcrewId;
    int companyid;
    int employeeid;
    int jrmid;
    /**
     * signature starts as an empty string, so getSignature() on an unfilled record returns "" and
     * isEmpty() is true. setSignature(null) stores null, since no check is made.
     */
    String signature = "";
    /**
     * active is an int stored as given, so no true/false mapping happens here.
     */
    int active;

    public int getJrmcrewId() {
        return jrmcrewId;
    }

    public void setJrmcrewId(int jrmcrewId) {
        this.jrmcrewId = jrmcrewId;
    }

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

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
