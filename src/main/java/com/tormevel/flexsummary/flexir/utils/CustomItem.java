/*
 * Carries one custom-list entry as plain fields with accessors and no logic; it is the value
 * CustomListItem.getItem returns. Integer fields start at 0 and extra starts as an empty string.
 */
package com.tormevel.flexsummary.flexir.utils;

public class CustomItem {
    int localId;
    int incidentid;
    int id;
    int included;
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

    /**
     * Stores the argument as given, so null replaces the empty-string default.
     */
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
