/*
 * Holds one weekly inspection for upload as a plain Model_Base bean, with its location, owner,
 * project, trade, crew and signature fields. It also nests arrays of UP_SI_WeeklyAnswer entries,
 * UP_WO_WorkOrder follow-up actions and UP_Photo items. Each accessor reads or assigns its field
 * directly without checks, and array setters keep the caller's array reference. Fields not yet set
 * read as 0, an empty string or null depending on their type, so an instance filled field by field
 * can be read at any point.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.si;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_SI_WeeklyInspection extends Model_Base {

    int localId;

    int locid;

    int submit;

    int owner;

    int projectid;

    int trade;


    /**
     * lat and lon are held as strings that start empty, so an unset position reads as empty text
     * rather than null.
     */
    String lat = "";


    String lon = "";


    String signature = "";

    String crew = "";

    String subs = "";

    /**
     * Both dates are boxed Long rather than long, so each reads null until set. Unboxing a null
     * date into a primitive long in the caller throws NullPointerException.
     */
    Long dateofinspection;

    Long dateentered;

    int exported = 0 ;

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    /**
     * The three arrays are null until set, so callers must test for null before iterating them.
     */
    UP_SI_WeeklyAnswer[] answers;

    UP_WO_WorkOrder[] followupactions;

    UP_Photo[] photos;

    String comments = "";

    /**
     * A primitive double that reads 0.0 until setSignatureSize is called; nothing here derives it
     * from signature.
     */
    double signatureSize;

    /**
     * Unlike the two boxed dates, lastSync is a primitive long, so it can never be null and reads
     * 0 until set.
     */
    long lastSync = 0 ;

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public int getSubmit() {
        return submit;
    }

    public void setSubmit(int submit) {
        this.submit = submit;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getTrade() {
        return trade;
    }

    public void setTrade(int trade) {
        this.trade = trade;
    }

    public String getCrew() {
        return crew;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }

    public String getSubs() {
        return subs;
    }

    public void setSubs(String subs) {
        this.subs = subs;
    }

    public Long getDateofinspection() {
        return dateofinspection;
    }

    public void setDateofinspection(Long dateofinspection) {
        this.dateofinspection = dateofinspection;
    }

    public Long getDateentered() {
        return dateentered;
    }

    public void setDateentered(Long dateentered) {
        this.dateentered = dateentered;
    }

    public UP_SI_WeeklyAnswer[] getAnswers() {
        return answers;
    }

    public void setAnswers(UP_SI_WeeklyAnswer[] answers) {
        this.answers = answers;
    }

    public UP_WO_WorkOrder[] getFollowupactions() {
        return followupactions;
    }

    public void setFollowupactions(UP_WO_WorkOrder[] followupactions) {
        this.followupactions = followupactions;
    }

    public UP_Photo[] getPhotos() {
        return photos;
    }

    public void setPhotos(UP_Photo[] photos) {
        this.photos = photos;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public double getSignatureSize() {
        return signatureSize;
    }

    public void setSignatureSize(double signatureSize) {
        this.signatureSize = signatureSize;
    }
}
