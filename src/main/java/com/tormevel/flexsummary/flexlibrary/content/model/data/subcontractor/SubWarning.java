/*
 * Holds one SubWarning entry (its id, subid, date, details text, owner and active flag) as fields
 * with pass-through getters and setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SubWarning extends Model_Base {
    int subwarningsId;
    int subid;
    /**
     * date is an int, unlike the long date fields in the sng records, so it cannot hold values
     * above 2147483647; it reads 0 until set.
     */
    int date;
    /**
     * Starts as "" so getDetails returns an empty string, not null, until set.
     */
    String details = "";
    int owner;
    int active;

    public int getSubwarningsId() {
        return subwarningsId;
    }

    public void setSubwarningsId(int subwarningsId) {
        this.subwarningsId = subwarningsId;
    }

    public int getSubid() {
        return subid;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
