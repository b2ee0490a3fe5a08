/*
 * Holds one hour's forecast as the service sent it; the temperature is stored in °F and converted
 * on each read.
 */
package com.bellenor.weather;

/**
 * The forecast for one hour of the day.
 */
public class HourlyBean {

    private final int hour;
    private final double temp;
    private final int weatherCode;

    HourlyBean(int hour, double temp, int weatherCode) {
        this.hour = hour;
        this.temp = temp;
        this.weatherCode = weatherCode;
    }

    public int getHour() {
        return hour;
    }

    /**
     * unit 2 returns °F as stored; any other gives °C.
     */
    public double getTemp(int unit) {
        return WeatherBean.inUnit(temp, unit);
    }

    public int getWeatherCode() {
        return weatherCode;
    }
}
