/*
 * Plain data holder for one country record: a name, numeric id, short code and active flag,
 * exposed through getters and setters. Strings default to "" and ints to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Country extends Model_Base {
    String name = "";
    int countryid;
    /**
     * Kept as a free string; no length or case rule is enforced.
     */
    String shortcode = "";
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountryid() {
        return countryid;
    }

    public void setCountryid(int countryid) {
        this.countryid = countryid;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
