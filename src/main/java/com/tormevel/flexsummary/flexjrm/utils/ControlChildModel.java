/*
 * A non-header row for the custom hazards list. It carries a display name plus the hazard and
 * control it belongs to; all three are set through setters and read back through the ListItem
 * methods.
 */
package com.tormevel.flexsummary.flexjrm.utils;

import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionCustomHazards;

public class ControlChildModel implements SectionCustomHazards.ListItem{

    String  child;
    CustomHazard customHazard;
    CustomControl customControl;

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String getName() {
        return child;
    }

    @Override
    public CustomHazard getHazard() {
        return customHazard;
    }

    @Override
    public CustomControl getControl() {
        return customControl;
    }

    /**
     * Always false, which sets these rows apart from list items whose isHeader returns true.
     */
    @Override
    public boolean isHeader() {
        return false;
    }

    public String getChild() {
        return child;
    }

    public void setCustomControl(CustomControl customControl) {
        this.customControl = customControl;
    }

    public void setCustomHazard(CustomHazard customHazard) {
        this.customHazard = customHazard;
    }
}
