/*
 * Holds one master type row: a name and id, ordering and active values as ints, and four text
 * values (background, permit, disclaimer, font) kept as strings. Each field has a plain getter and
 * setter with no parsing or checking, so background and font come back exactly as stored and
 * callers decide what they mean. Unset strings read as "" and unset ints as 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MasterType extends Model_Base {
    String background = "";
    String name = "";
    int mastertypeId;
    String permit = "";
    String disclaimer = "";
    String font = "";
    /**
     * This is an int rather than a boolean, so callers test it against a number, and it starts at
     * 0.
     */
    int active;
    int displayorder;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMastertypeId() {
        return mastertypeId;
    }

    public void setMastertypeId(int mastertypeId) {
        this.mastertypeId = mastertypeId;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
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
}
