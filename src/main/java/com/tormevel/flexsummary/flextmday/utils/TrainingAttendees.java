/*
 * Read-only attendee fields; with no setters, only same-package code or reflection can fill them.
 */
package com.tormevel.flexsummary.flextmday.utils;

/**
 * One attendee entry of a training day's server attendance JSON.
 */
public class TrainingAttendees {
    int companyid;
    int employeeid;
    int active;

    public int getCompanyid() {
        return companyid;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public int getActive() {
        return active;
    }
}
