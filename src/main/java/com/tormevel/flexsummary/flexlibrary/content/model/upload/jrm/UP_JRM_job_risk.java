/*
 * Holds one job-risk record as plain fields with getters and setters. It groups scalar details
 * (ids, long date values, and text such as comments, weather, signature and coordinates) with
 * arrays of child records: photos, crew attendance, steps, prestart answers, controls, hazards,
 * sections, PPE, observations and work orders. No method computes or checks anything; each
 * accessor reads or replaces one field, and the files array is reachable through two accessor
 * pairs. String fields start empty and array fields start null, so callers must null-check arrays
 * before looping. The step, prestart and control child types carry their own jrmid field, which
 * nothing here fills in.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_JRM_job_risk extends Model_Base {


    /**
     * Numeric ids default to 0 until a setter runs, and no setter checks that a value points to an
     * existing record.
     */
    int localId;
    int projectid;
    int typeid;
    /**
     * Dates are raw long values with no unit or range check, so an unset date reads as 0, for
     * example getStartdate() returns 0 on a fresh object.
     */
    long startdate;
    long completedate;
    int company;
    int employeeid;
    /**
     * Text fields start as the empty string, so getters return "" rather than null until a setter
     * is given null, which is accepted without a check.
     */
    String comments = "";
    String weather = "";
    String signature = "";
    String lat = "";
    String lon = "";
    /**
     * Stored as a plain int with no range check; setSubmitted(5) is kept as 5.
     */
    int submitted;
    int locid;
    int status;
    /**
     * Array fields are not initialised and stay null until set. Getters return the stored array
     * itself, so element changes made by a caller are visible through this object.
     */
    UP_Photo[] files;
    UP_Attendance[] crew;
    UP_JRM_steps[] steps;
    UP_JRM_prestart[] prestart;
    /**
     * Kept apart from signature; setSignature does not touch this value, so the two can disagree
     * unless the caller sets both.
     */
    double signatureSize;
    String saveStep = "";
    /**
     * The explicit 0 matches the int default; any other meaning of the number is left to callers.
     */
    int exported = 0;
    UP_JRM_master_control[] control;
    String source = "";
    String sourceid = "";
    UP_JRM_hazard[] hazards;
    String objective = "";
    String title = "";
    UP_JRM_Section[] sections;
    UP_JRM_PPE[] ppe;
    long enddate;
    long createdate;
    UP_HDP_EmployeeDiscipline[] observation;
    UP_WO_WorkOrder[] fallowupaction;
    /**
     * Starts at 0, so a record that was never given a value reads as 0 here.
     */
    long lastSync = 0;

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    /**
     * Returns the same files array as getPhotos, because both getters read the single files field.
     */
    public UP_Photo[] getFiles() {
        return files;
    }

    /**
     * Replaces files; setPhotos writes the same field, so whichever of the two runs last decides
     * the stored array.
     */
    public void setFiles(UP_Photo[] files) {
        this.files = files;
    }

    public UP_JRM_steps[] getSteps() {
        return steps;
    }

    public void setSteps(UP_JRM_steps[] steps) {
        this.steps = steps;
    }

    public UP_JRM_prestart[] getPrestart() {
        return prestart;
    }

    public void setPrestart(UP_JRM_prestart[] prestart) {
        this.prestart = prestart;
    }

    public String getSaveStep() {
        return saveStep;
    }

    public void setSaveStep(String saveStep) {
        this.saveStep = saveStep;
    }

    /**
     * An int here, unlike the String status used by UP_Risk, so values cannot be copied between
     * the two types without conversion.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    /**
     * Alias of getFiles: it returns the files field, so there is no separate photo array.
     */
    public UP_Photo[] getPhotos() {
        return files;
    }

    /**
     * Overwrites files, the same field setFiles writes; calling setFiles(a) then setPhotos(b)
     * leaves b in both getters.
     */
    public void setPhotos(UP_Photo[] files) {
        this.files = files;
    }

    public UP_Attendance[] getCrew() {
        return crew;
    }

    public void setCrew(UP_Attendance[] crew) {
        this.crew = crew;
    }

    public double getSignatureSize() {
        return signatureSize;
    }

    public void setSignatureSize(double signatureSize) {
        this.signatureSize = signatureSize;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    public UP_JRM_master_control[] getControl() {
        return control;
    }

    public void setControl(UP_JRM_master_control[] control) {
        this.control = control;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public UP_JRM_hazard[] getHazards() {
        return hazards;
    }

    public void setHazards(UP_JRM_hazard[] hazards) {
        this.hazards = hazards;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UP_JRM_Section[] getSections() {
        return sections;
    }

    public void setSections(UP_JRM_Section[] sections) {
        this.sections = sections;
    }

    public UP_JRM_PPE[] getPpe() {
        return ppe;
    }

    public void setPpe(UP_JRM_PPE[] ppe) {
        this.ppe = ppe;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public UP_HDP_EmployeeDiscipline[] getObservation() {
        return observation;
    }

    public void setObservation(UP_HDP_EmployeeDiscipline[] observation) {
        this.observation = observation;
    }

    /**
     * Returns the stored UP_WO_WorkOrder array itself, or null if never set; the accessor names
     * repeat the field's spelling.
     */
    public UP_WO_WorkOrder[] getFallowupaction() {
        return fallowupaction;
    }

    public void setFallowupaction(UP_WO_WorkOrder[] fallowupaction) {
        this.fallowupaction = fallowupaction;
    }
}
