/*
 * A single non-header row in the Assessment_History list, carrying a display name and the
 * CustomAudit it refers to; both fields stay null until their setters are called.
 */
package com.tormevel.flexsummary.flexdse.utils;

import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexdse.ui.history.Assessment_History;

public class ChildModel implements Assessment_History.ListItem {
    String child;
    CustomAudit customAudit;

    public void setChild(String name) {
        this.child = name;
    }

    @Override
    public String getName() {
        return child;
    }

    @Override
    public CustomAudit getAudit() {
        return customAudit;
    }

    public void setCustomAudit(CustomAudit customAudit) {
        this.customAudit = customAudit;
    }

    @Override
    public boolean isHeader() {
        // Always false, so this type never takes the header role in the list.
        return false;
    }
}
