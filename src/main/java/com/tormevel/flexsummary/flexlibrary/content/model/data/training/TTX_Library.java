/*
 * Holds one record's fields behind getter and setter pairs, extending Model_Base. Nothing is
 * computed, and every setter simply replaces the stored value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class TTX_Library extends Model_Base {
    int toolboxlibId;
    /**
     * name and description start as "", so a fresh instance returns empty strings rather than null
     * from their getters.
     */
    String name = "";
    String description = "";
    /**
     * displayorder and active default to 0 until set.
     */
    int displayorder;
    int active;

    public int getToolboxlibId() {
        return toolboxlibId;
    }

    public void setToolboxlibId(int toolboxlibId) {
        this.toolboxlibId = toolboxlibId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
