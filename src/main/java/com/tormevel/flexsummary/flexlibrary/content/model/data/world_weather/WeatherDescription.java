/*
 * Wraps one string, default "", with a getter only; CurrentCondition uses it as an array element
 * type.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WeatherDescription extends Model_Base {
    private String value = "";

    public String getValue() {
        return value;
    }
}
