/*
 * Represents one day of a training course on a project, with its date, day number, location,
 * closed and active flags, attendance text and course name. It is a mutable bean over Model_Base
 * whose getters return exactly what the setters stored.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class TM_trainingDays extends Model_Base {

    int trainingdaysId;
    int courseid;

    int projectid;
    /**
     * A primitive long, so it reads 0 until it is set.
     */
    long date;
    /**
     * A plain int stored as given; no range check ties it to date.
     */
    int day;
    /**
     * Unlike most sibling beans, these string fields have no initialiser. As a result, location,
     * attendance and coursename are null until set, and callers must handle null from their
     * getters.
     */
    String location;
    int closed;
    int active;
    String attendance;
    String coursename;

    public int getTrainingdaysId() {
        return trainingdaysId;
    }

    public void setTrainingdaysId(int trainingdaysId) {
        this.trainingdaysId = trainingdaysId;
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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }
    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

}
