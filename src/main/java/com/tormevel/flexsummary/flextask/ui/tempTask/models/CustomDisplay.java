package com.tormevel.flexsummary.flextask.ui.tempTask.models;

/**
 * An id with its display name, for the priority and status spinners.
 */
public class CustomDisplay {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
