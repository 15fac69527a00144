/*
 * Records one location transfer as an equipment id, a locid, a nullable date and an int by value,
 * each behind a plain getter and setter with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EQ_LocationTransfer extends Model_Base {
    int localId;
    int equipmentid;
    int locid;
    /**
     * A boxed Long that stays null until set; unboxing getDate into a long before then throws
     * NullPointerException.
     */
    Long date;
    int by;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid) {
        this.equipmentid = equipmentid;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }
}
