package com.bellenor.adslibrary;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.util.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad library: keeps the screens that take ads, loads an ad for a position from the Facebook network and counts what is reported
 * about shown ads. The network here delivers no ad, so every load ends in its listener's failure
 * callback.
 */
public class AdsManager {

    /** A screen that takes ads; it declares no callback of its own. */
    public interface AdListener2 {
    }

    private static final AdsManager instance = new AdsManager();
    private static final String FILE = "default_sharepreferences_file_name";
    private final List<AdListener2> listeners = new ArrayList<>();

    /**
     * One manager serves every caller; the remote-config defaults hold no setting it reads.
     */
    public static AdsManager getInstance(Context context, int defaultsXml, int config) {
        return instance;
    }

    public void addListener(AdListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(AdListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * A disabled request loads nothing; otherwise the network's result reaches the listener.
     */
    public void loadAd(final AdRequest request, int priority) {
        if (!request.enabled) {
            return;
        }
        AdLog.log("AdsManager", "load position " + request.getPositionId() + ", type "
                + request.adType + ", priority " + priority);
        NativeAd ad = new NativeAd(AppApplication.getInstance(),
                AdUnitIds.getFacebookId(request.getPositionId(), "fb"));
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad failed, AdError error) {
                request.listener.onAdFailed(failed);
            }

            @Override
            public void onAdLoaded(Ad loaded) {
                request.listener.onAdLoaded(loaded, request.getPositionId());
            }

            @Override
            public void onAdClicked(Ad clicked) {
                request.listener.onAdClicked(clicked);
            }

            @Override
            public void onLoggingImpression(Ad shown) {
            }
        });
        ad.loadAd();
    }

    /**
     * Counts a code reported for a position: the type of the ad shown, or 11 when it is closed.
     */
    public void report(int positionId, int code) {
        count("ads_report_" + positionId + "_" + code);
    }

    /**
     * Counts an ad shown at a position by the network it came from, e.g. "fb" or "mopub_banner".
     */
    public void reportAdSource(String source, int positionId) {
        count("ads_source_" + positionId + "_" + source);
    }

    public void setRetry(int positionId, int retry) {
        PrefsStore.get(FILE).putInt("ads_retry_" + positionId, retry);
    }

    private static void count(String key) {
        PrefsStore store = PrefsStore.get(FILE);
        store.putInt(key, store.getInt(key, 0) + 1);
    }
}
