/*
 * Defines one Realm-stored row keyed by a String, holding a label and two int fields. Each
 * accessor reads or writes its field directly.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_WO_source extends RealmObject {
    /**
     * Here the primary key is text rather than an int, and Realm keeps each key value unique.
     */
    @PrimaryKey
    String key;
    String label;
    int element_add;
    int disable_close;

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

    public int getElement_add() {
        return element_add;
    }

    public void setElement_add(int element_add) {
        this.element_add = element_add;
    }

    public int getDisable_close() {
        return disable_close;
    }

    public void setDisable_close(int disable_close) {
        this.disable_close = disable_close;
    }

    /**
     * Fills both strings so their getters return non-null on a fresh object. The int assignments
     * repeat Java's default of 0.
     */
    public DATA_WO_source() {
        key = "";
        label = "";
        element_add = 0;
        disable_close = 0;
    }

}
