// Stand-in for the Google Mobile Ads SDK: holds the asset views it is given; shows no ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeContentAdView {

    private View iconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    // No getter is called for the rating view, so there is nothing to keep.
    public void setStarRatingView(View view) {
    }

    public void setNativeAd(NativeAppInstallAd ad) {
    }
}
