/*
 * Plain holder of four int values, each with a getter and a setter. Unlike the other upload models
 * here it does not extend Model_Base, and every field reads as zero until it is set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

public class UP_SNG_Audit {
    int auditid;
    int included;
    int itemid;
    int localId;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getAuditid() {
        return auditid;
    }

    public void setAuditid(int auditid) {
        this.auditid = auditid;
    }

    public int getIncluded() {
        return included;
    }

    public void setIncluded(int included) {
        this.included = included;
    }
}
