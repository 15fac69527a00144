/*
 * A plain item row for the incident history list that carries a name and an optional
 * CustomIncident. isHeader always returns false, which sets it apart from HeaderModel.
 */
package com.tormevel.flexsummary.flexempaudit.utils;

import com.tormevel.flexsummary.flexir.ui.history.Incident_History;
import com.tormevel.flexsummary.flexir.utils.CustomIncident;

public class ChildModel implements Incident_History.ListItem {
    String child;
    CustomIncident customIncident;

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public String getName() {
        return child;
    }

    @Override
    public CustomIncident getIncident() {
        return customIncident;
    }

    public void setCustomIncident(CustomIncident customIncident) {
        this.customIncident = customIncident;
    }
}
