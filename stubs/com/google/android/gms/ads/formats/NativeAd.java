// Stand-in for the Google Mobile Ads SDK: delivers no ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {

    public static class Image {

        public Drawable getDrawable() {
            return null;
        }
    }
}
