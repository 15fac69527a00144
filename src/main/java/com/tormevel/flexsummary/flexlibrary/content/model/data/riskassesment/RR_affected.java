/*
 * Holds one RR_affected row as four int fields with getters and setters and Model_Base as parent.
 * Values pass through untouched: no range check, no conversion and no link between rrid, masterid
 * and rraffectedselectedId is enforced in this class.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_affected extends Model_Base {
    /**
     * Each int defaults to 0 until its setter runs, so active reads 0 on a record that was never
     * filled.
     */
    int active;
    int masterid;
    int rraffectedselectedId;
    int rrid;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getRraffectedselectedId() {
        return rraffectedselectedId;
    }

    public void setRraffectedselectedId(int rraffectedselectedId) {
        this.rraffectedselectedId = rraffectedselectedId;
    }

    public int getRrid() {
        return rrid;
    }

    public void setRrid(int rrid) {
        this.rrid = rrid;
    }
}
