/*
 * Looks up the device's advertising ID through Google Play services, behind a single process-wide
 * provider. The first Context passed to getInstance is kept for every later lookup. On any
 * failure, getAdvertisingId returns a fixed text instead of null.
 */
package com.vallalin.calculator.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdProvider {
    private static final String TAG = AdvertisingIdProvider.class.getName();
    private static AdvertisingIdProvider instance;
    private Context context;

    private AdvertisingIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two providers. The
     * context passed after the first call is ignored.
     */
    public static synchronized AdvertisingIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertisingIdProvider(context);
        }
        return instance;
    }

    public String getAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "GooglePlayServicesNotAvailableException", e);
        } catch (GooglePlayServicesRepairableException e) {
            Log.d(TAG, "GooglePlayServicesRepairableException", e);
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException", e);
        } catch (IOException e) {
            Log.d(TAG, "IOException", e);
        } catch (Exception e) {
            Log.d(TAG, "Exception", e);
        }

        // Every caught exception leaves adInfo null, so all failures return the same fixed text.
        // Only the debug log shows which exception it was.
        return (adInfo != null) ? adInfo.getId() : "UNABLE-TO-RETRIEVE";
    }
}
