/*
 * Holds one decom category as an id, a name, a display order and an active flag, each behind a
 * getter and setter that only read or assign. Text starts empty and ints at zero.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_DecomCategory extends Model_Base {
    int decomcategoryId;
    /**
     * `setName` stores any value, null included, without trimming.
     */
    String name = "";
    int displayorder;
    int active;

    public int getDecomcategoryId() {
        return decomcategoryId;
    }

    public void setDecomcategoryId(int decomcategoryId) {
        this.decomcategoryId = decomcategoryId;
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
