/*
 * Holds one SNG_Stage entry (active flag, display order, name and sngstageId) behind getters and
 * setters that store and return values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class SNG_Stage extends Model_Base {
    int active;
    int displayorder;
    String name = "";
    /**
     * SNG_WorkOrder declares a field with the same name, sngstageId; neither class checks that a
     * work order's value matches a stored stage.
     */
    int sngstageId;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSngstageId() {
        return sngstageId;
    }

    public void setSngstageId(int sngstageId) {
        this.sngstageId = sngstageId;
    }
}
