/*
 * Holds one incident record as plain fields with a getter and setter per field, extending
 * Model_Base. No method here reads another field, validates input or computes anything, so every
 * value is exactly what the last setter or direct field write stored.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.safety;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class IncidentSummary extends Model_Base {
    /**
     * Fields are package-private, so other classes in this package can read or write them without
     * going through the setters. The int and long fields start at 0 until set.
     */
    int incidentId;
    int projectid;
    long incidentdate;
    /**
     * String fields start as empty strings, so getters return "" rather than null on a fresh
     * object. A setter called with null stores null, and callers then see null.
     */
    String employeeid = "";
    String description = "";
    String type = "";
    int status;
    int typeid;
    int companyid;
    String textStatus = "";
    String multiDetails = "";
    String number = "";

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(int incidentId) {
        this.incidentId = incidentId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    /**
     * The date is kept as a long, so unlike the int fields it can hold values above 2147483647
     * without truncation.
     */
    public long getIncidentdate() {
        return incidentdate;
    }

    public void setIncidentdate(long incidentdate) {
        this.incidentdate = incidentdate;
    }

    public String getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(String employeeid) {
        this.employeeid = employeeid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }

    public String getMultiDetails() {
        return multiDetails;
    }

    public void setMultiDetails(String multiDetails) {
        this.multiDetails = multiDetails;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
