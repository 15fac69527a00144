/*
 * Holds one permission row, int identifiers for a user and user group, a String module id, int
 * read, write, admin and active values and two extra Strings, each behind a plain getter and
 * setter over Model_Base, and gives those values no meaning beyond storing them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Permissions extends Model_Base
{
    int modulepermissionsId;
    /**
     * moduleid is a String, unlike the int userid and usergroupid, and starts empty rather than
     * null, as do extra and extra2.
     */
    String moduleid = "";
    int userid;
    int usergroupid;
    /**
     * Stored as ints, not booleans; the setters take any value, negatives included, without
     * clamping.
     */
    int read;
    int write;
    int admin;
    String extra = "";
    int active;
    String extra2 = "";

    public int getModulepermissionsId() {
        return modulepermissionsId;
    }

    public void setModulepermissionsId(int modulepermissionsId) {
        this.modulepermissionsId = modulepermissionsId;
    }

    public String getModuleid() {
        return moduleid;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUsergroupid() {
        return usergroupid;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getWrite() {
        return write;
    }

    public void setWrite(int write) {
        this.write = write;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
}
