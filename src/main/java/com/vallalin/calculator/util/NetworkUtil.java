package com.vallalin.calculator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.vallalin.calculator.app.AppApplication;

/**
 * Network state: what keeps ads from loading, and whether the app's background data is restricted.
 */
public class NetworkUtil {

    /**
     * No network is connected.
     */
    public static boolean isAdBlockedByPrimaryCheck() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    /**
     * Airplane mode is on.
     */
    public static boolean isAdBlockedBySecondaryCheck() {
        return Settings.Global.getInt(AppApplication.getInstance().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Traffic goes through an HTTP proxy, which can filter ads.
     */
    public static boolean isAdBlockedByTertiaryCheck() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /**
     * Data Saver (Android 7 and later) restricts the app's background data.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && connectivity().getRestrictBackgroundStatus()
                == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
