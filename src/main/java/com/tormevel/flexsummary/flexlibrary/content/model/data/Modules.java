/*
 * Plain data holder for one module record: name, id, short code, display name, available and
 * active flags, and a colour string, each with a getter and setter. Strings start as "" and ints
 * at 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Modules extends Model_Base {
    String name = "";
    int modulesId;
    String shortcode = "";
    String displayname = "";
    /**
     * available and active are separate ints, and this class neither combines nor checks them.
     */
    int available;
    int active;
    /**
     * Stored as an arbitrary string; no colour format is parsed or checked here.
     */
    String colour = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getModulesId() {
        return modulesId;
    }

    public void setModulesId(int modulesId) {
        this.modulesId = modulesId;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }
}
