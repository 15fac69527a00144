/*
 * Holds one locally kept form with these parts: ids (localId, companyid, projectid, categoryid,
 * employeeid and sublocationid); text fields (owner_signature, topic, comments, saveStep, lat and
 * lon); the ints rc, rl, rr, exported and submitted; the longs date and lastSync; and two arrays,
 * crew of UP_Attendance and files of UP_Photo. Scalar fields have getter and setter pairs that
 * pass values through unchanged, while the two arrays can only be set from outside this package.
 * No method here derives one field from another, so exported, submitted and lastSync change only
 * when a caller sets them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.flra;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_FLRA2 extends Model_Base {
    int localId;
    int companyid;
    /**
     * Every String field here starts as "" rather than null; the setters accept null and store it,
     * replacing that default.
     */
    String owner_signature = "";
    int projectid;
    /**
     * rc, rl and rr are independent ints with no computed relation here; each starts at 0 and
     * takes any value.
     */
    int rc;
    int rl;
    String topic = "";
    int rr;
    int categoryid;
    String comments = "";
    long date;
    int employeeid;
    int exported;
    /**
     * Held as free text, so any string such as "2" is stored without any check on its content.
     */
    String saveStep = "";
    String lat = "";
    String lon = "";
    int sublocationid;
    int submitted;
    /**
     * A long like date; no method here updates it except setLastSync.
     */
    long lastSync;
    /**
     * Both arrays start null and have setters but no getters; because they are package-private,
     * they can be read only within this package.
     */
    UP_Attendance[] crew;
    UP_Photo[] files;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getOwner_signature() {
        return owner_signature;
    }

    public void setOwner_signature(String owner_signature) {
        this.owner_signature = owner_signature;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getRl() {
        return rl;
    }

    public void setRl(int rl) {
        this.rl = rl;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getRr() {
        return rr;
    }

    public void setRr(int rr) {
        this.rr = rr;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    public String getSaveStep() {
        return saveStep;
    }

    public void setSaveStep(String saveStep) {
        this.saveStep = saveStep;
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

    public int getSublocationid() {
        return sublocationid;
    }

    public void setSublocationid(int sublocationid) {
        this.sublocationid = sublocationid;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    /**
     * Keeps the caller's array by reference, so changes to its elements after the call show
     * through this object.
     */
    public void setCrew(UP_Attendance[] crew) {
        this.crew = crew;
    }

    /**
     * Works like setCrew: the reference is stored, not copied, and null is accepted.
     */
    public void setFiles(UP_Photo[] files) {
        this.files = files;
    }
}
