/*
 * Mutable record tying a screen string to an employeeid, a company number and a long date, keyed
 * by localId, with a plain getter and setter for each field. screen starts empty and date starts
 * at 0, while the int fields start at 0 by Java default.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class HelpOverlay extends Model_Base {

    int localId;
    String screen = "";
    int employeeid,company;
    long date=0;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
