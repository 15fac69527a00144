/*
 * Holds one record as package-private fields behind getter and setter pairs on Model_Base, with no
 * validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DisciplineType extends Model_Base {
    String name = "";
    /**
     * disciplinetypeId reads 0 until set.
     */
    int disciplinetypeId;
    int active;
    /**
     * displayorder and active default to 0 and accept any int, negatives included; name defaults
     * to "".
     */
    int displayorder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisciplinetypeId() {
        return disciplinetypeId;
    }

    public void setDisciplinetypeId(int disciplinetypeId) {
        this.disciplinetypeId = disciplinetypeId;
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
