/*
 * Holds one row that joins a risk, by rrid, to a masterid, with its own rrsuperselectedId and an
 * active value. All four are ints with plain getters and setters and read 0 until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_Supervisor extends Model_Base {
    int active;
    int masterid;
    int rrid;
    int rrsuperselectedId;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getMasterid() {
        return masterid;
    }

    /**
     * Any int is accepted, and nothing prevents the same masterid from being linked to one rrid
     * twice.
     */
    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getRrid() {
        return rrid;
    }

    public void setRrid(int rrid) {
        this.rrid = rrid;
    }

    public int getRrsuperselectedId() {
        return rrsuperselectedId;
    }

    public void setRrsuperselectedId(int rrsuperselectedId) {
        this.rrsuperselectedId = rrsuperselectedId;
    }
}
