/*
 * Bean for a section with name, introduction, unique, displayorder, jrmsectionId and active.
 * Getters return the stored field, and setters replace it unchecked.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MainSections extends Model_Base {
    /**
     * The three strings start as "" rather than the single space used by the incident records. An
     * unfilled record's getName().isEmpty() is therefore true here.
     */
    String name = "";
    String introduction = "";
    /**
     * unique is stored as given, and nothing here checks that it differs between records.
     */
    String unique = "";
    /**
     * displayorder and jrmsectionId read 0 until set, and duplicates are not prevented.
     */
    int displayorder;
    int jrmsectionId;
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getJrmsectionId() {
        return jrmsectionId;
    }

    public void setJrmsectionId(int jrmsectionId) {
        this.jrmsectionId = jrmsectionId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
