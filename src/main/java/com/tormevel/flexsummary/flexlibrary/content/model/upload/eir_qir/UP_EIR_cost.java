/*
 * Holds one cost entry: costid, localId, a float value, incidentid and type, with accessors that
 * store and return each value as is. It has the same fields as UP_IR_cost.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_EIR_cost extends Model_Base {
    int costid;
    int localId;
    /**
     * A float keeps about seven significant digits, so 12345678.9 is stored as 12345679.0, and
     * small fractions on large amounts are lost.
     */
    float value;
    int incidentid;
    int type;

    public int getCostid() {
        return costid;
    }

    public void setCostid(int costid) {
        this.costid = costid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(int incidentid) {
        this.incidentid = incidentid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
