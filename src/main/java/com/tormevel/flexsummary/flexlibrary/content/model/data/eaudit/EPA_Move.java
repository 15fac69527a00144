/*
 * Holds one entry with a movId, name, active value, display order and module. The accessors store
 * and return fields unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class EPA_Move extends Model_Base {
    int movId;
    /**
     * name and module have no initializer, so both getters return null until set, whereas IA_Move
     * starts them at "". Callers that invoke methods on these values must allow for null.
     */
    String name;
    int active;
    int displayorder;
    String module;

    public int getMovId() {
        return movId;
    }

    public void setMovId(int movId) {
        this.movId = movId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
