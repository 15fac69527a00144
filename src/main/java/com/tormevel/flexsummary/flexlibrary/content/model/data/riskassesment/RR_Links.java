/*
 * Holds one link row with an int rrequipmentId and three strings, id, rrid and type, each with a
 * plain getter and setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_Links extends Model_Base {
    String id = "";
    int rrequipmentId;
    /**
     * rrid is kept as text here but as an int in RR_RiskItem and RR_Supervisor. Matching them
     * needs a conversion such as Integer.parseInt, which throws on the "" default.
     */
    String rrid = "";
    String type = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRrequipmentId() {
        return rrequipmentId;
    }

    public void setRrequipmentId(int rrequipmentId) {
        this.rrequipmentId = rrequipmentId;
    }

    public String getRrid() {
        return rrid;
    }

    public void setRrid(String rrid) {
        this.rrid = rrid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
