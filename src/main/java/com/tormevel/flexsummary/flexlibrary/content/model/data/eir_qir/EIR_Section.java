/*
 * Holds one section row in eight fields, each exposed by a getter and setter that only read or
 * assign, with no validation. Text fields start as a single space and ints as zero until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class EIR_Section extends Model_Base {
    String name = " ";
    int incidentsectionId;
    /**
     * Stored as ordinary text. This class does not enforce that the value is unique across
     * instances, so two records may hold the same string.
     */
    String unique = " ";
    int displayorder;
    int active;
    /**
     * Kept as a String, not a boolean or int, so it defaults to a single space. Nothing here
     * interprets its content; whatever is set is returned unchanged.
     */
    String manditory = " ";
    int mobile;
    String module = " ";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIncidentsectionId() {
        return incidentsectionId;
    }

    public void setIncidentsectionId(int incidentsectionId) {
        this.incidentsectionId = incidentsectionId;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getManditory() {
        return manditory;
    }

    public void setManditory(String manditory) {
        this.manditory = manditory;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
