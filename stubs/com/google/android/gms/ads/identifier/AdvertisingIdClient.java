// Stand-in for the Google Play services advertising-id client: Play services are never available.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Always throws, unlike the real client, which can return an Info.
        throw new GooglePlayServicesNotAvailableException();
    }

    public static class Info {

        public String getId() {
            return null;
        }
    }
}
