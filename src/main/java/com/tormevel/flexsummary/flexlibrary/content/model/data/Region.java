/*
 * Holds one region entry: an isregionid, the region text, a country value and an active value,
 * each with a plain getter and setter. The region text starts as "" and the ints as 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Region extends Model_Base {
    int isregionid;
    String region = "";
    /**
     * A bare int, and this class holds no reference to any other object for it.
     */
    int country;
    int active;

    public int getIsregionid() {
        return isregionid;
    }

    public void setIsregionid(int isregionid) {
        this.isregionid = isregionid;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
