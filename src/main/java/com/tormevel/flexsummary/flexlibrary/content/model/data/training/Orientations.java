/*
 * Describes one orientation session for a project, with its type, date, status, provider, owner
 * and total hours, as a mutable bean over Model_Base with plain accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Orientations extends Model_Base
{
    int coursesId;
    int typeid;
    /**
     * A primitive long, so it reads 0 until it is set.
     */
    long date;
    int projectid;
    int status;
    int provider;
    /**
     * Hours are kept as text starting at "", so callers must parse it themselves and can get an
     * empty value from a new instance.
     */
    String totalhours="";
    int owner;

    public int getCoursesId() {
        return coursesId;
    }

    public void setCoursesId(int coursesId) {
        this.coursesId = coursesId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public String getTotalhours() {
        return totalhours;
    }

    public void setTotalhours(String totalhours) {
        this.totalhours = totalhours;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }
}
