/*
 * Holds one work order's values over Model_Base, with fields that mirror a DATA_WO_workorder.
 * Values arrive either through init, which copies the connector object's values field by field, or
 * through the per-field setters, and getters hand them back unchanged. A few fields are public and
 * can also be assigned directly. No method checks ranges or relations between fields, such as the
 * order of the dates or which status values are allowed.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_workorder;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WorkOrder extends Model_Base
{
    /**
     * workorderId, number, name, description and priority are public as well as having accessors;
     * since the setters only assign, a direct write and a setter call leave the same state.
     */
    public int workorderId;
    int projectid;
    int locid;
    int category;
    /**
     * The String fields start empty, so a new object returns "" rather than null from their
     * getters until init or a setter replaces them.
     */
    String source = "";
    int eqcat;
    String sourceid = "";
    int subsourceid;
    public String number = "";
    public String name = "";
    public String description = "";
    /**
     * The three dates are boxed Long and default to null, unlike read_assigned_date; code that
     * unboxes them into long must check for null first or get a NullPointerException.
     */
    Long startdate;
    Long duedate;
    Long completedate;
    int creator;
    int companyid;
    int owner;
    public int priority;
    int status;
    int read_assigned;
    /**
     * A primitive long starting at 0, and the only field init does not copy, so after init it
     * still holds 0 or the last value passed to its setter.
     */
    long read_assigned_date = 0l;
    int read_workfor;
    String signature_requestor = "";
    String signature_owner = "";
    int confidential;

    /**
     * close_company and close_by are plain ints with no link to status; setting one changes
     * neither the other nor the status.
     */
    int close_company;
    int close_by;

    /**
     * Returns a primitive, so unlike the three Long date getters it never returns null.
     */
    public long getRead_assigned_date() {
        return read_assigned_date;
    }

    public void setRead_assigned_date(long read_assigned_date) {
        this.read_assigned_date = read_assigned_date;
    }

    public int getConfidential() {
        return confidential;
    }

    public void setConfidential(int confidential) {
        this.confidential = confidential;
    }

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

    public Long getStartdate() {
        return startdate;
    }

    /**
     * Accepts null, which clears the start date; setDuedate and setCompletedate behave the same
     * way.
     */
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
     * Copies every field except read_assigned_date from the connector object, one getter per
     * field, in declaration order. The argument must not be null, since the first getter call
     * would throw before any field changes. Calling init again overwrites earlier values, and a
     * null String from the source replaces the empty default.
     */
    public void init(DATA_WO_workorder dataWoWorkorder) {
        workorderId = dataWoWorkorder.getWorkorderId();
        projectid = dataWoWorkorder.getProjectid();
        locid = dataWoWorkorder.getLocid();
        category = dataWoWorkorder.getCategory();
        source = dataWoWorkorder.getSource();
        eqcat = dataWoWorkorder.getEqcat();
        sourceid = dataWoWorkorder.getSourceid();
        subsourceid = dataWoWorkorder.getSubsourceid();
        number = dataWoWorkorder.getNumber();
        name = dataWoWorkorder.getName();
        description = dataWoWorkorder.getDescription();
        startdate = dataWoWorkorder.getStartdate();
        duedate = dataWoWorkorder.getDuedate();
        completedate = dataWoWorkorder.getCompletedate();
        creator = dataWoWorkorder.getCreator();
        companyid = dataWoWorkorder.getCompanyid();
        owner = dataWoWorkorder.getOwner();
        priority = dataWoWorkorder.getPriority();
        status = dataWoWorkorder.getStatus();
        read_assigned = dataWoWorkorder.getRead_assigned();
        read_workfor = dataWoWorkorder.getRead_workfor();
        signature_requestor = dataWoWorkorder.getSignature_requestor();
        signature_owner = dataWoWorkorder.getSignature_owner();
        confidential = dataWoWorkorder.getConfidential();
        close_company = dataWoWorkorder.getClose_company();
        close_by = dataWoWorkorder.getClose_by();
    }
}
