/*
 * Stores one record's fields with getter and setter pairs on Model_Base; the setters assign
 * without checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Department extends Model_Base {
    String name = "";
    int departmentsId;
    int manager;
    /**
     * manager and parent are plain ints, not object references, so no lookup, existence check or
     * cycle check happens when they are set; both read 0 until set.
     */
    int parent;
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDepartmentsId() {
        return departmentsId;
    }

    public void setDepartmentsId(int departmentsId) {
        this.departmentsId = departmentsId;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
