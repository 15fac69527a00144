/*
 * Bean with employeeid, type, active, incidentId and localId. Setters overwrite each field
 * directly, and getters return it, with no cross-field checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IR_summary_cc extends Model_Base {
    /**
     * employeeid reads 0 until set, and any int is accepted.
     */
    int employeeid;
    /**
     * type starts as a single space, so before filling getType() returns " " (length 1), not an
     * empty string.
     */
    String type = " ";
    int active;
    /**
     * incidentId and localId are separate ints that both read 0 until set. Setting one never
     * changes the other.
     */
    int incidentId;
    int localId;

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(int incidentId) {
        this.incidentId = incidentId;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
