/*
 * A section header entry for the orientation list. It carries only a name, set through setheader.
 * It always reports itself as a header and has no orientation.
 */
package com.tormevel.flexsummary.flexorientation.utils;

import com.tormevel.flexsummary.flexorientation.models.CustomOrientation;
import com.tormevel.flexsummary.flexorientation.ui.history.OrientationActive;

public class HeaderModel implements OrientationActive.ListItem {
    String header;
    public void setheader(String header) {
        this.header = header;
    }
    public HeaderModel(){}
    @Override
    public String getName() {
        return header;
    }

    @Override
    public CustomOrientation getOrientation() {
        // A header has no orientation, so this always returns null.
        return null;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
