/*
 * Holds a key, a label and two int values over Model_Base, filled either all at once from a
 * DATA_WO_source through init or one by one through the setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_source;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WOsource_m extends Model_Base
{
    String key = "";
    String label = "";
    /**
     * Both ints start at 0, so an object never passed to init reports 0 for them and "" for key
     * and label.
     */
    int element_add = 0;
    int disable_close = 0;

    public int getDisable_close() {
        return disable_close;
    }

    public void setDisable_close(int disable_close) {
        this.disable_close = disable_close;
    }

    public int getElement_add() {
        return element_add;
    }

    public void setElement_add(int element_add) {
        this.element_add = element_add;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Overwrites all four fields from the given source; a null argument throws
     * NullPointerException on the first getter call, before any field changes.
     */
    public void init(DATA_WO_source dataWoSource) {
        key = dataWoSource.getKey();
        label = dataWoSource.getLabel();
        element_add = dataWoSource.getElement_add();
        disable_close = dataWoSource.getDisable_close();
    }
}
