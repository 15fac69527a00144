/*
 * A non-header entry for the orientation list. It holds a display name and its CustomOrientation,
 * each filled in through its setter after the empty constructor. isHeader is fixed to false.
 */
package com.tormevel.flexsummary.flexorientation.utils;

import com.tormevel.flexsummary.flexorientation.models.CustomOrientation;
import com.tormevel.flexsummary.flexorientation.ui.history.OrientationActive;

public class ChildModel implements OrientationActive.ListItem {

    String child;
    CustomOrientation customOrientation;

    public void setChild(String child) {
        this.child = child;
    }

    public ChildModel() {

    }
    @Override
    public String getName() {
        return child;
    }

    @Override
    public CustomOrientation getOrientation() {
        return customOrientation;
    }

    public void setCustomOrientation(CustomOrientation customOrientation) {
        this.customOrientation = customOrientation;
    }

    /**
     * Fixed to false, which separates this item from HeaderModel entries in the same list.
     */
    @Override
    public boolean isHeader() {
        return false;
    }
}
