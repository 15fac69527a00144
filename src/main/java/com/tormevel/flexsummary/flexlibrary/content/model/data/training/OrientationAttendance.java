/*
 * Carries one record's values in package-private fields, each exposed through a getter and setter
 * pair, extending Model_Base. Classes in the same package can also read and write the fields
 * directly, bypassing the setters. No method validates or links the values, and the id fields are
 * plain ints rather than references to other objects.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class OrientationAttendance extends Model_Base {
    String type = "";
    int courseattendanceId;
    int courseid;
    int employeeid;
    int projectid;
    /**
     * completeddate is an int while expiry is a long, so completeddate holds at most 2147483647
     * and expiry up to 9223372036854775807; code moving values between them must respect the
     * narrower range.
     */
    int completeddate;
    int completed;
    int active;
    int companyid;
    int typeid;
    long expiry;
    /**
     * type and pdf start as "", so their getters return a non-null string until a setter is given
     * null.
     */
    String pdf = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public int getCompleteddate() {
        return completeddate;
    }

    public void setCompleteddate(int completeddate) {
        this.completeddate = completeddate;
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

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
}
