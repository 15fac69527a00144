/*
 * Copies the four int fields of a STD_PCD_subgroup through init and exposes them through getters
 * only. Every field is 0 before init.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.pcd;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.STD_PCD_subgroup;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Plain copy of a STD_PCD_subgroup record, filled by init or from the server JSON.
 */
public class PCD_subgroup_m extends Model_Base {
    int active;
    int docid;
    int groupid;
    int pcsubtypeId;

    /**
     * groupid comes from r.getGroupid() and the id from r.getPcsubtypeId(). A null r throws
     * NullPointerException before any field is set.
     */
    public void init(STD_PCD_subgroup r) {
        active = r.getActive();
        docid = r.getDocid();
        groupid = r.getGroupid();
        pcsubtypeId = r.getPcsubtypeId();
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

    public int getPcsubtypeId() {
        return pcsubtypeId;
    }
}
