/*
 * Plain holder for one hazard row in a job risk record: ids, selected and rr values, and free text
 * in other, all exposed only through getters and setters.
 */
package com.tormevel.flexsummary.flexjrm.utils;

public class CustomHazard{

    int localId;
    int jrmid;
    int hazardid;
    /**
     * Starts as an empty string, so getOther does not return null unless null is set.
     */
    String other= "";
    int selected;
    int rr;

    public CustomHazard(){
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

    public int getHazardid() {
        return hazardid;
    }

    public void setHazardid(int hazardid) {
        this.hazardid = hazardid;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getRr() {
        return rr;
    }

    public void setRr(int rr) {
        this.rr = rr;
    }
}
