/*
 * Holds one SNG_WorkItem entry with a completion date, description, display order, name, orderid,
 * source text and sourceid, a status and its own workitemId. Each field has a direct getter and
 * setter with no checks or conversion.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class SNG_WorkItem extends Model_Base {
    /**
     * A long that reads 0 until set, so 0 is what an item with no stored completion date reports.
     */
    long completedate;
    String description = "";
    int displayorder;
    String name = "";
    /**
     * orderid is a plain int; no link to any SNG_WorkOrder is checked here.
     */
    int orderid;
    /**
     * source is a String while sourceid just below is an int; SNG_WorkOrder keeps sourceid as a
     * String instead, so values cannot be copied between the two classes without conversion.
     */
    String source = "";
    int sourceid;
    /**
     * status is an unconstrained int; no allowed values are defined in this class.
     */
    int status;
    int workitemId;

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWorkitemId() {
        return workitemId;
    }

    public void setWorkitemId(int workitemId) {
        this.workitemId = workitemId;
    }
}
