/*
 * Carries one attendance row that links a subcontractor employee to a course and a project, as a
 * mutable bean over Model_Base with direct getters and setters. No setter checks or converts its
 * argument, and nothing ties the ids together, so callers must keep courseid, subemployeeid and
 * projectid consistent themselves.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SubToolboxAttendance extends Model_Base {
    int courseattendanceId;
    int courseid;
    int subemployeeid;
    int projectid;
    /**
     * Starts as "", so getMan_topic does not return null on a new instance; the accessor names
     * keep the underscore.
     */
    String man_topic="";
    /**
     * Stored as a primitive long, so an unset date reads as 0 rather than null.
     */
    long completeddate;
    int completed;
    /**
     * The explicit 0 equals Java's default for int, so it gives no different starting value.
     */
    int presenter=0;
    int active;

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

    public int getSubemployeeid() {
        return subemployeeid;
    }

    public void setSubemployeeid(int subemployeeid) {
        this.subemployeeid = subemployeeid;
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

    public int getPresenter() {
        return presenter;
    }

    public void setPresenter(int presenter) {
        this.presenter = presenter;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
