/*
 * Read-only view of one project folder row: its id, project id, parent, name, display order, read
 * and write strings, and active flag. Values arrive through init because no setters exist.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_PP_filesystem;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class PP_ProjectFolders_m extends Model_Base {
    int projfilesId;
    int projectid;
    /**
     * parent is an int copied as given, and this class does not resolve it to another folder
     * object.
     */
    int parent;
    String name = "";
    int displayorder;
    String read = "";
    String write = "";
    int active;

    public int getProjfilesId() {
        return projfilesId;
    }

    public int getProjectid() {
        return projectid;
    }

    public int getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public String getRead() {
        return read;
    }

    public String getWrite() {
        return write;
    }

    public int getActive() {
        return active;
    }

    /**
     * Copies all eight fields from d in one pass; d must not be null.
     */
    public void init(DATA_PP_filesystem d) {
        projfilesId = d.getProjfilesId();
        projectid = d.getProjectid();
        parent = d.getParent();
        name = d.getName();
        displayorder = d.getDisplayorder();
        read = d.getRead();
        write = d.getWrite();
        active = d.getActive();
    }
}
