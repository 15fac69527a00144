/*
 * Holds one manual training entry: a local id, a course id, a date, a certificate string, an
 * employee id and a submitted flag. The fields pass through their getters and setters unchanged,
 * with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_TM_manual extends Model_Base {
    int localId;
    int courseid;
    long date;
    /**
     * Starts as an empty string, so getCert returns "" rather than null before anything is set.
     */
    String cert = "";
    int employeeid;
    /**
     * Explicitly 0, the same as the int default, so a new instance reads as not submitted until
     * setSubmitted changes it.
     */
    int submitted = 0;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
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

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }
}
