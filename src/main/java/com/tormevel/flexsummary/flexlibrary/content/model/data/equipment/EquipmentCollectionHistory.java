/*
 * Holds one collection-history row in five numeric fields behind plain getter and setter pairs.
 * Values are stored and returned unchanged, and every field reads back 0 until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EquipmentCollectionHistory extends Model_Base {
    int equipmentcollectionhistoryId;
    int equipmentid;
    int collectionid;
    /**
     * Both dates are longs with no unit handling. Nothing requires `enddate` to be later than
     * `startdate`, and an unset `enddate` reads back as 0.
     */
    long startdate;
    long enddate;

    public int getEquipmentcollectionhistoryId() {
        return equipmentcollectionhistoryId;
    }

    public void setEquipmentcollectionhistoryId(int equipmentcollectionhistoryId) {
        this.equipmentcollectionhistoryId = equipmentcollectionhistoryId;
    }

    public int getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid) {
        this.equipmentid = equipmentid;
    }

    public int getCollectionid() {
        return collectionid;
    }

    public void setCollectionid(int collectionid) {
        this.collectionid = collectionid;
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
