/*
 * Holds one incident-type record as a plain bean, with getter and setter pairs and no logic. The
 * name defaults to a single space and every int defaults to 0. Setters accept any value, including
 * null for the name.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Model for Setup Incident Type
 */

public class IR_SetupIncidentType extends Model_Base {
    int reportincidenttypeId;
    /**
     * Single-space default, so getName is non-null but not empty until set.
     */
    String name = " ";
    /**
     * An int link stored as given; nothing here checks that a matching record exists.
     */
    int parent;
    int displayorder;
    int active;
    int extraOption;

    public int getReportincidenttypeId() {
        return reportincidenttypeId;
    }

    public void setReportincidenttypeId(int reportincidenttypeId) {
        this.reportincidenttypeId = reportincidenttypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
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

    public int getExtraOption() {
        return extraOption;
    }

    public void setExtraOption(int extraOption) {
        this.extraOption = extraOption;
    }
}
