package com.bellenor.adslibrary;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.vallalin.calculator.app.AppApplication;

/**
 * Debug logging of the ad library and the app.
 */
public class AdLog {

    public static boolean isDebug() {
        return (AppApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
