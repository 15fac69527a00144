/*
 * Holds weather readings as private strings plus two WeatherDescription arrays. There are only
 * getters, with no setters or constructor, so values arrive only through reflective field writes
 * and otherwise stay at their defaults.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class CurrentCondition extends Model_Base {
    private String temp_C = "";
    /**
     * The two arrays have no initialiser and are null until filled, so callers must null-check
     * before indexing. The getters return the array itself, so changes to its elements affect this
     * object.
     */
    private WeatherDescription[] weatherIconUrl;
    private WeatherDescription[] weatherDesc;
    private String windspeedMiles = "";
    private String windspeedKmph = "";
    private String winddirDegree = "";
    private String winddir16Point = "";
    /**
     * Every reading is a String, so any arithmetic needs the caller to parse it first.
     */
    private String precipMM = "";
    private String humidity = "";
    private String visibility = "";
    private String pressure = "";
    private String cloudcover = "";

    public String getTemp_C() {
        return temp_C;
    }

    public WeatherDescription[] getWeatherIconUrl() {
        return weatherIconUrl;
    }

    public WeatherDescription[] getWeatherDesc() {
        return weatherDesc;
    }

    public String getWindspeedMiles() {
        return windspeedMiles;
    }

    public String getWindspeedKmph() {
        return windspeedKmph;
    }

    public String getWinddirDegree() {
        return winddirDegree;
    }

    public String getWinddir16Point() {
        return winddir16Point;
    }

    public String getPrecipMM() {
        return precipMM;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getPressure() {
        return pressure;
    }

    public String getCloudcover() {
        return cloudcover;
    }
}
