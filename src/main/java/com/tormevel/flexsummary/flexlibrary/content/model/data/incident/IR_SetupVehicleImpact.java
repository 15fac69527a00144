/*
 * Bean for a vehicle-impact option with name, reportvehicleimpactId, active, displayorder and four
 * int coordinates x1, x2, y1 and y2. Getters and setters pass each value through unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class IR_SetupVehicleImpact extends Model_Base {
    /**
     * Starts as a single space, so an unfilled record returns " " rather than "" from getName().
     */
    String name = " ";
    int reportvehicleimpactId;
    int active;
    /**
     * displayorder is unchecked, so records may share the same order value.
     */
    int displayorder;
    /**
     * The coordinates are stored independently, with no ordering or bounds check. setX1(50)
     * followed by setX2(10) keeps x1 = 50 and x2 = 10 as given.
     */
    int x1;
    int x2;
    int y1;
    /**
     * All four coordinates read 0 until set, so an unfilled record has x1 = x2 = y1 = y2 = 0.
     */
    int y2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReportvehicleimpactId() {
        return reportvehicleimpactId;
    }

    public void setReportvehicleimpactId(int reportvehicleimpactId) {
        this.reportvehicleimpactId = reportvehicleimpactId;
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

    public int getX1() {
        return x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public int getX2() {
        return x2;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getY2() {
        return y2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }
}
