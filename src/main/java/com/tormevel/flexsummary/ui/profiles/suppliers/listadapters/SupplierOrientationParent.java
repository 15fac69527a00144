/*
 * Holds one titled group of orientation attendance rows for an expandable list; both values stay
 * null until their setters run.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

import com.tormevel.flexsummary.flexlibrary.content.model.data.training.OrientationAttendance;

import java.util.ArrayList;

/**
 * One group of the expandable list: a title and the rows under it.
 */
public class SupplierOrientationParent {
    private String mTitle;
    private ArrayList<OrientationAttendance> mArrayChildren;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ArrayList<OrientationAttendance> getArrayChildren() {
        return mArrayChildren;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show in the group.
     */
    public void setArrayChildren(ArrayList<OrientationAttendance> arrayChildren) {
        this.mArrayChildren = arrayChildren;
    }
}
