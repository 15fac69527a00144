/*
 * Plain holder of a group title and its EmployeeTrainingRecord rows, set and read with no checks.
 * Both fields stay null until their setters are called.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import com.tormevel.flexsummary.flexlibrary.content.model.data.training.EmployeeTrainingRecord;

import java.util.ArrayList;

/**
 * One group of the expandable list: a title and the rows under it.
 */
public class FacilityQualificationParent {
    private String mTitle;
    private ArrayList<EmployeeTrainingRecord> mArrayChildren;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ArrayList<EmployeeTrainingRecord> getArrayChildren() {
        return mArrayChildren;
    }

    public void setArrayChildren(ArrayList<EmployeeTrainingRecord> arrayChildren) {
        // Stores the caller's list itself, so later changes to it show through getArrayChildren.
        this.mArrayChildren = arrayChildren;
    }
}
