/*
 * Holds one entry linking an employeeid to a projectid, with its own projectsupersId, a name and
 * an active value. The accessors are plain stores and reads, with ints defaulting to 0 and the
 * name to "".
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectSupers extends Model_Base {
    String name = "";
    int projectsupersId;
    /**
     * Nothing here ties employeeid and projectid together, so the same pair can appear in any
     * number of instances.
     */
    int employeeid;
    int projectid;
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProjectsupersId() {
        return projectsupersId;
    }

    public void setProjectsupersId(int projectsupersId) {
        this.projectsupersId = projectsupersId;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
