/*
 * Checks the floating key that FloatViewService adds over other apps: MainActivity's setup starts
 * the service, a tap on the key opens MainActivity, and the activity's resume makes the service
 * stop itself, after which destroy removes the key. Without overlay permission no key is added,
 * and hideFloatView sends a stop for the service. The key is looked up among the views held by
 * Robolectric's window manager.
 */
package com.vallalin.calculator.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vallalin.calculator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first ImageView added to the window manager, or null when there is none, which
     * the tests read as no key.
     */
    private View key() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof ImageView) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void keyOverOtherAppsOpensCalculatorAndGoesOnItsResume() {
        // Overlay permission is granted before setup so the service can add its key.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first started service is taken as the one setup started.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), start.getComponent().getClassName());
        // The calculator leaves the foreground before the service is built from that same intent.
        main.pause().stop();
        ServiceController<FloatViewService> service = Robolectric.buildService(FloatViewService.class, start)
                .create().startCommand(0, 1);

        key().performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Bringing the calculator back is what stops the service; the idle lets posted work run
        // first.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // stopSelf only records the request, so destroy is run here; the key is gone after it.
        service.destroy();
        assertNull(key());
    }

    @Test
    public void noKeyWithoutOverlayPermissionAndHideStopsService() {
        // Overlay permission is left ungranted here.
        ServiceController<FloatViewService> service = Robolectric.buildService(FloatViewService.class).create();
        assertNull(key());
        FloatViewService.hideFloatView(app);
        Intent stop = shadowOf(app).getNextStoppedService();
        assertNotNull(stop);
        assertEquals(FloatViewService.class.getName(), stop.getComponent().getClassName());
        service.destroy();
    }
}
