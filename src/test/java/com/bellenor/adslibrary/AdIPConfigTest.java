package com.bellenor.adslibrary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.vallalin.calculator.firebase.util.Backend;
import com.vallalin.calculator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdIPConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("default_sharepreferences_file_name", 0);

    private static void idleFor(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Backend.drain();
    }

    @Test
    public void twentySecondsAfterStartTheBackendsAdSettingIsStored() throws Exception {
        BackendServer server = Backend.start(12);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            idleFor(19);
            assertFalse(prefs.contains("ad_ip_value"));

            idleFor(1);
            assertEquals(12, prefs.getInt("ad_ip_value", 13));
            assertTrue(System.currentTimeMillis() - prefs.getLong("UPDATE_IP_VALUE_TIME", 0) < 60000);
            assertFalse(AdIPConfig.getInstance(null).shouldShowAd());

            // fetched less than a day ago: the next start does not fetch again
            long fetched = prefs.getLong("UPDATE_IP_VALUE_TIME", 0);
            Robolectric.buildActivity(MainActivity.class).setup();
            idleFor(21);
            assertEquals(fetched, prefs.getLong("UPDATE_IP_VALUE_TIME", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void networkChecksAndStoredTwelveHideAdsExceptInDebugBuilds() {
        AdIPConfig config = AdIPConfig.getInstance(null);
        prefs.edit().putInt("ad_ip_value", 3).commit();
        assertTrue(config.shouldShowAd());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertFalse(config.shouldShowAd());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(config.shouldShowAd());

        prefs.edit().putInt("ad_ip_value", 12).commit();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(config.shouldShowAd());
    }
}
