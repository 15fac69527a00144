/*
 * Holds one item row linked to a risk by the int rrid, with details text, an int type, an id and
 * an active value, each behind a plain getter and setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_RiskItem extends Model_Base {
    int active;
    String details = "";
    /**
     * Unlike the int display orders elsewhere, this one is a String defaulting to "". Sorted as
     * text, "10" comes before "9" unless it is parsed first.
     */
    String displayorder = "";
    int rrid;
    int rritemId;
    int type;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public int getRrid() {
        return rrid;
    }

    public void setRrid(int rrid) {
        this.rrid = rrid;
    }

    public int getRritemId() {
        return rritemId;
    }

    public void setRritemId(int rritemId) {
        this.rritemId = rritemId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
