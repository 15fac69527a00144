/*
 * Holds one report type's settings: an id, module, report name, colour and font text, and the ints
 * namerequired, multiemployee, displayorder and active. Each has a plain getter and setter, and
 * nothing combines or validates them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EIR_Types extends Model_Base{
    int mastertypeId; // PK
    /**
     * Module starts as an empty string, while reportname, colour and font start as a single space.
     * An isEmpty test is therefore true for an unset module but false for the other three unset
     * fields.
     */
    String module = "";
    String reportname = " ";
    String colour = " ";
    String font = " ";
    /**
     * Namerequired and multiemployee are ints rather than booleans and default to 0. Their setters
     * store any value given.
     */
    int namerequired;
    int multiemployee;
    int displayorder;
    int active;

    public int getMastertypeId() {
        return mastertypeId;
    }

    public void setMastertypeId(int mastertypeId) {
        this.mastertypeId = mastertypeId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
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
