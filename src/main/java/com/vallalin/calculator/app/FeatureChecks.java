package com.vallalin.calculator.app;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Answers which calculator features are on. The theme comes from the DARK_THEME setting; of the
 * panels only the basic one exists, the others are always off.
 */
public class FeatureChecks {

    public static boolean isLightTheme(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DARK_THEME", false);
    }

    public static boolean isBasicPanelEnabled(Context context) {
        return true;
    }

    public static boolean isGraphPanelEnabled(Context context) {
        return false;
    }

    public static boolean isAdvancedPanelEnabled(Context context) {
        return false;
    }

    public static boolean isMatrixPanelEnabled(Context context) {
        return false;
    }
}
