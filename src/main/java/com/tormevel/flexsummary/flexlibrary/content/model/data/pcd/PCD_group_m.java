/*
 * Copies the four int fields of a STD_PCD_group through init and exposes them through getters
 * only. Every field is 0 before init.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.pcd;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.STD_PCD_group;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Plain copy of a STD_PCD_group record, filled by init or from the server JSON.
 */
public class PCD_group_m extends Model_Base {
    int active;
    int docid;
    int groupid;
    int pcgroupId;

    /**
     * Takes a snapshot of r, and a second call overwrites all four fields. A null r throws
     * NullPointerException.
     */
    public void init(STD_PCD_group r) {
        active = r.getActive();
        docid = r.getDocid();
        groupid = r.getGroupid();
        pcgroupId = r.getPcgroupId();
    }

    public int getActive() {
        return active;
    }

    public int getDocid() {
        return docid;
    }

    public int getGroupid() {
        return groupid;
    }

    public int getPcgroupId() {
        return pcgroupId;
    }
}
