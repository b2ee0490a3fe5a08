package com.bellenor.adslibrary;

/**
 * Hears how an ad load ends, with the request's position on success, and the ad's clicks.
 */
public interface AdsListener {

    void onAdLoaded(Object ad, int positionId);

    void onAdFailed(Object ad);

    void onAdClicked(Object ad);
}
