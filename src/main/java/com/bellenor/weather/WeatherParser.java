package com.bellenor.weather;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a reply of the weather service into the first location of a list.
 *
 * GET server_url + "weather/location?from=N" answers {"location": "Springfield, IL"}; that string
 * is stored and sent back as GET server_url + "weather/forecast?location=Springfield%2C+IL", which
 * answers {"location": "Springfield, IL", "current": {"temp": 71.6, "high": 78, "low": 60.1,
 * "code": 2}, "hourly": [{"hour": 0, "temp": 58, "code": 1}, ... one entry per hour of the day]}.
 * Temperatures are in °F; "hour" is the local hour of day, 0 to 23; "code" is 1 n/a, 2 sunny,
 * 3 cloudy, 4 overcast, 5 snow, 6 fog, 7 rain, 8 storm.
 */
public class WeatherParser {

    private final ArrayList<WeatherLocation> locations;

    public WeatherParser(ArrayList<WeatherLocation> locations) {
        this.locations = locations;
    }

    public void parse(String json) throws JSONException {
        WeatherLocation location = locations.get(0);
        location.name = new JSONObject(json).getString("location");
        location.forecast = json;
        location.time = System.currentTimeMillis();
    }
}
