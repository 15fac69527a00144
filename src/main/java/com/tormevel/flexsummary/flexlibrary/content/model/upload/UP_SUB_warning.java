/*
 * Holds one entry with a by value, a long date, details text, subid and localId. This is the
 * layout of UP_SUB_diary without the project id, and the accessors store and return values
 * unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SUB_warning extends Model_Base {
    int by;
    long date;
    /**
     * Defaults to an empty string; setDetails accepts any string, including null or empty, without
     * checks.
     */
    String details = "";
    int subid;
    int localId;

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getSubid() {
        return subid;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
