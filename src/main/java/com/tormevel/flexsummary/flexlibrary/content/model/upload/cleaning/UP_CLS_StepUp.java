/*
 * Holds three int fields, each with a getter and a setter, on top of Model_Base. Each field starts
 * at zero and each setter stores its value without checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.cleaning;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_CLS_StepUp extends Model_Base {
    /**
     * The fields have package access, so classes in this package can set them without the setters.
     */
    int projectid;
    int listid;
    int locid;

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }
}
