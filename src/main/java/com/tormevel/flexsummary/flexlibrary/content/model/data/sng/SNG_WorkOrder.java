/*
 * Holds one SNG_WorkOrder record: identifiers (workorderId, number, projectid, companyid, locid,
 * sngstageId), people fields (creator, owner), classification ints (category, eqcat, priority,
 * status, confidential), three long dates, two read ints, two signature strings and source fields.
 * Every accessor is a direct field read or write, so no method derives one field from another or
 * enforces ordering, such as startdate before duedate. Callers must set related fields together
 * themselves.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class SNG_WorkOrder extends Model_Base {
    /**
     * category, like the other ints here, defaults to 0 and accepts any int through its setter.
     */
    int category;
    int companyid;
    /**
     * completedate, duedate and startdate are longs that start at 0 and are never compared with
     * each other here.
     */
    long completedate;
    /**
     * An int rather than a boolean, so setConfidential accepts any int value.
     */
    int confidential;
    int creator;
    String description = "";
    long duedate;
    int eqcat;
    int locid;
    String name = "";
    /**
     * number is a String, not an int, so it can hold any text and reads "" until set.
     */
    String number = "";
    int owner;
    int priority;
    int projectid;
    /**
     * read_assigned and read_workfor keep their underscores in the accessor names
     * (getRead_assigned, getRead_workfor), which any code matching names must follow exactly.
     */
    int read_assigned;
    int read_workfor;
    /**
     * Both signature fields are plain strings starting at ""; their content is never checked or
     * decoded here.
     */
    String signature_owner = "";
    String signature_requestor = "";
    /**
     * Same field name as in SNG_Stage; no check ties this value to a stored stage.
     */
    int sngstageId;
    String source = "";
    /**
     * sourceid is a String here, unlike the int sourceid in SNG_WorkItem, while subsourceid below
     * is an int.
     */
    String sourceid = "";
    long startdate;
    int status;
    int subsourceid;
    /**
     * The record's own id, 0 until setWorkorderId runs.
     */
    int workorderId;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public long getCompletedate() {
        return completedate;
    }

    /**
     * Stores the long as given; passing 0 makes it read the same as a record never given a
     * completion date.
     */
    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public int getConfidential() {
        return confidential;
    }

    public void setConfidential(int confidential) {
        this.confidential = confidential;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuedate() {
        return duedate;
    }

    public void setDuedate(long duedate) {
        this.duedate = duedate;
    }

    public int getEqcat() {
        return eqcat;
    }

    public void setEqcat(int eqcat) {
        this.eqcat = eqcat;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getRead_assigned() {
        return read_assigned;
    }

    public void setRead_assigned(int read_assigned) {
        this.read_assigned = read_assigned;
    }

    public int getRead_workfor() {
        return read_workfor;
    }

    public void setRead_workfor(int read_workfor) {
        this.read_workfor = read_workfor;
    }

    public String getSignature_owner() {
        return signature_owner;
    }

    public void setSignature_owner(String signature_owner) {
        this.signature_owner = signature_owner;
    }

    public String getSignature_requestor() {
        return signature_requestor;
    }

    public void setSignature_requestor(String signature_requestor) {
        this.signature_requestor = signature_requestor;
    }

    public int getSngstageId() {
        return sngstageId;
    }

    public void setSngstageId(int sngstageId) {
        this.sngstageId = sngstageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceid() {
        return sourceid;
    }

    /**
     * Takes a String, matching the field type here; an int from SNG_WorkItem's sourceid must be
     * converted first.
     */
    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubsourceid() {
        return subsourceid;
    }

    public void setSubsourceid(int subsourceid) {
        this.subsourceid = subsourceid;
    }

    public int getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(int workorderId) {
        this.workorderId = workorderId;
    }
}
