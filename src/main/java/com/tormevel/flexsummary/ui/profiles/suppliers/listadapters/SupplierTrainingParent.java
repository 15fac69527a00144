/*
 * Holds one titled group of supplier employee training records for an expandable list; the title
 * and children start as null.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployeeTrainingRecord;

import java.util.ArrayList;

/**
 * One group of the expandable list: a title and the rows under it.
 */
public class SupplierTrainingParent {
    private String mTitle;
    private ArrayList<SubEmployeeTrainingRecord> mArrayChildren;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ArrayList<SubEmployeeTrainingRecord> getArrayChildren() {
        return mArrayChildren;
    }

    /**
     * The list is stored as passed, without copying, so the caller and this group share it.
     */
    public void setArrayChildren(ArrayList<SubEmployeeTrainingRecord> arrayChildren) {
        this.mArrayChildren = arrayChildren;
    }
}
