/*
 * Holds one top-level record: scalar fields for ids, text, coordinates and times, plus nine arrays
 * of other JRM_ record types from this package. Every member is a getter/setter pair that stores
 * or returns its field directly, so the object is a plain container filled by whatever code builds
 * it. The arrays are held by reference, so a caller that sets an array and later changes its
 * elements also changes what this object returns.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_Items extends Model_Base {
    int jrmitemId ;
    int typeid ;
    int projectid ;
    int locid ;
    int companyid ;
    int owner ;
    /**
     * Text fields start as empty strings, so unset values read as "" rather than null.
     */
    String title =  "";
    String number =  "";
    /**
     * locked is an int rather than a boolean; its accessors sit at the end of the class next to
     * those for completedate.
     */
    int locked;

    String objective =  "";
    String weather =  "";
    /**
     * start, end, completedate and approveddate are longs that default to 0, so an unset time
     * reads as 0 and cannot be told apart from a value explicitly set to 0.
     */
    long start ;
    long end ;
    long completedate ;
    String comments =  "";
    int status ;
    int approvedby ;
    long approveddate ;
    String reviewcomments =  "";
    /**
     * _sigdata is exposed as getSignature/setSignature, so no accessor matches the field name.
     */
    String _sigdata =  "";
    /**
     * lat and lon are kept as strings, so no parsing or range check happens here; any conversion
     * to numbers is left to callers.
     */
    String lat =  "";
    String lon =  "";
    /**
     * The child arrays have no initializer and stay null until a setter is called, so callers
     * reading them must handle null as well as empty arrays.
     */
    JRM_steps[] _STEPS;
    JRM_PreStart[] _PRESTART;
    JRM_Crew[] _CREW;
    JRM_Control[] _CONTROLS;
    JRM_Hazard[] _HAZARDS;
    JRM_Files[] _FILES;
    JRM_PPE[] _PPE;
    JRM_Answer[] _ANSWERS;
    JRM_Review[] _REVIEWS;


public int getJrmitemId() {
        return jrmitemId;
    }

    public void setJrmitemId(int jrmitemId) {
        this.jrmitemId = jrmitemId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getApprovedby() {
        return approvedby;
    }

    public void setApprovedby(int approvedby) {
        this.approvedby = approvedby;
    }

    public long getApproveddate() {
        return approveddate;
    }

    public void setApproveddate(long approveddate) {
        this.approveddate = approveddate;
    }

    public String getReviewcomments() {
        return reviewcomments;
    }

    public void setReviewcomments(String reviewcomments) {
        this.reviewcomments = reviewcomments;
    }

    public String getSignature() {
        return _sigdata;
    }

    public void setSignature(String _sigdata) {
        this._sigdata = _sigdata;
    }

    /**
     * status, like the other int fields, accepts any value; no range is enforced here.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Returns the stored array itself, not a copy, so changes made through the returned reference
     * are visible through this object.
     */
    public JRM_steps[] get_STEPS() {
        return _STEPS;
    }

    /**
     * Stores the caller's array reference without copying; each set_ method below does the same.
     */
    public void set_STEPS(JRM_steps[] _STEPS) {
        this._STEPS = _STEPS;
    }

    public JRM_PreStart[] get_PRESTART() {
        return _PRESTART;
    }

    public void set_PRESTART(JRM_PreStart[] _PRESTART) {
        this._PRESTART = _PRESTART;
    }

    public JRM_Crew[] get_CREW(){
        return _CREW;
    }

    public void set_CREW(JRM_Crew[] _CREW) {
        this._CREW = _CREW;
    }

    public JRM_Control[] get_CONTROLS() {
        return _CONTROLS;
    }

    public void set_CONTROLS(JRM_Control[] _CONTROLS) {
        this._CONTROLS = _CONTROLS;
    }

    public JRM_Hazard[] get_HAZARDS() {
        return _HAZARDS;
    }

    public void set_HAZARDS(JRM_Hazard[] _HAZARDS) {
        this._HAZARDS = _HAZARDS;
    }

    public JRM_Files[] get_FILES() {
        return _FILES;
    }

    public void set_FILES(JRM_Files[] _FILES) {
        this._FILES = _FILES;
    }

    public JRM_PPE[] get_PPE() {
        return _PPE;
    }

    public void set_PPE(JRM_PPE[] _PPE) {
        this._PPE = _PPE;
    }

    public JRM_Answer[] get_ANSWERS() {
        return _ANSWERS;
    }

    public void set_ANSWERS(JRM_Answer[] _ANSWERS) {
        this._ANSWERS = _ANSWERS;
    }

    public JRM_Review[] get_REVIEWS() {
        return _REVIEWS;
    }

    public void set_REVIEWS(JRM_Review[] _REVIEWS) {
        this._REVIEWS = _REVIEWS;
    }

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }
}
