/*
 * Copies the four int fields of a STD_PCD_project, which pair a docid with a projectid, through
 * init. It has getters and no setters, and every field reads 0 before init.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.pcd;

import com.tormevel.flexsummary.flexconnector.content.provider.data.pcd.STD_PCD_project;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Plain copy of a STD_PCD_project record, filled by init or from the server JSON.
 */
public class PCD_project_m extends Model_Base {
    int active;
    int docid;
    int pcprojectId;
    int projectid;

    /**
     * Values are copied, not referenced, so later edits to r are not reflected here. A null r
     * throws NullPointerException.
     */
    public void init(STD_PCD_project r) {
        active = r.getActive();
        docid = r.getDocid();
        pcprojectId = r.getPcprojectId();
        projectid = r.getProjectid();
    }

    public int getActive() {
        return active;
    }

    public int getDocid() {
        return docid;
    }

    public int getPcprojectId() {
        return pcprojectId;
    }

    public int getProjectid() {
        return projectid;
    }
}
