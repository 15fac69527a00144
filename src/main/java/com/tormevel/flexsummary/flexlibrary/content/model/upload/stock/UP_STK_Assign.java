/*
 * Holds one stock assignment: by, employeeid, projectid, companyid, a long date, type, submitted,
 * a signature string, a single itemid and quantity, and an array of UP_STK_AssignItem lines.
 * Setters store each value as given, with no checks and no link between fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_STK_Assign extends Model_Base {
    int localId;
    int by;
    long date;
    int employeeid;
    int projectid;
    int type;
    /**
     * Empty string by default, so an unsigned record carries "" rather than null.
     */
    String signature = "";
    int submitted;
    int companyid;
    /**
     * The single itemid and quantity are kept apart from stockitems. Setting one never changes the
     * other, so both may hold values at once.
     */
    int itemid;
    int quantity;
    /**
     * Null until setStockitems is called, and there is no getter. The setter keeps the caller's
     * array by reference, so later changes to that array show up here.
     */
    UP_STK_AssignItem[] stockitems;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStockitems(UP_STK_AssignItem[] stockitems) {
        this.stockitems = stockitems;
    }
}
