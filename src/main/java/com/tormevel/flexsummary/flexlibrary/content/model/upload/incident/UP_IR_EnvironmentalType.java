/*
 * Holds one environmental type entry for an incidentid, with an extra string and an int included
 * value. It has the same fields as UP_IR_CorrectiveActions but different accessor names.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_EnvironmentalType extends Model_Base {
    int localId;
    int incidentid;
    /**
     * Read and written through getTypeid and setTypeid. The same field in UP_IR_CorrectiveActions
     * uses getCaid instead.
     */
    int id;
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

    public int getTypeid() {
        return id;
    }

    public void setTypeid(int id) {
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
}
