/*
 * A plain holder filled by setters and read by getters, with no checks. Rows of both kinds share
 * the same fields, and get__type tells how referenceID is to be read.
 */
package com.tormevel.flexsummary.flexorientation.models;

/**
 * One row of the orientation history list: a pending local record (__type 100, referenceID =
 * local id) or a scheduled course (__type 200, referenceID = course id).
 */
public class CustomOrientation {
    long date;
    /**
     * owner can be set but has no getter, so it is never read through this class.
     */
    int owner;
    int presenter;
    int projectid;
    int referenceID;
    /**
     * Any int is accepted here; nothing limits it to 100 or 200.
     */
    int __type;
    int typeid;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(int referenceID) {
        this.referenceID = referenceID;
    }

    public int get__type() {
        return __type;
    }

    public void set__type(int __type) {
        this.__type = __type;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
