/*
 * Bean for an injury-type option with reportinjuriesId, active, displayorder, extraOption and
 * name. Each setter stores its argument directly, and each getter returns it.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IR_SetupInjuryType extends Model_Base {
    /**
     * All int fields start at 0, so an unfilled record has reportinjuriesId 0, active 0,
     * displayorder 0 and extraOption 0.
     */
    int reportinjuriesId;
    int active;
    int displayorder;
    int extraOption;
    /**
     * Defaults to a single space, not "", so a blank check on getName() needs trim().
     */
    String name = " ";

    public int getReportinjuriesId() {
        return reportinjuriesId;
    }

    public void setReportinjuriesId(int reportinjuriesId) {
        this.reportinjuriesId = reportinjuriesId;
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
}
