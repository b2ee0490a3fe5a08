// Replacement for the charge-locker library: reports home, recent-apps and lock presses from the close-system-dialogs broadcast.
package com.tfzt.chargelockerlibrary.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {

    private final Context context;
    private final BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context, final HomeKeyListener listener) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    listener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    listener.onRecentAppsPressed();
                } else if ("lock".equals(reason)) {
                    listener.onLockPressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void release() {
        context.unregisterReceiver(receiver);
    }
}
