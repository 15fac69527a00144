/*
 * Holds one checklist item with its `prechecklistId`, a `mainid` link, a name, a display order and
 * an active flag, each behind a getter and setter that only read or assign.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_Maintenance_CheckList extends Model_Base {
    int prechecklistId;
    /**
     * A bare int that reads 0 until set. Nothing here checks that it refers to an existing record.
     */
    int mainid;
    String name = "";
    int displayorder;
    int active;

    public int getPrechecklistId() {
        return prechecklistId;
    }

    public void setPrechecklistId(int prechecklistId) {
        this.prechecklistId = prechecklistId;
    }

    public int getMainid() {
        return mainid;
    }

    public void setMainid(int mainid) {
        this.mainid = mainid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
