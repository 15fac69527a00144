/*
 * Row model for an entry in the FLRA_2_Active list. It holds a display name and a UP_FLRA2 record,
 * each set through its own setter, and isHeader always returns false.
 */
package com.tormevel.flexsummary.flexflratwo.utils;

import com.tormevel.flexsummary.flexflratwo.ui.history.FLRA_2_Active;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;

public class ChildModel implements FLRA_2_Active.ListItem {
    String child;
    UP_FLRA2 customItem;

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String getName() {
        return this.child;
    }

    @Override
    public UP_FLRA2 getItem() {
        return this.customItem;
    }

    public void setCustomItem(UP_FLRA2 customItem) {
        this.customItem = customItem;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
