package com.tormevel.flexsummary.flextask.ui.tempTask.models;

/**
 * One work order comment as listed: a local one (__type 100, referenceID = local id) or a server
 * one (__type 200, referenceID = comment id). company 0 means the poster is an employee.
 */
public class CustomComment {
    String comment = "";
    int company;
    long date;
    int poster;
    int woid;
    int referenceID;
    int __type;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPoster() {
        return poster;
    }

    public void setPoster(int poster) {
        this.poster = poster;
    }

    public void setWoid(int woid) {
        this.woid = woid;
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
}
