/*
 * Holds private values with getters only and no setters, so they are filled only by reflection and
 * otherwise stay "" or null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WeatherRequest extends Model_Base {
    /**
     * astronomy is null until filled, and getAstronomy returns the array itself, so check it for
     * null before indexing.
     */
    private Astronomy[] astronomy;
    private String maxtempC = "";
    private String mintempC = "";
    private String uvIndex = "";
    private String sunHour = "";

    public Astronomy[] getAstronomy() {
        return astronomy;
    }

    public String getMaxtempC() {
        return maxtempC;
    }

    public String getMintempC() {
        return mintempC;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    public String getSunHour() {
        return sunHour;
    }
}
