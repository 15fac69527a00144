/*
 * Fragment that loads a stored audit from the "aid" argument, decodes a weather snapshot from that
 * audit, and fills an expandable weather card. The compact card (layout_main_shape) and the
 * expanded section swap visibility through the expand and up buttons. Values come from the first
 * entry of the current_condition, weather and astronomy arrays. Section titles and the card border
 * take the dark colour from the persisted connection state. The location label is filled later
 * from a background reverse-geocode that goes through getAddress.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.Astronomy;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.CurrentCondition;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.RootWeather;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.WeatherDescription;
import com.tormevel.flexsummary.flexlibrary.content.model.data.world_weather.WeatherRequest;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SectionWorldWeather  extends Fragment{

    /**
     * Stays null when aid is not positive or the lookup finds nothing, and then item stays null
     * too.
     */
    UP_IA_Audit aAudit=null;
    private Activity context;
    int aid;
    Session sess;
    ConnectionState cState;
    ArrayList<HashMap<String,String>> Items;

    /**
     * Decoded snapshot. Every value-filling step below is gated on it being non-null.
     */
    RootWeather item=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        cState= util_Persist.retrieveConnectionState(context);
        sess= util_Persist.retrieveSession(context);
        Bundle bundle = this.getArguments();
        // A missing "aid" key yields 0, which skips the audit lookup altogether.
        aid = bundle.getInt("aid", 0);

        if(aid>0){
            aAudit= Helper_IA_Audit.getAudit(context,aid);
        }

        // The weather snapshot is stored as JSON in the audit's supervisor field
        if(aAudit!=null){
            item=new Gson().fromJson(aAudit.getSupervisor(), RootWeather.class);
         }

        // Inflation happens after decoding. The lookups below expect every one of these ids in
        // world_weather_layout_expandable.
        View v=inflater.inflate(R.layout.world_weather_layout_expandable, container, false);

            TextView location = v.findViewById(R.id.location);
        TextView temperature =  v.findViewById(R.id.temperature);
        TextView min_max =  v.findViewById(R.id.min_max);
        TextView humidity =  v.findViewById(R.id.humidity);
        TextView sunrise =  v.findViewById(R.id.sunrise);
        TextView sunset =  v.findViewById(R.id.sunset);
        TextView moonrise =  v.findViewById(R.id.moonrise);
        TextView moonset =  v.findViewById(R.id.moonset);
        ImageView moonrise_img =  v.findViewById(R.id.moonrise_img);
        ImageView moonset_img =  v.findViewById(R.id.moonset_img);
        ImageView weather =  v.findViewById(R.id.weather);
        TextView wind =  v.findViewById(R.id.wind);
        TextView wind_title =  v.findViewById(R.id.wind_title);
        TextView precip_title =  v.findViewById(R.id.precip_title);
        TextView perci =  v.findViewById(R.id.perci);
        TextView pressure =  v.findViewById(R.id.pressure);
        TextView clouds =  v.findViewById(R.id.clouds);
        TextView visability_title =  v.findViewById(R.id.visability_title);
        TextView visability =  v.findViewById(R.id.visability);
        TextView weather_main =  v.findViewById(R.id.weather_main);
        ImageView sunrise_img =  v.findViewById(R.id.sunrise_img);
        ImageView sunset_img =  v.findViewById(R.id.sunset_img);
        ImageView expand=v.findViewById(R.id.expand);
        ImageView up=v.findViewById(R.id.up);
        RoundRectView layout_main_shape=v.findViewById(R.id.layout_main_shape);
        TextView min_max_title=v.findViewById(R.id.min_max_title);
        TextView humidity_title=v.findViewById(R.id.humidity_title);
        TextView pressure_title=v.findViewById(R.id.pressure_title);
        TextView clouds_title=v.findViewById(R.id.clouds_title);
        TextView date=v.findViewById(R.id.date);
        TextView sun_hour_title=v.findViewById(R.id.sun_hour_title);
        TextView sun_hour=v.findViewById(R.id.sun_hour);
        TextView uv_title=v.findViewById(R.id.uv_title);
        TextView uv=v.findViewById(R.id.uv);



        final ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout) v.findViewById(R.id.expandableLayout);
        // Expanding hides the compact card so only one summary shows at a time. The up button
        // reverses both steps.
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableLayout.expand();
                layout_main_shape.setVisibility(View.GONE);
            }
        });


        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableLayout.collapse();
                layout_main_shape.setVisibility(View.VISIBLE);
            }
        });

        // The open and close callbacks only write log lines. The animation callbacks are left
        // empty.
        expandableLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
            }

            @Override
            public void onPreOpen() {
                Log.i("CURRENT", "onPreOpen");
            }



            @Override
            public void onPreClose() {
                Log.i("CURRENT", "onPreClose");
            }

            @Override
            public void onOpened() {
                Log.i("CURRENT", "onOpened");
            }

            @Override
            public void onClosed() {
                Log.i("CURRENT", "onClose");
            }
        });

    // When decoding gave null, only the log line in the else branch runs and every view keeps its
    // layout defaults.
    if(item!=null){
        Log.i("CURRENT", "item in world weather not null;");

        // "EEEE" gives the full weekday name in the default locale, for example "Monday". The
        // label therefore shows when the card was opened, not when the snapshot was taken.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String date_today = sdf.format(new Date(System.currentTimeMillis()));


        // Color.parseColor reads strings such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot read.
        min_max_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        humidity_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        pressure_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        clouds_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        wind_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        precip_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        visability_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        uv_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        sun_hour_title.setTextColor(Color.parseColor(cState.getColour_dark()) );
        // The location label is reverse-geocoded from the audit's own coordinates, off the UI
        // thread. An audit saved without coordinates leaves it empty.
        if (aAudit.getLat()!=null && !aAudit.getLat().equalsIgnoreCase("") && aAudit.getLon()!=null && !aAudit.getLon().equalsIgnoreCase("")) {
            // Geocoder lookups block, so the work runs on a plain thread. The result is posted
            // back with runOnUiThread because views may only be touched on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The stored coordinate strings are parsed as decimals. For example, "51.5"
                    // and "-0.12" become 51.5 and -0.12.
                    final String address=getAddress(Double.parseDouble(aAudit.getLat()),Double.parseDouble(aAudit.getLon()));
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            location.setText(address);
                        }
                    });
                }
            }).start();
        }

        date.setText(date_today+" "+ util_Date.getTime(System.currentTimeMillis()));
        // Assumes the snapshot has a data object. Only its first current condition is used.
        CurrentCondition[] current_condition=item.getData().getCurrent_condition();

        if(current_condition!=null){
                CurrentCondition c=current_condition[0];
                if(c!=null){
                    // Units are appended as literal text. A humidity of 72 shows as "72 %", and a
                    // wind speed of 15 from "NW" shows as "15 km/h from NW".
                    temperature.setText(c.getTemp_C()+"°C ");
                    humidity.setText(c.getHumidity()+" %");
                    pressure.setText(c.getPressure()+" mb");
                    clouds.setText(c.getCloudcover()+"%");
                    visability.setText(c.getVisibility()+" km");
                    wind.setText(c.getWindspeedKmph()+" km/h from "+c.getWinddir16Point());
                    perci.setText(c.getPrecipMM()+" mm ");
                    c.getWeatherIconUrl();
                }

                // Only the first description is shown. Prefixing "" turns the value into a string
                // for setText.
                WeatherDescription[] weather_desc= c.getWeatherDesc();
                if(weather_desc!=null){
                    WeatherDescription desc=weather_desc[0];
                    if(desc!=null){
                        weather_main.setText(""+desc.getValue());
                    }
                }
        }

        // Only the first forecast day is used, for the min/max temperatures, sun hours, UV index
        // and astronomy times.
        WeatherRequest[] weatherRequests=item.getData().getWeather();

        if(weatherRequests!=null){
            WeatherRequest w=weatherRequests[0];
            if(w!=null){
                // The maximum comes first. Max 18 and min 9 show as "18°C / 9°C ".
                min_max.setText(w.getMaxtempC()+"°C / "+w.getMintempC()+"°C ");
                sun_hour.setText(""+w.getSunHour());
                uv.setText(""+w.getUvIndex());
                Astronomy[] astronomy=w.getAstronomy();
                if(astronomy!=null){
                    // Sun and moon times are copied as the strings stored in the snapshot, with no
                    // reformatting.
                    Astronomy a=astronomy[0];
                    if(a!=null){
                        sunrise.setText(a.getSunrise());
                        sunset.setText(a.getSunset());
                        sunset.setText(a.getSunset());
                        moonrise.setText(a.getMoonrise());
                        moonset.setText(a.getMoonset());
                    }
                }
            }
        }else{
            Log.i("CURRENT", "weather request null");
        }

        // SRC_IN keeps only each icon's shape from its alpha and paints it in the grey colour.
        sunrise_img.setColorFilter(getResources().getColor(R.color. md_grey_800), PorterDuff.Mode.SRC_IN);
        sunset_img.setColorFilter(getResources().getColor(R.color. md_grey_800), PorterDuff.Mode.SRC_IN);
        moonrise_img.setColorFilter(getResources().getColor(R.color. md_grey_800), PorterDuff.Mode.SRC_IN);
        moonset_img.setColorFilter(getResources().getColor(R.color. md_grey_800), PorterDuff.Mode.SRC_IN);

        // The border uses the same dark colour as the titles and is 10 pixels wide.
        layout_main_shape.setBorderColor(Color.parseColor(cState.getColour_dark()));
        layout_main_shape.setBorderWidthPx(10);


        }else{
        Log.i("CURRENT: ", "item in weather null " );

    }

        return v;
    }


    /**
     * Asks Geocoder for at most one match and returns its first address line, then a line break,
     * then the country name. It returns "" when there is no match or the lookup throws
     * IOException. The call blocks, which is why onCreateView runs it on a worker thread.
     */
    public String getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String add="";
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address obj = addresses.get(0);

                add = obj.getAddressLine(0);
                add = add + "\n" + obj.getCountryName();

                Log.v("IGA", "Address" + add);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return add;
    }
}
