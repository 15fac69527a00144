/*
 * Records one equipment transfer as an equipment id, a project id, a nullable date and an int by
 * value, each behind a plain getter and setter with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EQ_EquipmentTransfer extends Model_Base {
    int localId;
    int equipmentid;
    int projectid;
    /**
     * A boxed Long, so it stays null until setDate is called; unboxing getDate into a long before
     * then throws NullPointerException.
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

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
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
