/*
 * Holds one audit row for the sectioned audit list: a display name and the CustomAudit behind it.
 * isHeader() always returns false, so AuditListRecycler binds it with the audit-row layout and
 * reads getAudit() there.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

import com.tormevel.flexsummary.flexaudit.ui.history.Audit_Active;
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;

public class ChildModel implements Audit_Active.ListItem {
    String child;
    CustomAudit customAudit;

    public void setChild(String child) {
        this.child = child;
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
        return false;
    }
}
