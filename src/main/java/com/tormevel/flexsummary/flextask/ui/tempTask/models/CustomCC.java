/*
 * Plain data holder for a set of integer ids, a company string and an integer type code, read and
 * written only through the paired getters and setters; the int fields start at 0 and company
 * starts null until set.
 */
package com.tormevel.flexsummary.flextask.ui.tempTask.models;

public class CustomCC {

    int woid;
    int lwoid;
    String company;
    int employeeid;
    int referenceID;
    /**
     * Accessed as get__type and set__type, with the setter taking a parameter named _type.
     */
    int __type;

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public int getLwoid() {
        return lwoid;
    }

    public void setLwoid(int lwoid) {
        this.lwoid = lwoid;
    }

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

    public int getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(int referenceID) {
        this.referenceID = referenceID;
    }

    public int get__type() {
        return __type;
    }

    public void set__type(int _type) {
        this.__type = _type;
    }
}
