/*
 * Defines one Realm-stored row keyed by workorderId. It holds int reference fields, several text
 * fields, three Long dates, status and flag ints, two signature strings and closing fields. Each
 * getter and setter touches only its own field. Five fields are public, so callers can reach
 * workorderId, number, description, name and priority either directly or through their accessors.
 * The constructor fills every String field with an empty string, while the Long dates start as
 * null and the int fields as 0.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_WO_workorder extends RealmObject {

    /**
     * Column definition
     */
    @PrimaryKey
    public int workorderId;
    /**
     * Unset int columns read as 0, so a 0 here cannot be told apart from an id that was never
     * assigned.
     */
    int projectid,locid,category;
    /**
     * sourceid is text while subsourceid is an int, so values of the two cannot be compared
     * without conversion.
     */
    String source,sourceid;
    int subsourceid,eqcat;
    public String number, description, name;
    /**
     * These are boxed Long values, so unlike the other numeric fields they can hold null. A fresh
     * object has null in all three, and unboxing one into a long would throw NullPointerException.
     */
    Long startdate, duedate, completedate;
    int creator, companyid, owner;
    public int priority;

    /**
     * status and the two read fields are plain ints with no range check in their setters, so any
     * value is stored as given.
     */
    int status, read_assigned, read_workfor;
    String signature_requestor, signature_owner;
    int confidential,close_company, close_by;

    public int getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(int workorderId) {
        this.workorderId = workorderId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getEqcat() {
        return eqcat;
    }

    public void setEqcat(int eqcat) {
        this.eqcat = eqcat;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public int getSubsourceid() {
        return subsourceid;
    }

    public void setSubsourceid(int subsourceid) {
        this.subsourceid = subsourceid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * May return null, as the other two date getters can.
     */
    public Long getStartdate() {
        return startdate;
    }

    public void setStartdate(Long startdate) {
        this.startdate = startdate;
    }

    public Long getDuedate() {
        return duedate;
    }

    public void setDuedate(Long duedate) {
        this.duedate = duedate;
    }

    public Long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(Long completedate) {
        this.completedate = completedate;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getSignature_requestor() {
        return signature_requestor;
    }

    public void setSignature_requestor(String signature_requestor) {
        this.signature_requestor = signature_requestor;
    }

    public String getSignature_owner() {
        return signature_owner;
    }

    public void setSignature_owner(String signature_owner) {
        this.signature_owner = signature_owner;
    }

    public int getConfidential() {
        return confidential;
    }

    public void setConfidential(int confidential) {
        this.confidential = confidential;
    }

    public int getClose_company() {
        return close_company;
    }

    public void setClose_company(int close_company) {
        this.close_company = close_company;
    }

    public int getClose_by() {
        return close_by;
    }

    public void setClose_by(int close_by) {
        this.close_by = close_by;
    }

    /**
     * Sets all seven String fields to empty so their getters return non-null on a new object; the
     * three dates are left null.
     */
    public DATA_WO_workorder() {
        source = "";
        sourceid = "";
        number = "";
        name = "";
        description = "";
        signature_requestor = "";
        signature_owner = "";
    }

}
