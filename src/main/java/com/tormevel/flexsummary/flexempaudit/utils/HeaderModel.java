/*
 * A header row for the incident history list: isHeader returns true, getName returns the header
 * text, and no incident is attached.
 */
package com.tormevel.flexsummary.flexempaudit.utils;

import com.tormevel.flexsummary.flexir.ui.history.Incident_History;
import com.tormevel.flexsummary.flexir.utils.CustomIncident;

public class HeaderModel implements Incident_History.ListItem{
    String header;
    public void setheader(String header) {
        this.header = header;
    }
    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public CustomIncident getIncident() {
        // Header rows never carry an incident, so callers should check isHeader before using this
        // value.
        return null;
    }
}
