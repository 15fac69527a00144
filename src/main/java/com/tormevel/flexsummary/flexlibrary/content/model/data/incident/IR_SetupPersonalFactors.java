/*
 * Bean for a personal-factor option with extraOption, name, reportpersonalfactorsId, active and
 * displayorder. Each accessor pair reads or overwrites one field with no validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IR_SetupPersonalFactors extends Model_Base {
    /**
     * extraOption reads 0 until set and accepts any int.
     */
    int extraOption;
    /**
     * One space by default, so an unfilled record's name is non-empty. " ".isEmpty() is false, so
     * trim before testing for blank.
     */
    String name = " ";
    int reportpersonalfactorsId;
    /**
     * active is an int, and any value is stored as given, since no true/false mapping happens
     * here.
     */
    int active;
    int displayorder;

    public int getExtraOption() {
        return extraOption;
    }

    public void setExtraOption(int extraOption) {
        this.extraOption = extraOption;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReportpersonalfactorsId() {
        return reportpersonalfactorsId;
    }

    public void setReportpersonalfactorsId(int reportpersonalfactorsId) {
        this.reportpersonalfactorsId = reportpersonalfactorsId;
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
