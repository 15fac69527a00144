/*
 * Holds one incident-type display record as a plain bean with getter and setter pairs and no
 * logic. All three String fields default to a single space, so unset values are non-null and
 * non-empty. The int flags default to 0, and every setter stores its argument without validation
 * or conversion.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Model for IR Incident Types
 */

public class IR_Types extends Model_Base {
    int incidentlistId;
    String reportname = " ";
    /**
     * Kept as free text; nothing here parses or checks its format.
     */
    String colour = " ";
    String font = " ";
    /**
     * Int flag with no range check; any value is stored and returned unchanged.
     */
    int namerequired;
    int multiemployee;
    /**
     * Stored as given; ordering, if any, is applied by callers, not here.
     */
    int displayorder;
    int active;

    public int getIncidentlistId() {
        return incidentlistId;
    }

    public void setIncidentlistId(int incidentlistId) {
        this.incidentlistId = incidentlistId;
    }

    public String getReportname() {
        return reportname;
    }

    public void setReportname(String reportname) {
        this.reportname = reportname;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getNamerequired() {
        return namerequired;
    }

    public void setNamerequired(int namerequired) {
        this.namerequired = namerequired;
    }

    public int getMultiemployee() {
        return multiemployee;
    }

    public void setMultiemployee(int multiemployee) {
        this.multiemployee = multiemployee;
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
}
