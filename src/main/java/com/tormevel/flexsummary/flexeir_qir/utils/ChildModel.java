/*
 * Holds one non-header row of the incident history list, a display name and the incident it stands
 * for, with isHeader always false so the list can tell it apart from header rows.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import com.tormevel.flexsummary.flexeir_qir.ui.history.EIncident_History;

public class ChildModel implements EIncident_History.ListItem{
    String child;
    CustomIncident customIncident;

    public void setChild(String child) {
        this.child = child;
    }

    public String getName() {
        return this.child;
    }

    public boolean isHeader() {
        return false;
    }

    public CustomIncident getIncident() {
        return customIncident;
    }

    public void setCustomIncident(CustomIncident customIncident) {
        this.customIncident = customIncident;
    }
}
