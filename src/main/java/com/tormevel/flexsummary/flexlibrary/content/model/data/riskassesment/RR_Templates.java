/*
 * Holds one risk template row: name, riskof, current and additional text, and an int display
 * order, id and active value, each behind a plain getter and setter. riskof shares its name with a
 * field in RR_Risk, but nothing here copies a template into a risk. Strings default to "" and ints
 * to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_Templates extends Model_Base {
    int active;
    String additional = "";
    String current = "";
    int displayorder;
    String name = "";
    String riskof = "";
    int rrtemplateId;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    /**
     * Any int is stored without a check, so duplicate or negative orders are possible.
     */
    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRiskof() {
        return riskof;
    }

    public void setRiskof(String riskof) {
        this.riskof = riskof;
    }

    public int getRrtemplateId() {
        return rrtemplateId;
    }

    public void setRrtemplateId(int rrtemplateId) {
        this.rrtemplateId = rrtemplateId;
    }
}
