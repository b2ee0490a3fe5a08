/*
 * Checks a first launch of MainActivity under Robolectric. The splash layout shows at once, and
 * after four seconds of main-looper time it has given way to the calculator display, with
 * AppConfig counting one entry to the main screen.
 */
package com.vallalin.calculator.ui;

import android.os.Looper;
import android.view.View;

import com.vallalin.calculator.R;
import com.vallalin.calculator.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void cleanInstallShowsSplashThenCalculator() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash_layout);
        assertTrue(splash.isShown());

        // Advances the paused main looper's clock so that the splash's delayed callbacks come due
        // and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertFalse(splash.isShown());
        assertTrue(activity.findViewById(R.id.display).isShown());
        assertEquals(1, AppConfig.getInstance().getMainEnterTimes());
    }
}
