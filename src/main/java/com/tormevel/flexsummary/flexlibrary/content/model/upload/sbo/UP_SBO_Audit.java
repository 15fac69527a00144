/*
 * Holds one audit as a plain data bean on top of Model_Base, together with its nested parts. These
 * are an array of UP_SBO_Section, each holding its own UP_SBO_Answer array, plus additional
 * signatures, photo tags, photos and UP_WO_WorkOrder follow-up actions. Accessors read or assign
 * fields directly with no checks. Three accessor pairs are second names for the same field, so a
 * write through either name shows through both and the last write wins. Array setters store the
 * caller's array reference as is, so later changes to that array show through the getters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_SBO_Audit extends Model_Base {

    int localId;
    int projectid;
    int obvcompany;
    int typeid;
    int auditor;
    int noemployees;
    int submitted;
    /**
     * Unlike the other text fields, activity has no initialiser, so getActivity and getJobactivity
     * return null until one of their setters is called.
     */
    String activity;
    int company = 0;
    /**
     * Both dates are primitive longs that read 0 when never set, so 0 cannot be told apart from a
     * date that was never recorded.
     */
    long startdate;
    long completedate;
    String saveStep = "";
    String comments = "";
    String objective = "";
    String supervisor = "";
    String signature = "";
    String lat = "";
    String lon = "";

    int exported = 0  ;

    /**
     * All five arrays are null until set, so callers walking the audit tree must test for null
     * before iterating.
     */
    UP_SBO_Section[] sections;
    UP_AdditionalSignatures[] additionalSignuratres;
    UP_PhotoTag[] phototags;
    UP_Photo[] photos ;
    UP_WO_WorkOrder[] fallowupaction;
    /**
     * lastSync and exported get explicit 0 defaults, the same value a plain long or int field
     * would receive anyway.
     */
    long lastSync = 0  ;

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public int getNoemployees() {
        return noemployees;
    }

    public void setNoemployees(int noemployees) {
        this.noemployees = noemployees;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }


    public UP_AdditionalSignatures[] getAdditionalSignuratres() {
        return additionalSignuratres;
    }

    public void setAdditionalSignuratres(UP_AdditionalSignatures[] additionalSignuratres) {
        this.additionalSignuratres = additionalSignuratres;
    }

    public int getObvcompany() {
        return obvcompany;
    }

    public void setObvcompany(int obvcompany) {
        this.obvcompany = obvcompany;
    }

    /**
     * Second name for getAdditionalSignuratres and setAdditionalSignuratres: both pairs read and
     * write the single additionalSignuratres field.
     */
    public UP_AdditionalSignatures[] getSignatures() {
        return additionalSignuratres;
    }

    public void setSignatures(UP_AdditionalSignatures[] signatures){
        this.additionalSignuratres = signatures ;
    }

    /**
     * Second name for noemployees: setNumber(12) makes getNoemployees() return 12, and a later
     * setNoemployees overrides it.
     */
    public int getNumber() {
        return noemployees;
    }

    public void setNumber(int no){
        this.noemployees = no ;
    }

    /**
     * Second name for activity, shared with getActivity and setActivity, so either setter replaces
     * the other's value.
     */
    public String getJobactivity() {
        return activity;
    }

    public void setJobactivity(String activity){
        this.activity = activity ;
    }

    public UP_WO_WorkOrder[] getFallowupaction() {
        return fallowupaction;
    }

    public void setFallowupaction(UP_WO_WorkOrder[] fallowupaction){
        this.fallowupaction = fallowupaction ;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat){
        this.lat = lat ;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon){
        this.lon = lon ;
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

    public UP_SBO_Section[] getSections() {
        return sections;
    }

    public void setSections(UP_SBO_Section[] sections) {
        this.sections = sections;
    }

    public UP_PhotoTag[] getPhototags() {
        return phototags;
    }

    public void setPhototags(UP_PhotoTag[] phototags) {
        this.phototags = phototags;
    }//End of the setPhototags

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }
}
