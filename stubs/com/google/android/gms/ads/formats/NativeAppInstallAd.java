// Stand-in for the Google Mobile Ads SDK: delivers no ad.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd {

    public CharSequence getHeadline() {
        return null;
    }

    public CharSequence getBody() {
        return null;
    }

    public CharSequence getCallToAction() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public List<NativeAd.Image> getImages() {
        return null;
    }
}
