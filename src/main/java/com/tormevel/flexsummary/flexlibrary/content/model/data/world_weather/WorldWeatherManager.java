/*
 * Holds an array of weather requests and an array of current conditions, with plain accessors,
 * extending Model_Base.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WorldWeatherManager extends Model_Base {
    /**
     * Both arrays stay null until set, and the getters return the stored array itself, so a caller
     * that edits an element changes this object.
     */
    private WeatherRequest[] weather;
    private CurrentCondition[] current_condition;


    public WeatherRequest[] getWeather() {
        return weather;
    }

    public void setWeather(WeatherRequest[] weather) {
        this.weather = weather;
    }

    public CurrentCondition[] getCurrent_condition() {
        return current_condition;
    }

    public void setCurrent_condition(CurrentCondition[] current_condition) {
        this.current_condition = current_condition;
    }
}
