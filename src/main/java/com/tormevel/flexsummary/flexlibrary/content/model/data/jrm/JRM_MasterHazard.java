/*
 * Bean for a hazard with name, masterhazardId, active, displayorder, image, imagedata and typeid.
 * Every field has a plain getter and setter with no derived state.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MasterHazard extends Model_Base {
    /**
     * The default is "", so an unfilled record's name is empty.
     */
    String name = "";
    int masterhazardId;
    int active;
    int displayorder;
    /**
     * image and imagedata start as "" and are independent. Setting one neither changes nor checks
     * the other.
     */
    String image = "";
    /**
     * imagedata is held as a plain String, with no decoding or size limit on set.
     * setImagedata(null) stores null.
     */
    String imagedata = "";
    /**
     * typeid reads 0 until set, so an unfilled record has typeid 0.
     */
    int typeid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMasterhazardId() {
        return masterhazardId;
    }

    public void setMasterhazardId(int masterhazardId) {
        this.masterhazardId = masterhazardId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagedata() {
        return imagedata;
    }

    public void setImagedata(String imagedata) {
        this.imagedata = imagedata;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
