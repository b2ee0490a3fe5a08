/*
 * Checks that FlashNotiService turns the camera torch on when started and that closing
 * MainActivity makes the service stop itself, with the torch going off once it is destroyed. The
 * test builds the service, gives Robolectric's camera manager one camera that has a flash, then
 * runs the activity through to destroy.
 */
package com.vallalin.calculator.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.vallalin.calculator.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashNotiServiceTest {

    @Test
    public void closingCalculatorTurnsFlashOffAndStopsService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FlashNotiService> flash = Robolectric.buildService(FlashNotiService.class).create();
        // Without FLASH_INFO_AVAILABLE set to true there would be no flash for the service to
        // light.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(camera)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        ShadowCameraManager cameras = Shadow.extract(flash.get().getSystemService(Context.CAMERA_SERVICE));
        cameras.addCamera("0", camera);
        flash.startCommand(0, 1);
        assertTrue(cameras.getTorchMode("0"));

        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertTrue(shadowOf(flash.get()).isStoppedBySelf());
        Intent stop;
        // Other stop requests may be queued first, so the loop skips them until it meets
        // FlashNotiService or runs out and gets null.
        do {
            stop = shadowOf(app).getNextStoppedService();
        } while (stop != null && !stop.getComponent().getClassName().equals(FlashNotiService.class.getName()));
        assertNotNull(stop);
        // The controller has to run destroy itself; the torch reads off only after that.
        flash.destroy();
        assertFalse(cameras.getTorchMode("0"));
    }
}
