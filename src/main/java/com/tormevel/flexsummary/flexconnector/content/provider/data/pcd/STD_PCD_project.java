/*
 * Realm model linking a document id to a project id with an active flag, keyed by a unique
 * pcprojectId.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.pcd;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class STD_PCD_project extends RealmObject {

    @PrimaryKey
    int pcprojectId;

    int docid;
    int projectid;
    int active;

    /**
     * Managed instances route reads and writes through these accessors, so callers should use them
     * instead of the fields.
     */
    public int getPcprojectId() { return pcprojectId; }
    public void setPcprojectId(int pcprojectId) { this.pcprojectId = pcprojectId; }

    public int getDocid() { return docid; }
    public void setDocid(int docid) { this.docid = docid; }

    public int getProjectid() { return projectid; }
    public void setProjectid(int projectid) { this.projectid = projectid; }

    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }


}
