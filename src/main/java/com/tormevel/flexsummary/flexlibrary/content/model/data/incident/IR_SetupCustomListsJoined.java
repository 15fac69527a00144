/*
 * Holds one custom-list entry as a plain bean with getter and setter pairs and no logic. Both
 * String fields default to a single space, not empty text, so unset values are non-null but
 * non-blank-free. Ints default to 0, and setters store values unchecked.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Model for Setup Custom Lists
 */

public class IR_SetupCustomListsJoined extends Model_Base {
    int listcustommultiId;
    /**
     * Single-space default; code that tests for emptiness will see this as non-empty.
     */
    String masterlist = " ";
    String name = " ";
    /**
     * Stored as given; nothing here sorts by it or enforces uniqueness.
     */
    int displayorder;
    int active;
    int extraOption;

    public int getListcustommultiId() {
        return listcustommultiId;
    }

    public void setListcustommultiId(int listcustommultiId) {
        this.listcustommultiId = listcustommultiId;
    }

    public String getMasterlist() {
        return masterlist;
    }

    public void setMasterlist(String masterlist) {
        this.masterlist = masterlist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getExtraOption() {
        return extraOption;
    }

    public void setExtraOption(int extraOption) {
        this.extraOption = extraOption;
    }
}
