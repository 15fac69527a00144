/*
 * Holds one row identified by `equipmentinspectiontypesId`, with a name, a description, frequency
 * text, two colour strings and an active flag. Each has a getter and setter that only read or
 * assign; text starts empty and ints at zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MasterFrequency extends Model_Base {
    int equipmentinspectiontypesId;
    String name = "";
    String description = "";
    /**
     * Text, not a number, so no interval is parsed or computed from it here.
     */
    String frequency = "";
    /**
     * `background` and `fontcolor` are stored as given; this class does not check their format or
     * apply them.
     */
    String background = "";
    String fontcolor = "";
    int active;

    public int getEquipmentinspectiontypesId() {
        return equipmentinspectiontypesId;
    }

    public void setEquipmentinspectiontypesId(int equipmentinspectiontypesId) {
        this.equipmentinspectiontypesId = equipmentinspectiontypesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
