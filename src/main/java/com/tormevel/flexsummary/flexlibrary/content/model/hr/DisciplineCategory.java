/*
 * Stores one record's fields behind getter and setter pairs, extending Model_Base. Values are
 * stored exactly as passed.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DisciplineCategory extends Model_Base {
    String name = "";
    /**
     * disciplinecategoryId reads 0 until its setter runs or a same-package class writes the field.
     */
    int disciplinecategoryId;
    int active;
    /**
     * displayorder is only stored; this class never sorts by it, and duplicate values are allowed.
     */
    int displayorder;
    /**
     * background and font are strings defaulting to "", so their getters return empty text rather
     * than null until a setter runs; no format is checked.
     */
    String background = "";
    String font = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisciplinecategoryId() {
        return disciplinecategoryId;
    }

    public void setDisciplinecategoryId(int disciplinecategoryId) {
        this.disciplinecategoryId = disciplinecategoryId;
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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
