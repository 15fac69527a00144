/*
 * Plain data holder for one extra value attached to an employee record: a name and value, its own
 * id, the owning eid, an active flag, a file name and URL, and a display order. Strings start as
 * "" and ints as 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EmployeeExtra extends Model_Base {
    String name = "";
    int epextraid;
    int eid;
    String value = "";
    int active;
    String filename = "";
    String fileurl = "";
    int displayorder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEpextraid() {
        return epextraid;
    }

    public void setEpextraid(int epextraid) {
        this.epextraid = epextraid;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    /**
     * displayorder has no setter, so only code in this package, through the field itself, can
     * change it from 0.
     */
    public int getDisplayorder() {
        return displayorder;
    }
}
