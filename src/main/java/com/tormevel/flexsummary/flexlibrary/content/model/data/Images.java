/*
 * Holds one image entry: a local id string, a type, a numeric id, a file name and a last-update
 * time. Fields can be set one by one or copied in bulk from a DATA_Images record through init.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Images extends Model_Base {
    String localId = "";
    String type = "";
    int id;
    String filename = "";
    long lastupdate;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    /**
     * Overwrites all five fields from d, so null values from d replace the empty-string defaults;
     * d must not be null.
     */
    public void init(DATA_Images d) {
        localId = d.getLocalId();
        type = d.getType();
        id = d.getId();
        filename = d.getFilename();
        lastupdate = d.getLastupdate();
    }
}
