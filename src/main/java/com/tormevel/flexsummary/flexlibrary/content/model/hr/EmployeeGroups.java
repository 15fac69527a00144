/*
 * Stores one record's fields with getter and setter pairs on Model_Base; each setter replaces the
 * stored value without checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EmployeeGroups extends Model_Base {
    String name = "";
    int employeegroupsId;
    /**
     * displayorder and active read 0 on a fresh instance and accept any int; name starts as "", so
     * its getter is non-null until given null.
     */
    int displayorder;
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEmployeegroupsId() {
        return employeegroupsId;
    }

    public void setEmployeegroupsId(int employeegroupsId) {
        this.employeegroupsId = employeegroupsId;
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
