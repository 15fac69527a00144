/*
 * Holds one WeeklyQuestions entry with an id, a name, a display order and an active flag, read and
 * written only through pass-through getters and setters on Model_Base's subclass.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.safety;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WeeklyQuestions extends Model_Base {
    /**
     * The id field is named weeklyinspectionsectionsId rather than after the class, and its
     * accessors follow that field name.
     */
    int weeklyinspectionsectionsId;
    String name = "";
    /**
     * Plain ints with no range check; both read 0 until set.
     */
    int displayorder;
    int active;

    public int getWeeklyinspectionsectionsId() {
        return weeklyinspectionsectionsId;
    }

    public void setWeeklyinspectionsectionsId(int weeklyinspectionsectionsId) {
        this.weeklyinspectionsectionsId = weeklyinspectionsectionsId;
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
