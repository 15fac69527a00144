/*
 * A non-header row for the JobRisk_Active list: getName returns the string given to setChild,
 * getPermit returns the CustomJobRisk given to setCustomPermit, and each is null until its setter
 * runs.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import com.tormevel.flexsummary.flexjrm.ui.history.JobRisk_Active;
import com.tormevel.flexsummary.flexjrm.utils.CustomJobRisk;

//Child Model to hold Child list items
public class ChildModel implements JobRisk_Active.ListItem{
    String child;
    CustomJobRisk customAudit;

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String getName() {
        return this.child;
    }

    @Override
    public CustomJobRisk getPermit() {
        return this.customAudit;
    }

    public void setCustomPermit(CustomJobRisk customAudit) {
        this.customAudit = customAudit;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
