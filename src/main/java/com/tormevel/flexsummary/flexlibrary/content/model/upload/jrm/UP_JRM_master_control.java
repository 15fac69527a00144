/*
 * Holds one control entry with plain accessors: a jrmid, a mastercontrolId, a riskrate, a measure
 * text, two hazard id fields and an edited flag as an int. Nothing here links the entry to a
 * parent record; callers set jrmid and the hazard ids themselves.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_master_control extends Model_Base {




    int localId;
    int jrmid;
    int mastercontrolId;
    int riskrate;
    /**
     * Has no initialiser, unlike the strings in UP_JRM_job_risk, so getMeasure returns null until
     * set.
     */
    String measure;
    /**
     * localHazardid and hazardid are separate fields, and setting one never changes the other, so
     * callers must keep both consistent.
     */
    int localHazardid;
    int hazardid;
    /**
     * Plain int with no range check; any value passed to setEdited is stored unchanged.
     */
    int edited;

    public int getHazardid() {
        return hazardid;
    }

    public void setHazardid(int hazardid) {
        this.hazardid = hazardid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getMastercontrolId() {
        return mastercontrolId;
    }

    public void setMastercontrolId(int mastercontrolId) {
        this.mastercontrolId = mastercontrolId;
    }

    public int getRiskrate() {
        return riskrate;
    }

    public void setRiskrate(int riskrate) {
        this.riskrate = riskrate;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public int getLocalHazardid() {
        return localHazardid;
    }

    public void setLocalHazardid(int localHazardid) {
        this.localHazardid = localHazardid;
    }

    public int getEdited() {
        return edited;
    }

    public void setEdited(int edited) {
        this.edited = edited;
    }
}
