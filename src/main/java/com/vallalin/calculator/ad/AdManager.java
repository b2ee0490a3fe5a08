package com.vallalin.calculator.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that listen for the app's ads.
 */
public class AdManager {

    /** A screen that takes ads; it declares no callback of its own. */
    public interface AdListener2 {
    }

    private static final AdManager instance = new AdManager();
    private final List<AdListener2> listeners = new ArrayList<>();

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void addListener(AdListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(AdListener2 listener) {
        listeners.remove(listener);
    }
}
