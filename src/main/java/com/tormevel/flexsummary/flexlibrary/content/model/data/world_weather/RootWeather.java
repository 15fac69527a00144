/*
 * Wraps a single WorldWeatherManager as its data field, which stays null until setData is called.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class RootWeather extends Model_Base {

    private WorldWeatherManager data;

    public WorldWeatherManager getData() {
        return data;
    }

    public void setData(WorldWeatherManager data) {
        this.data = data;
    }
}
