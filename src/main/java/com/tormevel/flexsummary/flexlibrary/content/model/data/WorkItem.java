/*
 * Holds one work item: its workitemId, an orderid, a source string with a sourceid, a name and
 * description, a completedate, a display order and a status. Every accessor stores or returns a
 * field as is, with no validation and no derived values.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WorkItem extends Model_Base {
    int workitemId;
    int orderid;
    /**
     * source and sourceid are separate, unchecked values, and nothing here requires a non-empty
     * source when sourceid is set, or the reverse.
     */
    String source = "";
    int sourceid;
    String name = "";
    String description = "";
    /**
     * A long that defaults to 0, so an item never given a date reads as 0 rather than null.
     */
    long completedate;
    int displayorder;
    /**
     * A bare int, and this class defines no allowed values for it.
     */
    int status;

    public int getWorkitemId() {
        return workitemId;
    }

    public void setWorkitemId(int workitemId) {
        this.workitemId = workitemId;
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

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
