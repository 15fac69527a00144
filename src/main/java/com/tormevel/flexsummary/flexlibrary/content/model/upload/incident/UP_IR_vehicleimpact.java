/*
 * Pairs an id with an incidentid, a text extra and a localId, each behind a plain accessor with no
 * checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_IR_vehicleimpact extends Model_Base {
    /**
     * id, incidentid and localId are three separate ints that all start at 0; setting one never
     * changes another.
     */
    int id;
    int incidentid;
    /**
     * extra starts as an empty string and takes whatever the setter receives, null included.
     */
    String extra = "";
    int localId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(int incidentid) {
        this.incidentid = incidentid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
