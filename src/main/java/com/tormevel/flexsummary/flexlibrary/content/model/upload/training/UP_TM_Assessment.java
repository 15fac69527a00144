/*
 * Holds one assessment: eid, mid, assessor and company ids, a long date, assessor and employee
 * signature strings, comments, lat and lon as strings, status, submitted, a local id and an array
 * of UP_TM_Answer. Setters store each value unchanged, and the answers array has no getter. Unlike
 * UP_TM_Answer, status here starts at 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_TM_Assessment extends Model_Base {
    long date;
    /**
     * Both signature strings default to "", so a record with no signatures still holds non-null
     * values.
     */
    String assessor_signature = "";
    int eid;
    String employee_signature = "";
    int localId;
    int mid;
    int assessor;
    String comments = "";
    int company;
    /**
     * Coordinates are kept as strings, empty by default, so this class does no numeric parsing or
     * range check.
     */
    String lat = "";
    String lon = "";
    int submitted;
    int status;
    /**
     * Null until setAnswers is called, and the array is kept by reference. Each UP_TM_Answer
     * inside it keeps its own default status of 1 unless changed.
     */
    UP_TM_Answer[] answers;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAssessor_signature() {
        return assessor_signature;
    }

    public void setAssessor_signature(String assessor_signature) {
        this.assessor_signature = assessor_signature;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getEmployee_signature() {
        return employee_signature;
    }

    public void setEmployee_signature(String employee_signature) {
        this.employee_signature = employee_signature;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getAssessor() {
        return assessor;
    }

    public void setAssessor(int assessor) {
        this.assessor = assessor;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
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

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAnswers(UP_TM_Answer[] answers) {
        this.answers = answers;
    }
}
