/*
 * Holds one audit section: an id, typeid, name, the _on and defaultOn ints, man, displayorder and
 * active. Each has a getter and setter that copy the value in or out with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EA_Section extends Model_Base {
    int iasectionId; // PK
    int typeid;
    /**
     * _on and defaultOn are separate fields. Setting one leaves the other unchanged, so the two
     * can hold different values.
     */
    int _on;
    /**
     * Name starts as an empty string, and every int field defaults to 0.
     */
    String name = "";
    int defaultOn;
    int man;
    int displayorder;
    int active;

    public int getDefaultOn() {
        return defaultOn;
    }

    public void setDefaultOn(int defaultOn) {
        this.defaultOn = defaultOn;
    }

    public int get_on() {
        return _on;
    }

    public void set_on(int on) {
        this._on = on;
    }

    public int getIasectionId() {
        return iasectionId;
    }

    public void setIasectionId(int iasectionId) {
        this.iasectionId = iasectionId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMan() {
        return man;
    }

    public void setMan(int man) {
        this.man = man;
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
