/*
 * Bean for a PPE entry with name, ppeconfigId, active, displayorder, extra, filename and typeid.
 * Getters return the stored value, and setters overwrite it with no validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MasterPPE extends Model_Base {
    String name = "";
    /**
     * ppeconfigId is 0 until set, and uniqueness is not enforced here.
     */
    int ppeconfigId;
    /**
     * active is an int, so setActive(2) keeps 2 rather than mapping it to a flag.
     */
    int active;
    int displayorder;
    /**
     * extra and filename start as empty strings, so unfilled getters return "". Their setters
     * store whatever is passed, including null.
     */
    String extra = "";
    String filename = "";
    /**
     * typeid reads 0 until set and accepts any int.
     */
    int typeid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPpeconfigId() {
        return ppeconfigId;
    }

    public void setPpeconfigId(int ppeconfigId) {
        this.ppeconfigId = ppeconfigId;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
