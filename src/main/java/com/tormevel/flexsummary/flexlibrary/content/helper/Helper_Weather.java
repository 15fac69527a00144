/*
 * Builds a multi-line weather summary for a latitude and longitude. It sends a JSON GET request
 * through a Volley queue, parses the reply with Gson into the RootWeather model and hands the text
 * to a caller-supplied listener. Both the queue and the summary string are static, so every call
 * shares them, and the value a call returns is the text of the most recent earlier response.
 * Temperature and wind units follow two stored options that are read when the response arrives;
 * the value "1" selects Fahrenheit or miles per hour.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.Astronomy;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.CurrentCondition;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.RootWeather;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.WeatherDescription;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.WeatherRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class Helper_Weather {
    /**
     * Shared by every call; each response replaces the text left by earlier ones.
     */
    private static String weather = "";
    /**
     * Built from the application context rather than the passed context, so the long-lived queue
     * keeps no reference to a short-lived context.
     */
    private static RequestQueue queue;

    /**
     * Parses the string form of any object, applies F = C * 9 / 5 + 32 and rounds to the nearest
     * whole degree; for example "21" gives 69.8, returned as "70". Input that does not parse, such
     * as null (which becomes "null") or "N/A", is returned unchanged as its string form, and the
     * caller still appends the °F label.
     */
    private static String toFahrenheit(Object celsius) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(String.valueOf(celsius)) * 9 / 5 + 32));
        } catch (NumberFormatException e) {
            return String.valueOf(celsius);
        }
    }
    /**
     * Requests the weather for the given position; the text replaces the
     * shared weather string once the response arrives and is then passed to the listener.
     *
     * @param context
     * @return the weather text of the last response received
     */
    public static String getWeather (final Context context, double latitude, double longitude, final Response.Listener<String> listener) {
        // Coordinates are concatenated using Java's default double formatting, so 51.5 and -0.12
        // produce q=51.5,-0.12.
        String url = "http://api.worldweatheronline.com/premium/v1/weather.ashx?q="+latitude+","+longitude+"&5&key=YOUR_API_KEY&tp=24&format=json";
        // One request queue is created on the first call and reused.
        if (queue == null)
            queue = Volley.newRequestQueue(context.getApplicationContext());
        // The request has no body. On success the handler rebuilds the text; on error only a log
        // line is written and the listener is never called.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("CURRENT: ","res " + response.toString());
                        // Cleared first so that lines from the previous response are not carried
                        // into this one.
                        weather = "";
                        // check conversional
                        String dist =  Helper_FlexOption.getID(context, "JRM_Weather_Distance");
                        String temp =  Helper_FlexOption.getID(context, "JRM_Weather_Temp");
                        /**
                         * REQUEST DARI SERVER DISIMPAN DALAM MODEL WEATHER
                         */
                        Gson gson = new Gson();
                        // The JSONObject is turned back into a string for Gson. Gson leaves fields
                        // absent from the JSON as null, which is what the checks on each array and
                        // its first entry test for.
                        RootWeather rootWeather = gson.fromJson(response.toString(), RootWeather.class);
                        if (rootWeather!= null){
                            CurrentCondition[] currentCondition = rootWeather.getData().getCurrent_condition();
                            if (currentCondition != null) {
                                // Only the first current condition is used.
                                CurrentCondition current = currentCondition[0];
                                if (current != null){
                                    WeatherDescription[] desc = current.getWeatherDesc();
                                    if (desc != null){
                                        WeatherDescription unit            = desc[0];
                                        if (unit != null)
                                            weather += "Description : " + unit.getValue() + " \n"  ;
                                    }
                                    // The comparison ignores case; null or any value other than
                                    // "1" keeps the Celsius figure exactly as the server sent it.
                                    if (temp != null  && temp.equalsIgnoreCase("1"))
                                        weather += "Temp : " + toFahrenheit(current.getTemp_C()) + "°F \n";
                                    else
                                        weather += "Temp : " + current.getTemp_C() + "°C \n";
                                    // These values are appended as received, with fixed unit
                                    // labels whatever the options say.
                                    weather+="Humidity : " +current.getHumidity()+ " % \n";
                                    weather+="Cloud Cover : " +current.getCloudcover()+ "% \n";
                                    weather+="Visibility : " +current.getVisibility()+ " km \n";
                                    // The two units come from separate server fields, so no
                                    // conversion is done here, unlike temperature.
                                    if (dist != null && dist.equalsIgnoreCase("1"))
                                        weather+="Wind Speed : " +current.getWindspeedMiles()+ " mph \n";
                                    else
                                        weather+="Wind Speed : " +current.getWindspeedKmph()+ " Kmph \n";
                                    weather+="Wind Direction : " +current.getWinddirDegree()+ "\n";
                                    weather+="Wind Precipitation : " +current.getPrecipMM()+ " mm \n";
                                }
                            }
                            // This section runs even when the current-condition section was
                            // skipped, so the text may then begin with the Min Temp line.
                            WeatherRequest[] weatherRequest = rootWeather.getData().getWeather();
                            if (weatherRequest != null) {
                                WeatherRequest period = weatherRequest[0];
                                if (period != null){
                                    if (temp != null  && temp.equalsIgnoreCase("1")) {
                                        weather += "Min Temp : " + toFahrenheit(period.getMintempC()) + "°F \n";
                                        weather += "Max Temp : " + toFahrenheit(period.getMaxtempC()) + "°F \n";
                                    }else{
                                        weather += "Min Temp : " + period.getMintempC() + "°C \n";
                                        weather += "Max Temp : " + period.getMaxtempC() + "°C \n";
                                    }
                                    weather +=  "UV Index : " + period.getUvIndex() + " \n";
                                    Astronomy[] astro =  period.getAstronomy();
                                    if (astro != null) {
                                        Astronomy ast = astro[0];
                                        if (ast != null) {
                                            weather +=  "Sunrise : " + ast.getSunrise() + " \n";
                                            // This is the last line and has no trailing newline.
                                            weather +=  "Sunset : " + ast.getSunset();
                                        }
                                    }
                                }
                            }
                        }
                        // Called on every successful response, even when nothing was appended; in
                        // that case the listener receives an empty string.
                        listener.onResponse(weather);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("CURRENT: ","error " + error.toString());
            }
        });
        queue.add(req);
        // The request above is asynchronous, so this returns before its response arrives. The
        // value holds the text of the last earlier response; this request's text goes to the
        // listener.
        return weather;
    }
}
