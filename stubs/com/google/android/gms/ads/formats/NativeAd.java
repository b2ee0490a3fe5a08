// Stand-in for the Google Mobile Ads SDK: delivers no ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public class NativeAd {

    public static class Image {

        public Drawable getDrawable() {
            return null;
        }
    }

    public CharSequence getHeadline() {
        return null;
    }

    public CharSequence getBody() {
        return null;
    }

    public CharSequence getCallToAction() {
        return null;
    }

    /**
     * Null here, not a list as in the SDK.
     */
    public List<Image> getImages() {
        return null;
    }
}
