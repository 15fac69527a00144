/*
 * Carries one incident summary in eleven fields, each read and written through its own getter and
 * setter with no logic in between. Text fields start as a single space and numeric fields as zero,
 * so an untouched instance reads back those values rather than null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class EIR_IncidentSummary extends Model_Base {
    String description = " ";
    int incidentId;
    /**
     * Stored as a long with no unit or time-zone handling in this class. The getter returns
     * exactly what the setter received, and the value stays 0 until set.
     */
    long incidentdate;
    String module = " ";
    String number = " ";
    int owner;
    int projectid;
    /**
     * The numeric status and the `textStatus` string are separate fields, as are `typeid` and
     * `type`. Setting one never updates its partner, so callers must keep each pair consistent
     * themselves.
     */
    int status;
    String textStatus = " ";
    String type = " ";
    int typeid;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(int incidentId) {
        this.incidentId = incidentId;
    }

    public long getIncidentdate() {
        return incidentdate;
    }

    public void setIncidentdate(long incidentdate) {
        this.incidentdate = incidentdate;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
