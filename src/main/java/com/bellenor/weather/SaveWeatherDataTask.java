/*
 * Runs off the main thread: URL-encodes the stored location, fetches its forecast and writes the
 * reply text to WeatherCache as is.
 */
package com.bellenor.weather;

import android.content.Context;
import android.os.AsyncTask;

import com.bellenor.adslibrary.AdLog;
import com.vallalin.calculator.config.AppConfig;

import java.net.URLEncoder;

/**
 * Fetches the forecast of the stored location from the weather service and keeps the reply in
 * WeatherCache.
 */
public class SaveWeatherDataTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public SaveWeatherDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Encoding keeps commas and spaces in a place name from breaking the query, e.g.
            // "Springfield, IL" becomes "Springfield%2C+IL".
            String location = URLEncoder.encode(AppConfig.getInstance().getLocation(), "UTF-8");
            WeatherCache.write(context, WeatherUtils.get(context, "weather/forecast?location=" + location));
        } catch (Exception e) {
            AdLog.log("GetWeather", "forecast fetch failed: " + e);
        }
        return null;
    }
}
