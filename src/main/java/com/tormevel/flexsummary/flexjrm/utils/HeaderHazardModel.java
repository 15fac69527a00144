/*
 * Represents a header row in the custom hazards list: it carries header text set through setheader
 * and an optional hazard, always reports itself as a header and never holds a control.
 */
package com.tormevel.flexsummary.flexjrm.utils;

import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionCustomHazards;

public class HeaderHazardModel implements SectionCustomHazards.ListItem {


    String header;
    CustomHazard customHazard;

    public void setheader(String header) {
        this.header = header;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public CustomHazard getHazard() {
        return customHazard;
    }

    public void setCustomHazard(CustomHazard customHazard) {
        this.customHazard = customHazard;
    }

    @Override
    public CustomControl getControl() {
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
