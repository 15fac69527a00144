/*
 * Holds one custom list entry as a mutable bean: a local id, the incident id it belongs to, an id,
 * an included value, free text and a list type, each with a plain getter and setter.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public class CustomItem {
    int localId;
    int incidentid;
    int id;
    int included;
    /**
     * Starts as an empty string, so getExtra returns no null until a setter passes one.
     */
    String extra = "";
    int listType;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(int incidentid) {
        this.incidentid = incidentid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIncluded() {
        return included;
    }

    public void setIncluded(int included) {
        this.included = included;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
