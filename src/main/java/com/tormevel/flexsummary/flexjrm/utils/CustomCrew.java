/*
 * Plain holder for one crew row, with setters for every field but getters for only some; it does
 * no checking.
 */
package com.tormevel.flexsummary.flexjrm.utils;

/**
 * One crew member of a job risk: a local record (type 100) or a server one (type 200).
 */
public class CustomCrew {
    int localid;
    int jrmid;
    int jrmcrew;
    int companyid;
    int employeeid;
    /**
     * Nothing limits this to the two documented values; any int is stored.
     */
    int type;
    int active;
    /**
     * A long here, unlike the int date of CustomReview.
     */
    long date;
    /**
     * Only signature starts non-null, and setSignature stores whatever it receives, null included.
     */
    String signature = "";

    public int getLocalid() {
        return localid;
    }

    public void setLocalid(int localid) {
        this.localid = localid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getJrmcrew() {
        return jrmcrew;
    }

    public void setJrmcrew(int jrmcrew) {
        this.jrmcrew = jrmcrew;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
