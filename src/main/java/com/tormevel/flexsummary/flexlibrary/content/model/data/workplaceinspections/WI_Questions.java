/*
 * Holds one question definition as plain fields with direct getters and setters, extending
 * Model_Base; no method validates or transforms a value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WI_Questions extends Model_Base {



    int wiquestionsId;
    int typeid;
    int loccat;
    /**
     * Starts as an empty string, so an unset name reads as "" rather than null, though setName
     * stores whatever it is given, null included.
     */
    String name = "";
    /**
     * Like the other int fields, level, pn, displayorder and active default to 0 and accept any
     * int.
     */
    int level;
    int pn;
    int displayorder;
    int active;

    public int getWiquestionsId() {
        return wiquestionsId;
    }

    public void setWiquestionsId(int wiquestionsId) {
        this.wiquestionsId = wiquestionsId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getLoccat() {
        return loccat;
    }

    public void setLoccat(int loccat) {
        this.loccat = loccat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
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
