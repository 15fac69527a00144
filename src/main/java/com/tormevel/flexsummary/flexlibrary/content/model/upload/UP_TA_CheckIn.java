/*
 * Holds one check-in as plain fields: company and employee ids, a long time, dayid, lat and lon
 * strings, a project id, localId and a photo string. Each field has a getter and a setter that
 * pass values through unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_TA_CheckIn extends Model_Base {
    int companyid;
    int employeeid;
    /**
     * A long, so values beyond the int limit of 2147483647 fit without overflow.
     */
    long time;
    int dayid;
    /**
     * Coordinates are kept as strings, not numbers, so nothing is parsed or range-checked here; ""
     * means never set, and any text such as "51.5" is stored exactly as given.
     */
    String lat = "";
    String lon = "";
    int projectid;
    int localId;
    /**
     * Starts as ""; the setter stores whatever string it receives, with no size limit imposed
     * here.
     */
    String photo = "";

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDayid() {
        return dayid;
    }

    public void setDayid(int dayid) {
        this.dayid = dayid;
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

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
