/*
 * Holds one assessment record on Model_Base, and it is the top of a three-level tree. Its sections
 * array holds UP_DSE_Section records, and each of those holds UP_DSE_Answer records. Alongside
 * these it carries arrays of photos, photo tags and UP_WO_WorkOrder records. Every getter returns
 * the stored field and every setter overwrites it without checks, so the fields can be filled in
 * any order. Arrays stay null until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.dse;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_DSE_Assessment extends Model_Base {
    int localId;
    int employeeid;
    /**
     * This is a primitive long, so an unset date reads as 0 rather than null, unlike the boxed
     * date in UP_TTX_Toolbox.
     */
    long date;
    int submitted;
    /**
     * The explicit 0 matches Java's default for an int field.
     */
    int company=0;
    int auditor;
    int projectid;
    /**
     * The saveStep, hand, workstation, keytasks and comments fields start as empty strings.
     */
    String saveStep = "";
    String hand = "";
    String workstation = "";
    String keytasks = "";
    /**
     * The jobTitle and supervisor fields have no initializer, so their getters return null until
     * set. This differs from the other String fields here.
     */
    String jobTitle;
    String supervisor;
    String comments="";

    int masterid;
    /**
     * The startdate field is an int, while date is a long, and nothing converts between the two.
     */
    int startdate;

    UP_PhotoTag[] tags;

    String employee_signature="";
    String auditor_signature="";

    /**
     * The latitude and longitude are kept as text, start empty and are never parsed here.
     */
    String lat="";
    String lon="";

    /**
     * The physicalfiles field starts at 1, unlike the other int fields here, which start at 0
     * unless set.
     */
    int physicalfiles=1;

    int exported=0;

    long lastSync = 0;

    /**
     * Setting sections, photos or fallowupaction stores the caller's array reference itself, so
     * changes made to that array later are visible through the getter.
     */
    UP_DSE_Section[] sections;
    UP_Photo[] photos;
    UP_WO_WorkOrder[] fallowupaction;

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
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

    public String getEmployee_signature() {
        return employee_signature;
    }

    public void setEmployee_signature(String employee_signature) {
        this.employee_signature = employee_signature;
    }

    public String getAuditor_signature() {
        return auditor_signature;
    }

    public void setAuditor_signature(String auditor_signature) {
        this.auditor_signature = auditor_signature;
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

    public UP_Photo[] getPhotos() {
        return photos;
    }

    public void setPhotos(UP_Photo[] photos) {
        this.photos = photos;
    }

    public UP_DSE_Section[] getSections() {
        return sections;
    }

    public void setSections(UP_DSE_Section[] sections) {
        this.sections = sections;
    }

    public UP_PhotoTag[] getTags() {
        return tags;
    }

    public void setTags(UP_PhotoTag[] tags) {
        this.tags = tags;
    }

    public UP_WO_WorkOrder[] getFallowupaction() {
        return fallowupaction;
    }

    public void setFallowupaction(UP_WO_WorkOrder[] fallowupaction) {
        this.fallowupaction = fallowupaction;
    }

    public String getHand() {
        return hand;
    }

    public void setHand(String hand) {
        this.hand = hand;
    }

    public String getWorkstation() {
        return workstation;
    }

    public void setWorkstation(String workstation) {
        this.workstation = workstation;
    }

    public String getKeytasks() {
        return keytasks;
    }

    public void setKeytasks(String keytasks) {
        this.keytasks = keytasks;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getStartdate() {
        return startdate;
    }

    public void setStartdate(int startdate) {
        this.startdate = startdate;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getPhysicalfiles() {
        return physicalfiles;
    }

    public void setPhysicalfiles(int physicalfiles) {
        this.physicalfiles = physicalfiles;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }
}
