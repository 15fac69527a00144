/*
 * Holds one record as package-private fields with getter and setter pairs, extending Model_Base.
 * Every setter stores its argument without checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WI_Types extends Model_Base {
    /**
     * witypeId defaults to 0 until setWitypeId runs.
     */
    int witypeId;
    /**
     * projectid is a plain int with no link to any object.
     */
    int projectid;
    String name = "";
    /**
     * ex_warn, enableSignature and submitUnfinished are plain ints, so any value, not just 0 or 1,
     * is accepted and returned unchanged.
     */
    int ex_warn;
    /**
     * background and font are strings defaulting to "", so a fresh instance returns empty strings,
     * not null, until set.
     */
    String background = "";
    String font = "";
    /**
     * displayorder defaults to 0, so records that were never set all share the same order value.
     */
    int displayorder;
    int active;
    int enableSignature;
    int submitUnfinished;

    public int getWitypeId() {
        return witypeId;
    }

    public void setWitypeId(int witypeId) {
        this.witypeId = witypeId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEx_warn() {
        return ex_warn;
    }

    public void setEx_warn(int ex_warn) {
        this.ex_warn = ex_warn;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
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

    public int getEnableSignature() {
        return enableSignature;
    }

    public void setEnableSignature(int enableSignature) {
        this.enableSignature = enableSignature;
    }

    public int getSubmitUnfinished() {
        return submitUnfinished;
    }

    public void setSubmitUnfinished(int submitUnfinished) {
        this.submitUnfinished = submitUnfinished;
    }
}
