/*
 * Holds one row identified by `eqmaintenancetaskId` in nine fields, each behind a getter and
 * setter that only read or assign, with text starting empty and ints at zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MasterMaintenance_Questions extends Model_Base {
    /**
     * `action` and `description` are separate strings, and neither is interpreted here.
     */
    String action = "";
    /**
     * An int that accepts any value; nothing here ties it to `defaultVal` or checks its range.
     */
    int type;
    int eqmaintenancetaskId;
    int category;
    /**
     * `category` and `maintenancetypeid` are bare ints that read 0 until set; neither is checked
     * against other records.
     */
    int maintenancetypeid;
    String description = "";
    /**
     * Always stored as text, whatever `type` holds, and returned exactly as set.
     */
    String defaultVal = "";
    int displayorder;
    int active;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEqmaintenancetaskId() {
        return eqmaintenancetaskId;
    }

    public void setEqmaintenancetaskId(int eqmaintenancetaskId) {
        this.eqmaintenancetaskId = eqmaintenancetaskId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getMaintenancetypeid() {
        return maintenancetypeid;
    }

    public void setMaintenancetypeid(int maintenancetypeid) {
        this.maintenancetypeid = maintenancetypeid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultVal() {
        return defaultVal;
    }

    public void setDefaultVal(String defaultVal) {
        this.defaultVal = defaultVal;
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
