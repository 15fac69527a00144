/*
 * Holds one record pairing a docid with a projectid plus an active value, with a getter and setter
 * per field on top of Model_Base.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sds;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SDS_projects extends Model_Base
{
    /**
     * All four ints start at 0, and no check here ties docid or projectid to an existing record.
     */
    int sdsprojectId, docid, projectid, active;

    public int getSdsprojectId()
    {
        return sdsprojectId;
    }

    public void setSdsprojectId(int sdsprojectId)
    {
        this.sdsprojectId = sdsprojectId;
    }

    public int getDocid()
    {
        return docid;
    }

    public void setDocid(int docid)
    {
        this.docid = docid;
    }

    public int getProjectid()
    {
        return projectid;
    }

    public void setProjectid(int projectid)
    {
        this.projectid = projectid;
    }

    public int getActive()
    {
        return active;
    }

    public void setActive(int active)
    {
        this.active = active;
    }
}
