/*
 * Holds one data row for the ToolboxActive list: a label and the CustomToolbox it shows, and it
 * always reports itself as a non-header.
 */
package com.tormevel.flexsummary.flextoolbox.utils;

import com.tormevel.flexsummary.flextoolbox.ui.history.ToolboxActive;

public class ChildModel implements ToolboxActive.ListItem {
    String child;

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String getName() {
        return child;
    }

    @Override
    public CustomToolbox getToolbox() {
        return customToolbox;
    }
    /**
     * Null until setCustomToolbox is called.
     */
    CustomToolbox customToolbox;

    public void setCustomToolbox(CustomToolbox data) {this.customToolbox = data;}
    @Override
    public boolean isHeader() {
        return false;
    }
}
