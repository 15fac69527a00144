/*
 * Defines the stored form of one image record as a Realm model, keyed on a String localId, with
 * plain accessors and empty-string defaults for type and filename.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-persisted image waiting for download, keyed by a String localId (id followed by type).
 */
public class DATA_Images extends RealmObject {

    @PrimaryKey
    String localId;
    String type;
    int id;
    String filename;
    long lastupdate;

    /**
     * String fields other than the key start as "".
     */
    public DATA_Images() {
        type = "";
        filename = "";
    }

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
}
