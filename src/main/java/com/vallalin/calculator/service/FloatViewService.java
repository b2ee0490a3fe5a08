/*
 * Shows a floating key with the app icon over other apps for as long as this service lives.
 * onCreate registers a receiver for the hide action and, where overlays are permitted, adds the
 * key to the WindowManager; onDestroy undoes both. startIfNotRunning starts the service, and
 * hideFloatView and the hide broadcast stop it, so every way the key goes away passes through
 * onDestroy.
 */
package com.vallalin.calculator.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vallalin.calculator.ui.MainActivity;

/**
 * Shows a small key with the app icon over other apps while it runs, where overlays are allowed;
 * tapping it opens the calculator. Hiding the key stops the service.
 */
public class FloatViewService extends Service {

    /**
     * Stays null when overlays were not permitted at creation; onDestroy then has no view to
     * remove.
     */
    private View floatView;

    /**
     * stopSelf leads to onDestroy, which unregisters this receiver and removes the key.
     */
    private final BroadcastReceiver hideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    /** A running service is not created again, so the key is shown once. */
    public static void startIfNotRunning(Context context) {
        context.startService(new Intent(context, FloatViewService.class));
    }

    public static void hideFloatView(Context context) {
        context.stopService(new Intent(context, FloatViewService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MainActivity sends this on resume: the key is not shown over the calculator itself.
        registerReceiver(hideReceiver, new IntentFilter("com.vallalin.calculator.action.hide"));
        // Settings.canDrawOverlays exists only from Android 6.0, so older versions add the key
        // without the check; without permission the service runs with no key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            ImageView key = new ImageView(this);
            key.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A service has no task of its own, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    startActivity(new Intent(FloatViewService.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            // From Android 8.0 app overlays must use TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE
            // leaves key input with the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Places the key on the trailing edge of the screen, halfway down.
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(key, params);
            floatView = key;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(hideReceiver);
        if (floatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
