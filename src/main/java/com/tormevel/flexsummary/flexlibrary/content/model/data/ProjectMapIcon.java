/*
 * Holds one project map icon entry with an id, name, file name, display order, active value and
 * file data. The accessors only store and return field values. Strings default to "" and ints to
 * 0, so an unset icon has empty text rather than null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectMapIcon extends Model_Base {
    int projectmapiconsId;
    String name = "";
    String filename = "";
    /**
     * Stored as given, and this class does no sorting by it.
     */
    int displayorder;
    int active;
    String filedata = "";

    public int getProjectmapiconsId() {
        return projectmapiconsId;
    }

    public void setProjectmapiconsId(int projectmapiconsId) {
        this.projectmapiconsId = projectmapiconsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getFiledata() {
        return filedata;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }
}
