/*
 * Holds one inventory line, with its transid, childid, present value and date, behind plain
 * getters and setters. The constructor starts present at 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EQ_InventoryItem extends Model_Base {
    int localId;
    int transid;
    int childid;
    int present;
    /**
     * A primitive long, so an unset date reads as 0.
     */
    long date;

    /**
     * Sets present to 0, so a new item reports 0 from getPresent until setPresent is called.
     */
    public UP_EQ_InventoryItem() {
        present = 0;
    }

    public int getTransid() {
        return transid;
    }

    public void setTransid(int transid) {
        this.transid = transid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getChildid() {
        return childid;
    }

    public void setChildid(int childid) {
        this.childid = childid;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
