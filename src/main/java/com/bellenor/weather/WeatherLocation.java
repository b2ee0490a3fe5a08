package com.bellenor.weather;

/**
 * A place and its forecast as the weather service sent it; WeatherParser fills it in.
 */
public class WeatherLocation {

    String name;
    /** The forecast reply, as JSON text (format in WeatherParser). */
    String forecast;
    /** When the forecast was read, in ms. */
    long time;

    public WeatherLocation(String name, String forecast, long time) {
        this.name = name;
        this.forecast = forecast;
        this.time = time;
    }
}
