// Replacement for the charge-locker library: reads the battery level from the sticky battery broadcast.
package com.tfzt.chargelockerlibrary;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tfzt.chargelockerlibrary.config.ChargeLockerConfig;

public class BatteryMonitor {

    private static final BatteryMonitor INSTANCE = new BatteryMonitor();

    public static BatteryMonitor getInstance() {
        return INSTANCE;
    }

    // Charge in percent, 0 to 100.
    public int getLevel() {
        Intent battery = ChargeLockerConfig.getContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
