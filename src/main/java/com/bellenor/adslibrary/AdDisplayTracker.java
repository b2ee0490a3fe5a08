/*
 * Counts displayed ads: each onAdShown call adds one to a count stored in preferences and shared
 * by every caller of the single instance.
 */
package com.bellenor.adslibrary;

import android.content.Context;

import com.vallalin.calculator.util.prefs.PrefsStore;

/**
 * Counts the ads displayed.
 */
public class AdDisplayTracker {

    private static final AdDisplayTracker instance = new AdDisplayTracker();

    /**
     * The context goes unused.
     */
    public static AdDisplayTracker getInstance(Context context) {
        return instance;
    }

    public void onAdShown() {
        PrefsStore store = PrefsStore.get("default_sharepreferences_file_name");
        store.putInt("ad_shown_count", store.getInt("ad_shown_count", 0) + 1);
    }
}
