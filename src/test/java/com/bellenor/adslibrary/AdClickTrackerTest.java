package com.bellenor.adslibrary;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.MainActivity;
import com.vallalin.calculator.ui.WeatherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdClickTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int clicks(String position) {
        return app.getSharedPreferences("action_records", 0).getInt("ad_click_" + position + "_count", 0);
    }

    @Test
    public void threeTapsOnTheToolsPageAdRecordAnAdClick() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tools = activity.getMainFragment().getChildFragmentManager().findFragmentById(R.id.menu_container);
        // the network delivers a Facebook ad to the tools page
        Method showAd = WeatherFragment.class.getDeclaredMethod("showAd", Object.class, Bitmap.class, Bitmap.class);
        showAd.setAccessible(true);
        showAd.invoke(tools, new NativeAd(app, "fb_20_fb"), null, null);

        View ad = tools.getView().findViewById(R.id.curtain_ad_layout);
        ad.performClick();
        ad.performClick();
        assertEquals(0, clicks("20"));
        ad.performClick();
        assertEquals(1, clicks("20"));
    }

    @Test
    public void tapsMoreThanTwoSecondsApartStartOver() throws Exception {
        View area = new View(app);
        AdClickTracker.bindAreaClick(7, area);
        // a second ad bound afterwards does not take over the first one's clicks
        AdClickTracker.bindAreaClick(8, new View(app));
        area.performClick();
        area.performClick();
        Thread.sleep(2100);
        area.performClick();
        area.performClick();
        assertEquals(0, clicks("7"));
        area.performClick();
        assertEquals(1, clicks("7"));
    }
}
