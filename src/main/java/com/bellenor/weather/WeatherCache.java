package com.bellenor.weather;

import android.content.Context;

/**
 * The last forecast reply of the weather service, kept in the "weather_cache" preferences file.
 */
public class WeatherCache {

    private static final String FILE = "weather_cache";
    private static final String KEY = "forecast";

    /** The stored reply, or "" when none was stored yet. */
    public static String read(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void write(Context context, String forecast) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, forecast).commit();
    }
}
