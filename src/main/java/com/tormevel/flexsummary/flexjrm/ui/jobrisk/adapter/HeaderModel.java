/*
 * A header row for the JobRisk_Active list: getName returns the text passed to setheader (null
 * before then), getPermit is always null, and isHeader is always true.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter;

import com.tormevel.flexsummary.flexjrm.ui.history.JobRisk_Active;
import com.tormevel.flexsummary.flexjrm.utils.CustomJobRisk;

public class HeaderModel implements JobRisk_Active.ListItem{
    String header;

    public void setheader(String child) {
        this.header = child;
    }

    @Override
    public String getName() {
        return this.header;

    }

    @Override
    public CustomJobRisk getPermit() {
        return null;
    }


    @Override
    public boolean isHeader() {
        return true;
    }
}
