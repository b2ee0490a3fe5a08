package com.vallalin.calculator.firebase;

import android.app.Application;

import com.vallalin.calculator.firebase.util.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirebaseLoggerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clickOnTheAfterCallAdIsCounted() throws Exception {
        Backend.callEndsWithFacebookAd().onAdClicked(null);
        assertEquals(1, app.getSharedPreferences("event_stats", 0).getInt("ad_click_21_fb", 0));
    }
}
