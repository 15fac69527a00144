/*
 * Holds one assessment: its dseassessmentId, projectid, employeeid and auditor; its date,
 * startdate and duedate values; a score, status and masterid; a sectionsJSON string; and a started
 * value. Every accessor stores or returns a field unchanged. Nothing is computed, so score and
 * status change only when their setters are called.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.dse;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DSE_Assessment extends Model_Base {
    int dseassessmentId;
    int projectid;
    int employeeid;
    int auditor;
    /**
     * date, startdate and duedate are ints, so each holds at most 2147483647, and this class
     * neither compares them nor enforces any order among them.
     */
    int date;
    int score;
    int status;
    int startdate;
    int duedate;
    /**
     * A bare int that nothing here resolves or checks.
     */
    int masterid;
    /**
     * Kept as raw text and never parsed here, so malformed content is stored without any error.
     */
    String sectionsJSON = "";
    /**
     * An int rather than a boolean, so any value is accepted, not just 0 and 1.
     */
    int started;

    public int getDseassessmentId() {
        return dseassessmentId;
    }

    public void setDseassessmentId(int dseassessmentId) {
        this.dseassessmentId = dseassessmentId;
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

    public int getAuditor() {
        return auditor;
    }

    public void setAuditor(int auditor) {
        this.auditor = auditor;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStartdate() {
        return startdate;
    }

    public void setStartdate(int startdate) {
        this.startdate = startdate;
    }

    public int getDuedate() {
        return duedate;
    }

    public void setDuedate(int duedate) {
        this.duedate = duedate;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public String getSectionsJSON() {
        return sectionsJSON;
    }

    public void setSectionsJSON(String sectionsJSON) {
        this.sectionsJSON = sectionsJSON;
    }

    public int getStarted() {
        return started;
    }

    public void setStarted(int started) {
        this.started = started;
    }
}
