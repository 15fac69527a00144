/*
 * Plain holder for one control row in a job risk record. It holds ids linking the row to the
 * record, a master control and a hazard, plus riskrate, edited and the measure text. It has no
 * logic beyond getters and setters.
 */
package com.tormevel.flexsummary.flexjrm.utils;

public class CustomControl {

    int localId;
    int jrmid;
    int mastercontrolId;
    /**
     * Two hazard ids are stored side by side, localHazardid and hazardid; the class never sets one
     * from the other.
     */
    int localHazardid;
    int hazardid;
    int riskrate;
    int edited;
    /**
     * Null until set, unlike the int fields, which start at 0.
     */
    String measure;

    public CustomControl(){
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

    public int getHazardid() {
        return hazardid;
    }

    public void setHazardid(int hazardid) {
        this.hazardid = hazardid;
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
