/*
 * Holds one WeeklyGroup entry (id, name, display order and active flag) as package-private fields
 * behind getters and setters that neither check nor transform what they store.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.safety;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WeeklyGroup extends Model_Base {
    int weeklygroupsId;
    /**
     * Starts as "" so getName never yields null before a setter runs; setName stores whatever it
     * is given, null included.
     */
    String name = "";
    int displayorder;
    int active;

    public int getWeeklygroupsId() {
        return weeklygroupsId;
    }

    public void setWeeklygroupsId(int weeklygroupsId) {
        this.weeklygroupsId = weeklygroupsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
