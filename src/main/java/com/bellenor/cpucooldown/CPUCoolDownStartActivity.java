/*
 * On creation, ends the background processes of each package in the other running app processes,
 * then stores the time in AppConfig and shows the done layout.
 */
package com.bellenor.cpucooldown;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.vallalin.calculator.R;
import com.vallalin.calculator.config.AppConfig;

/**
 * Ends the background processes of the other running apps, records the time and says it is done.
 */
public class CPUCoolDownStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningApps leaves out processes with this app's uid, so the app does not end its
        // own; one process can list several packages, and each is ended.
        for (ActivityManager.RunningAppProcessInfo app : CpuCoolDownManager.getInstance().getRunningApps()) {
            for (String packageName : app.pkgList) {
                manager.killBackgroundProcesses(packageName);
            }
        }
        AppConfig.getInstance().setLastCpuCoolTime(System.currentTimeMillis());
        setContentView(R.layout.activity_cpu_cool_down);
    }
}
