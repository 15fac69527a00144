/*
 * Bean for a pre-start entry with name, masterprestartId, active, displayorder and typeid. Each
 * setter stores its argument unchanged, and each getter returns it.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MasterPreStart extends Model_Base {
    /**
     * name defaults to "", so an unfilled record returns an empty string.
     */
    String name = "";
    /**
     * All four int fields read 0 until set, so an unfilled record has masterprestartId, active,
     * displayorder and typeid equal to 0.
     */
    int masterprestartId;
    int active;
    int displayorder;
    /**
     * typeid is stored unchecked, and nothing here ties it to another record.
     */
    int typeid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMasterprestartId() {
        return masterprestartId;
    }

    public void setMasterprestartId(int masterprestartId) {
        this.masterprestartId = masterprestartId;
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

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
