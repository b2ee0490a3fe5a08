// Replacement for the charge-locker library: estimates the remaining charge or discharge time from the sticky battery broadcast.
package com.tfzt.chargelockerlibrary.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tfzt.chargelockerlibrary.config.ChargeLockerConfig;

public class BatteryStats {

    private static final BatteryStats INSTANCE = new BatteryStats();

    private static final long FULL_CHARGE_MS = 2 * 60 * 60 * 1000L;
    private static final long FULL_DISCHARGE_MS = 24 * 60 * 60 * 1000L;

    public static BatteryStats getInstance() {
        return INSTANCE;
    }

    public long getRemainingTime() {
        Intent battery = ChargeLockerConfig.getContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        float charge = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                / (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Linear estimate in ms: while plugged in, the time to fill the missing part at a full
        // charge per FULL_CHARGE_MS; on battery, the time to drain what is left at a full battery
        // per FULL_DISCHARGE_MS.
        if (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            return (long) ((1 - charge) * FULL_CHARGE_MS);
        }
        return (long) (charge * FULL_DISCHARGE_MS);
    }
}
