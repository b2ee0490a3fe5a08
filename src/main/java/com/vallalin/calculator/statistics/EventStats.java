/*
 * Keeps one counter per event name in the "event_stats" preferences file; each logEvent call reads
 * it, adds one and commits.
 */
package com.vallalin.calculator.statistics;

import android.content.Context;

import com.vallalin.calculator.util.prefs.PrefsStore;

/**
 * Counts usage events by name.
 */
public class EventStats {

    public static void logEvent(Context context, String event) {
        PrefsStore store = PrefsStore.get("event_stats");
        store.putInt(event, store.getInt(event, 0) + 1);
    }
}
