/*
 * Represents one record as package-private fields with getter and setter pairs on Model_Base. The
 * setters store values verbatim, and other classes in the same package may also write the fields
 * directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ToolboxAttendance extends Model_Base {
    int courseattendanceId;
    int courseid;
    int employeeid;
    int projectid;
    /**
     * man_topic and pdf default to "", so their getters return a non-null string until a setter is
     * handed null.
     */
    String man_topic = "";
    /**
     * completedate is a long, unlike the int fields around it, so it can hold values beyond
     * 2147483647; a fresh instance reads 0.
     */
    long completedate;
    /**
     * completed and active are independent ints; no setter keeps them consistent with each other
     * or with completedate.
     */
    int completed;
    int active;
    int companyid;
    String pdf = "";

    public int getCourseattendanceId() {
        return courseattendanceId;
    }

    public void setCourseattendanceId(int courseattendanceId) {
        this.courseattendanceId = courseattendanceId;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getMan_topic() {
        return man_topic;
    }

    public void setMan_topic(String man_topic) {
        this.man_topic = man_topic;
    }

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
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
