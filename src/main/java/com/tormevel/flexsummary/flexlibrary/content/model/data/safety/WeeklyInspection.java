/*
 * Stores one weekly inspection record as fields with a getter and setter for each, extending
 * Model_Base. No method checks or derives any value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.safety;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WeeklyInspection extends Model_Base {
    /**
     * Every field except the date is an int, and all fields are package-private. They start at 0
     * and can be set directly by classes in this package, bypassing the setters.
     */
    int weeklyinspectionId;
    int projectid;
    int inspector;
    int trade;
    /**
     * Kept as a long, so values wider than 32 bits are stored whole.
     */
    long dateofinspection;
    int score;
    int active;

    public int getWeeklyinspectionId() {
        return weeklyinspectionId;
    }

    public void setWeeklyinspectionId(int weeklyinspectionId) {
        this.weeklyinspectionId = weeklyinspectionId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getInspector() {
        return inspector;
    }

    public void setInspector(int inspector) {
        this.inspector = inspector;
    }

    public int getTrade() {
        return trade;
    }

    public void setTrade(int trade) {
        this.trade = trade;
    }

    public long getDateofinspection() {
        return dateofinspection;
    }

    public void setDateofinspection(long dateofinspection) {
        this.dateofinspection = dateofinspection;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
