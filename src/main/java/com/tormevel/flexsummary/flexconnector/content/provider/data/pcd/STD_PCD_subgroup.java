/*
 * Realm model linking a document id to a group id with an active flag, keyed by a unique
 * pcsubtypeId; its fields match STD_PCD_group but are stored as a separate type.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.pcd;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class STD_PCD_subgroup extends RealmObject {

    @PrimaryKey
    int pcsubtypeId;

    int docid;
    int groupid;
    int active;

    /**
     * Use these accessors on managed objects.
     */
    public int getPcsubtypeId() { return pcsubtypeId; }
    public void setPcsubtypeId(int pcsubtypeId) { this.pcsubtypeId = pcsubtypeId; }

    public int getDocid() { return docid; }
    public void setDocid(int docid) { this.docid = docid; }

    public int getGroupid() { return groupid; }
    public void setGroupid(int groupid) { this.groupid = groupid; }

    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }


}
