/*
 * Holds one corrective-action record as plain mutable fields that extend Model_Base, with one
 * getter and one setter each. The setters store whatever value they are given, with no range or
 * null checks, and the getters hand it back unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EIR_SetupCorrectiveActions extends Model_Base{
    int reportcorrectiveactionId; // PK
    /**
     * Name and module begin as a single space, not an empty string or null. Unset text fields
     * therefore still return non-null text, while displayorder, active and extraOption read 0.
     */
    String name = " ";
    String module = " ";
    int displayorder;
    int active;
    int extraOption;

    public int getReportcorrectiveactionId() {
        return reportcorrectiveactionId;
    }

    public void setReportcorrectiveactionId(int reportcorrectiveactionId) {
        this.reportcorrectiveactionId = reportcorrectiveactionId;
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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
