package com.vallalin.calculator.ad;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.bellenor.adslibrary.AdDisplayTracker;
import com.bellenor.adslibrary.AdRequest;
import com.bellenor.adslibrary.AdsConstants;
import com.bellenor.adslibrary.AdsListener;
import com.bellenor.adslibrary.AdsManager;
import com.vallalin.calculator.R;
import com.vallalin.calculator.app.AppApplication;

/**
 * Loads an ad ahead for one ad id and keeps it until it is shown or released; one controller per
 * id.
 */
public class AdController {

    private static final SparseArray<AdController> controllers = new SparseArray<>();
    private final int id;
    private Object ad;

    private AdController(int id) {
        this.id = id;
    }

    public static synchronized AdController getInstance(int id) {
        AdController controller = controllers.get(id);
        if (controller == null) {
            controller = new AdController(id);
            controllers.put(id, controller);
        }
        return controller;
    }

    public void load() {
        AdRequest request = new AdRequest(14, id);
        request.setListener(new AdsListener() {
            @Override
            public void onAdLoaded(Object loaded, int positionId) {
                ad = loaded;
            }

            @Override
            public void onAdFailed(Object failed) {
            }

            @Override
            public void onAdClicked(Object clicked) {
            }
        });
        AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults,
                AdsConstants.DEFAULT_CONFIG).loadAd(request, id);
    }

    public boolean isLoaded() {
        return ad != null;
    }

    /**
     * Counts the kept ad as displayed and drops it, so each ad is shown once.
     */
    public void show() {
        AdDisplayTracker.getInstance(AppApplication.getInstance()).onAdShown();
        releaseAd();
    }

    public Object getPreloadedAd() {
        return ad;
    }

    /**
     * Images are not fetched ahead: with none, the window loads the ad's own icon.
     */
    public Bitmap getPreloadedIcon() {
        return null;
    }

    public Bitmap getPreloadedCover() {
        return null;
    }

    public void releaseAd() {
        ad = null;
    }
}
