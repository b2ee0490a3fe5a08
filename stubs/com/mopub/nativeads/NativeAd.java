// Stand-in for the MoPub SDK: delivers no ad.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    /**
     * Null here; the SDK returns an inflated ad view.
     */
    public View createAdView(Context context, ViewGroup parent) {
        return null;
    }

    public void prepare(View view) {
    }

    public void renderAdView(View view) {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }
}
