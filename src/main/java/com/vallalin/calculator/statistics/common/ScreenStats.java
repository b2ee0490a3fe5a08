package com.vallalin.calculator.statistics.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The statistics setting.
 */
public class ScreenStats {

    /**
     * True unless the user opted out of usage statistics.
     */
    public static boolean isEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("statistics_enabled", true);
    }
}
