/*
 * Holds one cost-type row in five plain fields, each with a getter and setter. Setters store the
 * given value as is and getters return it, so nothing is checked, converted or derived in between.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class EIR_CostTypes extends Model_Base {
    /**
     * Both text fields start as a single space rather than null or empty. A record whose setters
     * are never called therefore reads back one-space strings, and `active` reads back 0.
     */
    String name = " ";
    int reportcostsId;
    int active;
    int displayorder;
    String module = " ";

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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
