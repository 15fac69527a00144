/*
 * Stores one entry with a type, an employee, a project, a position as lat and lon text, and
 * several time values. Each sits behind an accessor that only assigns or returns.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.lw;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_LW extends Model_Base {
    int localId;
    /**
     * actionTime is an int while date, start_time and end_time are longs, so values needing more
     * than 32 bits fit only in the long fields.
     */
    int actionTime;
    /**
     * lat and lon stay as strings defaulting to empty. Nothing here parses them to numbers or
     * checks their range.
     */
    String lat = "";
    String lon = "";
    int type;
    int employeeid;
    /**
     * The setters accept any long. Nothing checks that end_time is not before start_time or
     * relates either one to date.
     */
    long date;
    long end_time;
    int projectid;
    long start_time;
    /**
     * serverid is separate from localId, and both start at 0.
     */
    int serverid;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getActionTime() {
        return actionTime;
    }

    public void setActionTime(int actionTime) {
        this.actionTime = actionTime;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }
}
