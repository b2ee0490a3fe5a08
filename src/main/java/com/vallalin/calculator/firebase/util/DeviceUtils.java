package com.vallalin.calculator.firebase.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Device facts for the usage reports, all readable without extra permissions.
 */
public class DeviceUtils {

    /**
     * The Android id: the hardware ids are not readable by apps.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi interface's address, or "02:00:00:00:00:00" (what Android gives when it hides it).
     */
    public static String getMacAddress(Context context) {
        try {
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder address = new StringBuilder();
            for (byte b : mac) {
                address.append(address.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return address.toString();
        } catch (Exception e) {
            return "02:00:00:00:00:00";
        }
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * The name of the mobile network operator; empty without one.
     */
    public static String getOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getNetworkOperatorName();
    }

    public static String getSdkInfo(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
