package com.bellenor.cpucooldown;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.vallalin.calculator.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the other apps running on the device, whose background processes a cool-down ends.
 */
public class CpuCoolDownManager {

    /** The count shown when the running apps cannot be seen (Android 5 and later list only ours). */
    private static final int DEFAULT_COUNT = 5;

    private static final CpuCoolDownManager instance = new CpuCoolDownManager();

    public static CpuCoolDownManager getInstance() {
        return instance;
    }

    public int getDefaultCount() {
        return DEFAULT_COUNT;
    }

    /** The running app processes other than this app's. */
    public List<ActivityManager.RunningAppProcessInfo> getRunningApps() {
        ActivityManager manager = (ActivityManager) AppApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (ActivityManager.RunningAppProcessInfo app : manager.getRunningAppProcesses()) {
            if (app.uid != Process.myUid()) {
                apps.add(app);
            }
        }
        return apps;
    }
}
