/*
 * Holds one entry with an id, a name, a display order and an active value, each exposed through a
 * plain getter and setter. Nothing is checked or derived. The name starts as "", so getName on a
 * fresh instance returns "" unless null is set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectSuperpositions extends Model_Base {
    int projectsuperpositionsId;
    String name = "";
    int displayorder;
    int active;

    public int getProjectsuperpositionsId() {
        return projectsuperpositionsId;
    }

    public void setProjectsuperpositionsId(int projectsuperpositionsId) {
        this.projectsuperpositionsId = projectsuperpositionsId;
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
