/*
 * Plain data holder for one level record: an id, name, display order, points value and active
 * flag, each read and written through a getter and setter. The name starts as "" and the ints at
 * 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class AWS_Level extends Model_Base {
    int awslevelId;
    String name = "";
    int displayorder;
    /**
     * Points are kept as given, with no range check.
     */
    int points;
    int active;

    public int getAwslevelId() {
        return awslevelId;
    }

    public void setAwslevelId(int awslevelId) {
        this.awslevelId = awslevelId;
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

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
