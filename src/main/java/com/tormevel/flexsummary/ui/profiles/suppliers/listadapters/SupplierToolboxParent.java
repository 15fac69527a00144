/*
 * Holds one titled group of toolbox attendance rows for an expandable list; the title and children
 * are null until set.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxAttendance;

import java.util.ArrayList;

/**
 * One group of the expandable list: a title and the rows under it.
 */
public class SupplierToolboxParent {
    private String mTitle;
    private ArrayList<ToolboxAttendance> mArrayChildren;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ArrayList<ToolboxAttendance> getArrayChildren() {
        return mArrayChildren;
    }

    /**
     * Stores the given list by reference, so edits made to it afterwards appear in this group.
     */
    public void setArrayChildren(ArrayList<ToolboxAttendance> arrayChildren) {
        this.mArrayChildren = arrayChildren;
    }
}
