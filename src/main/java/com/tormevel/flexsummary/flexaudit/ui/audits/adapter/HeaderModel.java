/*
 * Section title entry for the audit list. isHeader() returns true, so AuditListRecycler shows
 * getName() in the header layout. getAudit() returns null, so this entry must never reach the
 * audit-row binding.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.adapter;

import com.tormevel.flexsummary.flexaudit.ui.history.Audit_Active;
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;

public class HeaderModel implements Audit_Active.ListItem {
    String header;

    public void setheader(String header) {
        this.header = header;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public CustomAudit getAudit() {
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
