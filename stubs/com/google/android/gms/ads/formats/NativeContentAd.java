// Stand-in for the Google Mobile Ads SDK: delivers no ad.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
}
