/*
 * Holds one equipment cost type as an id, a name, a display order and an active flag, each reached
 * through a getter and setter that only read or assign.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_CostTypes extends Model_Base {
    int equipmentcostsId;
    /**
     * Starts as an empty string and stays so until `setName` is called. The setter stores any
     * value it receives, null included.
     */
    String name = "";
    int displayorder;
    int active;

    public int getEquipmentcostsId() {
        return equipmentcostsId;
    }

    public void setEquipmentcostsId(int equipmentcostsId) {
        this.equipmentcostsId = equipmentcostsId;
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
