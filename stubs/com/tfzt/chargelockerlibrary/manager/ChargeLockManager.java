// Replacement for the charge-locker library: records in shared preferences that the charge lock is on.
package com.tfzt.chargelockerlibrary.manager;

import android.content.Context;

import com.tfzt.chargelockerlibrary.config.ChargeLockerConfig;

public class ChargeLockManager {

    private static final ChargeLockManager INSTANCE = new ChargeLockManager();

    public static ChargeLockManager getInstance() {
        return INSTANCE;
    }

    public void enableChargeLock() {
        ChargeLockerConfig.getContext().getSharedPreferences("charge_locker", Context.MODE_PRIVATE)
                .edit().putBoolean("charge_lock_enabled", true).apply();
    }
}
