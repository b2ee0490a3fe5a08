/*
 * Turns ad shows and clicks into named usage events passed to EventStats, through one lazily
 * created instance.
 */
package com.vallalin.calculator.firebase;

import android.content.Context;

import com.vallalin.calculator.statistics.EventStats;

/**
 * Logs ad shows and clicks, by ad position and network, as usage events.
 */
public class FirebaseLogger {

    private static FirebaseLogger instance;
    private final Context context;

    private FirebaseLogger(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; it keeps the
     * application context, so a passed-in Activity is not held.
     */
    public static synchronized FirebaseLogger getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseLogger(context.getApplicationContext());
        }
        return instance;
    }

    public void logAdShow(int positionId, String source) {
        // For example, position 3 and source "net" give "ad_show_3_net".
        EventStats.logEvent(context, "ad_show_" + positionId + "_" + source);
    }

    public void logAdClick(int positionId, String source) {
        EventStats.logEvent(context, "ad_click_" + positionId + "_" + source);
    }
}
