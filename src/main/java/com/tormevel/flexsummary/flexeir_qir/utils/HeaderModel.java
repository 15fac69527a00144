/*
 * Marks a section header row in the incident history list: it carries only a title string, returns
 * that title as its name, reports itself as a header and has no incident.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

import com.tormevel.flexsummary.flexeir_qir.ui.history.EIncident_History;

public class HeaderModel implements EIncident_History.ListItem {
    String header;

    public void setheader(String header){
        this.header = header;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public CustomIncident getIncident() {
        // Returns null, so callers must check isHeader before using the incident.
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
