package com.bellenor.adslibrary;

import android.os.Looper;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.MainActivity;
import com.vallalin.calculator.util.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test
    public void toolsPageRequestGetsNoAdAndItsCloseIsCounted() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AdsManager").get(0).msg.startsWith("load position 20,"));
        assertEquals(View.GONE, main.get().findViewById(R.id.ad_layout).getVisibility());
        main.pause().stop().destroy();
        assertEquals(1, PrefsStore.get("default_sharepreferences_file_name").getInt("ads_report_20_11", 0));
    }

    @Test
    public void loadEndsInNetworkFailureAndDisabledRequestLoadsNothing() {
        final List<Object> failed = new ArrayList<>();
        AdsListener listener = new AdsListener() {
            @Override
            public void onAdLoaded(Object ad, int positionId) {
                throw new AssertionError();
            }

            @Override
            public void onAdFailed(Object ad) {
                failed.add(ad);
            }

            @Override
            public void onAdClicked(Object ad) {
                throw new AssertionError();
            }
        };
        AdRequest request = new AdRequest(14, 18);
        request.setListener(listener);
        AdRequest disabled = new AdRequest(14, 20);
        disabled.setEnabled(false);
        disabled.setListener(listener);
        AdsManager ads = AdsManager.getInstance(null, R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG);
        ads.loadAd(request, 18);
        ads.loadAd(disabled, 20);
        assertTrue(failed.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.size());
        assertTrue(failed.get(0) instanceof NativeAd);
    }
}
