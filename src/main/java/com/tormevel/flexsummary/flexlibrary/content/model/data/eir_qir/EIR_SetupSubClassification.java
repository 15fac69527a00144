/*
 * Holds one sub-classification record: an id, a name, an incidentType number, and the ints
 * displayorder, active and extraOption. Each field is reached through a getter and setter that
 * store and return the value unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EIR_SetupSubClassification extends Model_Base{
    int reportsubclassificationId; // PK
    /**
     * This setup record has no module field. Name alone starts as a single space, so getName is
     * non-null before any setter runs.
     */
    String name = " ";
    /**
     * IncidentType is a bare int with no lookup or range check, and it reads 0 until set.
     */
    int incidentType;
    int displayorder;
    int active;
    int extraOption;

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
