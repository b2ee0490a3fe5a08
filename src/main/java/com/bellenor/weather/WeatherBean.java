package com.bellenor.weather;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast of one location as the weather card shows it: place name, current conditions and
 * hourly entries. Temperatures are asked for in a unit: 2 is °F, any other °C.
 */
public class WeatherBean {

    public Current current;
    public List<HourlyBean> hourly;
    private String locationName;

    public void init() {
        locationName = "";
    }

    public void initCurrent() {
        current = new Current();
    }

    public void initHourly() {
        hourly = new ArrayList<HourlyBean>();
    }

    /** Loads the location's forecast; name, when not empty, is shown instead of the location's. */
    public void load(WeatherLocation location, String name) throws JSONException {
        locationName = TextUtils.isEmpty(name) ? location.name : name;
        JSONObject forecast = new JSONObject(location.forecast);
        JSONObject now = forecast.getJSONObject("current");
        current.temp = now.getDouble("temp");
        current.high = now.getDouble("high");
        current.low = now.getDouble("low");
        current.weatherCode = now.getInt("code");
        JSONArray hours = forecast.getJSONArray("hourly");
        for (int i = 0; i < hours.length(); i++) {
            JSONObject hour = hours.getJSONObject(i);
            hourly.add(new HourlyBean(hour.getInt("hour"), hour.getDouble("temp"), hour.getInt("code")));
        }
    }

    public String getLocationName() {
        return locationName;
    }

    static double inUnit(double fahrenheit, int unit) {
        return unit == 2 ? fahrenheit : (fahrenheit - 32) * 5 / 9;
    }

    /** The current conditions. */
    public static class Current {

        private double temp;
        private double high;
        private double low;
        private int weatherCode;

        public double getTemp(int unit) {
            return inUnit(temp, unit);
        }

        public double getHighTemp(int unit) {
            return inUnit(high, unit);
        }

        public double getLowTemp(int unit) {
            return inUnit(low, unit);
        }

        public int getWeatherCode() {
            return weatherCode;
        }
    }
}
