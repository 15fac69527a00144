/*
 * Plain data holder for one extra value attached to a project: name and value, its own id, the
 * owning project id, an active flag, and a file name and URL. Strings start as "" and ints at 0,
 * and each field has a getter and setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectExtra extends Model_Base {
    String name = "";
    int ppextradataId;
    /**
     * projectid is a plain int link; no project object is loaded or checked.
     */
    int projectid;
    String value = "";
    int active;
    String filename = "";
    String fileurl = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPpextradataId() {
        return ppextradataId;
    }

    public void setPpextradataId(int ppextradataId) {
        this.ppextradataId = ppextradataId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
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
}
