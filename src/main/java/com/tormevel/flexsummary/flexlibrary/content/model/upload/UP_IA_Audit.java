/*
 * Holds one audit for upload as a tree. The audit carries an array of UP_IA_Section, each of which
 * carries its own UP_IA_Answer array, along with photos, photo tags, follow-up work orders,
 * additional signatures and UP_SNG_Audit redlines. Scalar fields give the project, type, location,
 * dates, auditor, coordinates and signature. Every setter stores its argument as given and every
 * getter returns the stored value, arrays by reference. Nothing here validates, copies or counts
 * nested items.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sng.UP_SNG_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_IA_Audit extends Model_Base {

    int localId;
    int projectid;
    int typeid;
    int locid;
    /**
     * startdate and completedate are longs, and nothing here checks that one comes before the
     * other.
     */
    long startdate;
    long completedate;
    int company = 0;
    int auditor;
    String saveStep = "";
    String comments = "";
    String objective = "";
    String supervisor = "";
    /**
     * lon and lat are kept as strings rather than numbers and start empty; no parsing happens
     * here.
     */
    String lon = "";
    String lat = "";
    String signature = "";
    int submitted;
    /**
     * Every array field stays null until its setter runs, so callers walking the tree must handle
     * null as well as empty arrays.
     */
    UP_PhotoTag[] phototags;
    UP_Photo[] photos;
    UP_IA_Section[] sections;
    UP_WO_WorkOrder[] fallowupaction;
    int exported = 0;
    /**
     * physicalfiles defaults to 1, unlike exported and lastSync, which start at 0.
     */
    int physicalfiles = 1;
    /**
     * signatureSize is the only double field and is stored without rounding or a range check.
     */
    double signatureSize;
    /**
     * Two accessor pairs share this one field: getSignatures/setSignatures and
     * getAdditionalSignuratres/setAdditionalSignuratres. A value set through either pair is what
     * both getters return.
     */
    UP_AdditionalSignatures[] additionalSignuratres;
    UP_SNG_Audit[] redlines;
    /**
     * module starts as an empty string and accepts any value, null included.
     */
    String module = "";
    int masterid;
    long lastSync = 0;


    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public int getPhysicalfiles() {
        return physicalfiles;
    }

    public void setPhysicalfiles(int physicalfiles) {
        this.physicalfiles = physicalfiles;
    }


    /**
     * Reads the same field as getAdditionalSignuratres, under a shorter name.
     */
    public UP_AdditionalSignatures[] getSignatures() {
        return additionalSignuratres;
    }

    /**
     * Replaces the additionalSignuratres array, which setAdditionalSignuratres also writes, so
     * whichever call runs later wins.
     */
    public void setSignatures(UP_AdditionalSignatures[] signatures) {
        this.additionalSignuratres = signatures;
    }

    /**
     * Follow-up actions are UP_WO_WorkOrder items held in the fallowupaction field.
     */
    public UP_WO_WorkOrder[] getFallowupaction() {
        return fallowupaction;
    }

    public void setFallowupaction(UP_WO_WorkOrder[] fallowupaction) {
        this.fallowupaction = fallowupaction;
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

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }


    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public int getAuditor() {
        return auditor;
    }

    public void setAuditor(int auditor) {
        this.auditor = auditor;
    }

    public String getSaveStep() {
        return saveStep;
    }

    public void setSaveStep(String saveStep) {
        this.saveStep = saveStep;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public UP_Photo[] getPhotos() {
        return photos;
    }

    public void setPhotos(UP_Photo[] photos) {
        this.photos = photos;
    }

    public UP_IA_Section[] getSections() {
        return sections;
    }

    public void setSections(UP_IA_Section[] sections) {
        this.sections = sections;
    }

    public UP_PhotoTag[] getPhototags() {
        return phototags;
    }

    public void setPhototags(UP_PhotoTag[] phototags) {
        this.phototags = phototags;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }


    public double getSignatureSize() {
        return signatureSize;
    }

    public void setSignatureSize(double signatureSize) {
        this.signatureSize = signatureSize;
    }

    public UP_AdditionalSignatures[] getAdditionalSignuratres() {
        return additionalSignuratres;
    }

    public void setAdditionalSignuratres(UP_AdditionalSignatures[] additionalSignuratres) {
        this.additionalSignuratres = additionalSignuratres;
    }

    public UP_SNG_Audit[] getRedlines() {
        return redlines;
    }

    public void setRedlines(UP_SNG_Audit[] redlines) {
        this.redlines = redlines;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
