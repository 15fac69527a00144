/*
 * Holds a section title for the ToolboxActive list. It always reports isHeader as true and returns
 * null from getToolbox.
 */
package com.tormevel.flexsummary.flextoolbox.utils;

import com.tormevel.flexsummary.flextoolbox.ui.history.ToolboxActive;

public class HeaderModel implements ToolboxActive.ListItem {

    String header;

    public void setheader(String header) {
        this.header = header;
    }

    @Override
    public String getName() {
        return header;
    }

    @Override
    public CustomToolbox getToolbox() {
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
