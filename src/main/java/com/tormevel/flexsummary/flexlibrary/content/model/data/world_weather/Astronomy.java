/*
 * Holds four text values in private fields that have getters but no setters or constructor, so in
 * plain Java they stay "" unless set through reflection.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Astronomy extends Model_Base {
    private String sunrise = "";
    private String sunset = "";
    private String moonrise = "";
    private String moonset = "";

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public String getMoonset() {
        return moonset;
    }
}
