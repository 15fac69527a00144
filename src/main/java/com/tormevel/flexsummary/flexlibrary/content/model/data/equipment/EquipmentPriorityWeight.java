/*
 * Holds one priority row with a name, an int weight, a display order and an active flag, each
 * behind a getter and setter that only read or assign.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EquipmentPriorityWeight extends Model_Base {
    int equipmentpriorityId;
    /**
     * Starts as an empty string, unlike the EIR records in this document, which start text at a
     * single space.
     */
    String name = "";
    /**
     * Accepts any int, including zero or negative values; no range is enforced here.
     */
    int weight;
    int displayorder;
    int active;

    public int getEquipmentpriorityId() {
        return equipmentpriorityId;
    }

    public void setEquipmentpriorityId(int equipmentpriorityId) {
        this.equipmentpriorityId = equipmentpriorityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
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
