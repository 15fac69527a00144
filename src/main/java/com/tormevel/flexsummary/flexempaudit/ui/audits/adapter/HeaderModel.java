/*
 * Section title entry for the audit list: isHeader() is always true and getAudit() always returns
 * null, so AuditListRecycler draws it with the header layout, using the name set through
 * setheader.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.adapter;

import com.tormevel.flexsummary.flexempaudit.ui.history.EmployeeAudit_Active;
import com.tormevel.flexsummary.flexempaudit.utils.CustomAudit;

public class HeaderModel implements EmployeeAudit_Active.ListItem {

    String header;

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public String getName() {
        return header;
    }

    public void setheader(String header){
        this.header = header;
    }

    @Override
    public CustomAudit getAudit() {
        return null;
    }

}
