/*
 * Stores one visitor's orientation attendance: the course, a type as text plus a type id, the
 * project, employee and company, a completion flag and the completion date. It is a mutable bean
 * over Model_Base with pass-through accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class VisitorOrientations extends Model_Base
{
    /**
     * This field is read and written through getVisorientationId and setVisorientationId; no
     * accessor is named after it.
     */
    int courseattendanceId;
    int courseid;
    /**
     * The type is kept twice, as this text starting at "" and as the int typeid. They are set
     * independently, and nothing keeps them in agreement.
     */
    String type="";
    int typeid;
    int projectid;
    int employeeid;
    /**
     * A primitive long, so an unset completion date reads as 0.
     */
    long completeddate;
    int completed;
    int companyid;
    int active;


    /**
     * Returns courseattendanceId, so the names of the id accessors and of the field differ.
     */
    public int getVisorientationId() {
        return courseattendanceId;
    }

    public void setVisorientationId(int courseattendanceId) {
        this.courseattendanceId = courseattendanceId;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public long getCompleteddate() {
        return completeddate;
    }

    public void setCompleteddate(long completeddate) {
        this.completeddate = completeddate;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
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

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
