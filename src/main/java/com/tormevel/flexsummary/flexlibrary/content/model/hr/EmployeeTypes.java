/*
 * Stores one record's fields behind getter and setter pairs on Model_Base, copying values in and
 * out without checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EmployeeTypes extends Model_Base {
    String name = "";
    int employeetypeId;
    /**
     * displayorder and active default to 0 and take any int; name starts as "", so getName returns
     * null only after setName(null).
     */
    int displayorder;
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEmployeetypeId() {
        return employeetypeId;
    }

    public void setEmployeetypeId(int employeetypeId) {
        this.employeetypeId = employeetypeId;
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
