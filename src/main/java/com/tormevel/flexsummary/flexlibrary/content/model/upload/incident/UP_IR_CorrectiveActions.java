/*
 * Holds one corrective action linked to an incidentid, with an extra string and an int included
 * value, behind plain getters and setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_CorrectiveActions extends Model_Base {
    int localId;
    int incidentid;
    /**
     * Read and written through getCaid and setCaid, not getId.
     */
    int id;
    /**
     * Starts as an empty string, so getExtra returns "" until set.
     */
    String extra = "";
    int included;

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

    public int getCaid() {
        return id;
    }

    public void setCaid(int id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIncluded() {
        return included;
    }

    public void setIncluded(int included) {
        this.included = included;
    }
}
