/*
 * Plain holder of a group title and its WeeklyInspection rows, read and written with no checks.
 * Both fields are null until set.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyInspection;

import java.util.ArrayList;

/**
 * One group of the expandable list: a title and the rows under it.
 */
public class WeeklyInspectionsParent {
    private String mTitle;
    private ArrayList<WeeklyInspection> mArrayChildren;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ArrayList<WeeklyInspection> getArrayChildren() {
        return mArrayChildren;
    }

    public void setArrayChildren(ArrayList<WeeklyInspection> arrayChildren) {
        // Keeps the caller's list itself, so later changes to it show through getArrayChildren.
        this.mArrayChildren = arrayChildren;
    }
}
