/*
 * Holds one project-history row in five numeric fields with plain getter and setter pairs. It has
 * the same shape as the collection-history record but is keyed by `projectid` instead of
 * `collectionid`. Values are stored and returned unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EquipmentProjectHistory extends Model_Base {
    int equipmentprojecthistoryId;
    int equipmentid;
    int projectid;
    /**
     * Both dates are longs that start at 0. The class does not compare them or check that
     * `enddate` follows `startdate`.
     */
    long startdate;
    long enddate;

    public int getEquipmentprojecthistoryId() {
        return equipmentprojecthistoryId;
    }

    public void setEquipmentprojecthistoryId(int equipmentprojecthistoryId) {
        this.equipmentprojecthistoryId = equipmentprojecthistoryId;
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

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }
}
