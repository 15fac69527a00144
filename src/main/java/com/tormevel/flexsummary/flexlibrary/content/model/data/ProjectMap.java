/*
 * Holds one project map entry: its identifiers, a display name, file details, and a width and
 * height as plain ints. Each setter stores its argument unchanged and each getter returns it, with
 * no check that the width, height and file fields agree with each other. String fields start as ""
 * and int fields as 0, so an instance that was never filled reads as empty rather than null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectMap extends Model_Base {
    int projectmapId;
    int projectid;
    String name = "";
    String filename = "";
    int displayorder;
    int active;
    String projectReference = "";
    /**
     * Kept as a String of any length, and nothing here limits or transforms its content.
     */
    String filedata = "";
    String fileurl = "";
    /**
     * Width and height accept any int, including 0 or negative values, and nothing here scales or
     * checks them.
     */
    int width;
    int height;

    public int getProjectmapId() {
        return projectmapId;
    }

    public void setProjectmapId(int projectmapId) {
        this.projectmapId = projectmapId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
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

    public String getProjectReference() {
        return projectReference;
    }

    public void setProjectReference(String projectReference) {
        this.projectReference = projectReference;
    }

    public String getFiledata() {
        return filedata;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
