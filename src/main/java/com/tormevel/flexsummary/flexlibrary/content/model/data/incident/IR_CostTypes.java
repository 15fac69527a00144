/*
 * Bean for a cost type with name, reportcostsId, active and displayorder. Every getter returns the
 * field, and every setter overwrites it with no validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IR_CostTypes extends Model_Base {
    /**
     * The default is a single space, not an empty string. An unfilled record gives getName() of
     * length 1, so isEmpty() is false and only trim().isEmpty() is true.
     */
    String name = " ";
    int reportcostsId;
    int active;
    /**
     * displayorder reads 0 until set, and nothing checks for duplicates, so two records can share
     * an order value.
     */
    int displayorder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReportcostsId() {
        return reportcostsId;
    }

    public void setReportcostsId(int reportcostsId) {
        this.reportcostsId = reportcostsId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }
}
