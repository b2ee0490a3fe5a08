package com.vallalin.calculator.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;

import com.vallalin.calculator.event.FlashStateEventFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Flash notification: the camera torch stays on while the service runs; forceStopFlash or a stop
 * event turns it off and stops the service.
 */
public class FlashNotiService extends Service {

    /** Camera whose torch this service switched on, or null. */
    private String torchId;

    public static void forceStopFlash(Context context) {
        context.stopService(new Intent(context, FlashNotiService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The torch API needs Android 6.0.
        if (torchId == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameras = (CameraManager) getSystemService(CAMERA_SERVICE);
            try {
                for (String id : cameras.getCameraIdList()) {
                    CameraCharacteristics camera = cameras.getCameraCharacteristics(id);
                    if (Boolean.TRUE.equals(camera.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameras.setTorchMode(id, true);
                        torchId = id;
                        break;
                    }
                }
            } catch (CameraAccessException e) {
                // camera in use: no flash
            }
        }
        return START_NOT_STICKY;
    }

    @Subscribe
    public void onStopEvent(FlashStateEventFactory.StopEvent event) {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (torchId != null) {
            try {
                ((CameraManager) getSystemService(CAMERA_SERVICE)).setTorchMode(torchId, false);
            } catch (CameraAccessException e) {
                // the camera was taken over, which ends the torch too
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
