// Replacement for the charge-locker library: remembers the application context the library works with.
package com.tfzt.chargelockerlibrary.config;

import android.content.Context;

public class ChargeLockerConfig {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
