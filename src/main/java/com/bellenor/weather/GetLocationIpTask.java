package com.bellenor.weather;

import android.content.Context;
import android.os.AsyncTask;

import com.bellenor.adslibrary.AdLog;
import com.vallalin.calculator.config.AppConfig;

import org.json.JSONObject;

/**
 * Asks the weather service where this device is (by its IP address) and stores that location.
 */
public class GetLocationIpTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final int from;

    /** from tells the service who asks (1: the main screen). */
    public GetLocationIpTask(Context context, int from) {
        this.context = context;
        this.from = from;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String reply = WeatherUtils.get(context, "weather/location?from=" + from);
            AppConfig.getInstance().setLocation(new JSONObject(reply).getString("location"));
        } catch (Exception e) {
            AdLog.log("GetWeather", "location lookup failed: " + e);
        }
        return null;
    }
}
