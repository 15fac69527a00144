/*
 * Defines a Realm-persisted category record keyed by categoryId, with a name, a unit string,
 * background and font strings, a display order and an active flag, read and written through plain
 * getters and setters.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.wlog;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class STD_WLOG_category extends RealmObject {

    /**
     * Realm keys stored objects on this id, so two objects with the same categoryId cannot be
     * stored as separate entries.
     */
    @PrimaryKey
    int categoryId;
    String name;
    String uom;
    String background;
    String font;
    int displayorder;
    int active;

    /**
     * Realm needs this no-argument constructor; it starts every text field as an empty string
     * rather than null, leaves categoryId and displayorder at the Java default of 0, and sets
     * active to 0 explicitly.
     */
    public STD_WLOG_category() {
        this.name = "";
        this.uom = "";
        this.background = "";
        this.font = "";
        this.active = 0;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
