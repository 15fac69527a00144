/*
 * Stores three int identifiers (subusersId, projectid, contactid), each with a plain getter and
 * setter over Model_Base; all start at 0 and the setters accept any value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SUBProjectPermissions extends Model_Base
{
    int subusersId;
    int projectid;
    int contactid;

    public int getSubusersId() {
        return subusersId;
    }

    public void setSubusersId(int subusersId) {
        this.subusersId = subusersId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getContactid() {
        return contactid;
    }

    public void setContactid(int contactid) {
        this.contactid = contactid;
    }
}
