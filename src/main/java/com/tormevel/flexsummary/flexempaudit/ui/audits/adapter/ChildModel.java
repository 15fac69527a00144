/*
 * Audit row entry for the audit list: isHeader() is always false, so AuditListRecycler binds it
 * with the row layout and reads its CustomAudit, which must be set before binding.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.adapter;

import com.tormevel.flexsummary.flexempaudit.ui.history.EmployeeAudit_Active;
import com.tormevel.flexsummary.flexempaudit.utils.CustomAudit;

public class ChildModel implements EmployeeAudit_Active.ListItem {

    String child;
    CustomAudit customAudit;

    public void setChild(String child){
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
    public CustomAudit getAudit() {
        return customAudit;
    }

    public void setCustomAudit(CustomAudit customAudit) {
        this.customAudit = customAudit;
    }
}
