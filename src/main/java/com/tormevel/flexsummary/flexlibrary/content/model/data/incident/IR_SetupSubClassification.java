/*
 * Holds one sub-classification record as a plain bean with getter and setter pairs and no logic.
 * The name defaults to a single space and every int defaults to 0. Setters store their arguments
 * unchecked.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Model for Setup Sub Classification
 */

public class IR_SetupSubClassification extends Model_Base {
    int reportsubclassificationId;
    /**
     * Single-space default, so an unset name is non-null yet not empty.
     */
    String name = " ";
    int displayorder;
    int active;
    int extraOption;
    /**
     * Plain int reference; no check here ties it to an existing incident type.
     */
    int incidentType;

    public int getReportsubclassificationId() {
        return reportsubclassificationId;
    }

    public void setReportsubclassificationId(int reportsubclassificationId) {
        this.reportsubclassificationId = reportsubclassificationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(int incidentType) {
        this.incidentType = incidentType;
    }
}
