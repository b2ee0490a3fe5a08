// Stand-in for the Google Mobile Ads SDK: delivers no ad.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd {

    public CharSequence getHeadline() {
        return null;
    }

    public CharSequence getBody() {
        return null;
    }

    public CharSequence getCallToAction() {
        return null;
    }

    public List<NativeAd.Image> getImages() {
        return null;
    }
}
