/*
 * Holds one SupplierTypes entry with its suppliertypeId, name, display order and active flag
 * through getters and setters that store values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SupplierTypes extends Model_Base {
    /**
     * The type's id, 0 until set, so an unset id and a stored 0 look the same.
     */
    int suppliertypeId;
    String name = "";
    /**
     * Plain ints with 0 defaults and no range check.
     */
    int displayorder;
    int active;

    public int getSuppliertypeId() {
        return suppliertypeId;
    }

    public void setSuppliertypeId(int suppliertypeId) {
        this.suppliertypeId = suppliertypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
