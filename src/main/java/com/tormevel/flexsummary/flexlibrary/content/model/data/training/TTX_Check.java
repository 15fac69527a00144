/*
 * Stores one record as package-private fields with getter and setter pairs, extending Model_Base.
 * The setters copy values in without checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class TTX_Check extends Model_Base {
    int toolboxlibcheckId;
    String name = "";
    /**
     * ttxid is held as a plain int, not an object reference, so no lookup or consistency check
     * happens when it is set.
     */
    int ttxid;
    /**
     * displayorder is stored as given, and this class never sorts by it.
     */
    int displayorder;
    int active;

    public int getToolboxlibcheckId() {
        return toolboxlibcheckId;
    }

    public void setToolboxlibcheckId(int toolboxlibcheckId) {
        this.toolboxlibcheckId = toolboxlibcheckId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTtxid() {
        return ttxid;
    }

    public void setTtxid(int ttxid) {
        this.ttxid = ttxid;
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
