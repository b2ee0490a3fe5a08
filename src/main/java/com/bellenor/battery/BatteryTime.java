package com.bellenor.battery;

import com.tfzt.chargelockerlibrary.BatteryMonitor;

/**
 * Minutes of use the battery has left: a full battery's duration per use, scaled by its level.
 */
public class BatteryTime {

    private static final int FULL_STANDBY_MINUTES = 6000;
    private static final int FULL_CALL_MINUTES = 300;
    private static final int FULL_BROWSING_MINUTES = 480;

    public static int getStandbyTime() {
        return remaining(FULL_STANDBY_MINUTES);
    }

    public static int getCallTime() {
        return remaining(FULL_CALL_MINUTES);
    }

    public static int getBrowsingTime() {
        return remaining(FULL_BROWSING_MINUTES);
    }

    private static int remaining(int fullMinutes) {
        return fullMinutes * BatteryMonitor.getInstance().getLevel() / 100;
    }
}
