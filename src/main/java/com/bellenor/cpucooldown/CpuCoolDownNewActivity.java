package com.bellenor.cpucooldown;

/**
 * The cool-down screen opened on Android 8 and later; the same as CPUCoolDownStartActivity.
 */
public class CpuCoolDownNewActivity extends CPUCoolDownStartActivity {
}
