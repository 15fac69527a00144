/*
 * Holds one section row as package-private fields with a plain getter and setter for each and no
 * validation. Strings default to "" and ints to 0, so an unfilled section has an empty name and
 * introduction and a displayorder of 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MasterSections extends Model_Base {
    String name = "";
    int jrmsectionId;
    int displayorder;
    String introduction = "";
    int active;
    int typeid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getJrmsectionId() {
        return jrmsectionId;
    }

    public void setJrmsectionId(int jrmsectionId) {
        this.jrmsectionId = jrmsectionId;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    /**
     * Any int is accepted, including negatives and repeats, and nothing here keeps display orders
     * unique among sections.
     */
    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
