package com.vallalin.calculator.firebase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's version and distribution channel, read from its installed package.
 */
public class FirebaseStats {

    public static String getAppVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * The manifest's "channel" meta-data, or "default".
     */
    public static String getAppChannel(Context context) {
        Bundle metaData = packageInfo(context).applicationInfo.metaData;
        return metaData == null ? "default" : metaData.getString("channel", "default");
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
