/*
 * Realm model linking a document id to a group id with an active flag, keyed by a unique
 * pcgroupId; each getter and setter reads or writes one field.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.pcd;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class STD_PCD_group extends RealmObject {

    @PrimaryKey
    int pcgroupId;

    int docid;
    int groupid;
    int active;

    /**
     * Use these accessors on managed objects.
     */
    public int getPcgroupId() { return pcgroupId; }
    public void setPcgroupId(int pcgroupId) { this.pcgroupId = pcgroupId; }

    public int getDocid() { return docid; }
    public void setDocid(int docid) { this.docid = docid; }

    public int getGroupid() { return groupid; }
    public void setGroupid(int groupid) { this.groupid = groupid; }

    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }

}
