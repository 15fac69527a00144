/*
 * Only setters exist, so the object is filled field by field and then sent as a whole. A field
 * that is never set keeps its default: null for the strings and 0 for updatedate and background.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Device details sent with updateCustomerDetails. updatedate is in seconds.
 */
public class SyncSpecial extends Model_Base {
    /**
     * dbsize is a String like the other texts, so a number must be turned into text before
     * setDbsize.
     */
    String action, os, make, model, version, dbsize;
    long updatedate;
    int background;

    public void setAction(String action) {
        this.action = action;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDbsize(String dbsize) {
        this.dbsize = dbsize;
    }

    public void setUpdatedate(long updatedate) {
        this.updatedate = updatedate;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
