/*
 * Plain mutable holder. Each getter returns its field exactly as set, with no checks or
 * conversions. The fields are package-private, so classes in this package can also set them
 * directly.
 */
package com.tormevel.flexsummary.ui.profiles.custom;

/**
 * One orientation attendance row as the profile lists show it. completeddate is in seconds.
 */
public class CustomAttendance {
    int type;
    int projectid;
    int courseid;
    /**
     * Holds seconds as a long. Multiply by 1000 for millisecond-based APIs: for example, 90 s
     * becomes 90,000 ms.
     */
    long completeddate;
    int completed;
    int employeeid;
    int companyid;
    /**
     * Starts as an empty string, so getPdf returns "" rather than null unless setPdf is given
     * null.
     */
    String pdf = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public long getCompleteddate() {
        return completeddate;
    }

    public void setCompleteddate(long completeddate) {
        this.completeddate = completeddate;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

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

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
}
