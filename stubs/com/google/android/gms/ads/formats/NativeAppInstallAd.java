// Stand-in for the Google Mobile Ads SDK: delivers no ad.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public Image getIcon() {
        return null;
    }
}
