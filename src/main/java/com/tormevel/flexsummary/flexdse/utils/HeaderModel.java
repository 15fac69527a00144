/*
 * A section heading row in the Assessment_History list, holding only a name set through setheader.
 */
package com.tormevel.flexsummary.flexdse.utils;

import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexdse.ui.history.Assessment_History;

public class HeaderModel implements Assessment_History.ListItem {
    String header;

    public void setheader(String name) {
        this.header = name;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public CustomAudit getAudit() {
        // Headers carry no audit, so callers get null here rather than an object.
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
