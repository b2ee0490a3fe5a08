/*
 * Shows the settings screen by hosting PreferencesFragment, and counts how many times the screen
 * is opened each calendar day. The count is kept in the private "profile_setting" file under a key
 * built from today's date. On every third opening of the day (counts 3, 6, 9, and so on), an ad
 * load is scheduled 800 ms later. A back press shows that ad if it has loaded, then returns the
 * dark-theme setting as result 30.
 */
package com.vallalin.calculator.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import com.bellenor.action.ActionManage;
import com.bellenor.adslibrary.AdLog;
import com.vallalin.calculator.R;
import com.vallalin.calculator.ad.AdController;
import com.vallalin.calculator.view.PreferencesFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * {@link Activity} containing the settings fragment.
 */
public class Preferences extends Activity {

    private final AdController adControllerOne = AdController
            .getInstance(1890);

    private final AdController adControllerTwo = AdController
            .getInstance(1910);

    private SharedPreferences preferences;
    private String logTag = "Preferences";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根据设置更新主题
        if (FeatureChecks.isLightTheme(this)) {
            super.setTheme(R.style.Theme_Settings_Calculator_Light);
        }

        // 加载设置页面Fragment
        if (savedInstanceState == null) {
            PreferencesFragment fragment =
                    new PreferencesFragment();
            // The activity's extras are passed on unchanged as the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
        // 设置ActionBar样式
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Runs on every onCreate, including recreation after a configuration change, so each
        // recreation counts as another opening.
        initialize();
    }

    private void initialize() {

        preferences = AppApplication.getInstance().getSharedPreferences(
                "profile_setting", Context.MODE_PRIVATE);

        // Incrementing before the check means the first opening of the day sees 1 and shows no ad,
        // while the third sees 3 and qualifies.
        incrementShowCount();
        if (shouldShowAd()) {
            //延迟加载广告
            AppApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("adtrace", "appChangeController load Ad");
                    adControllerOne.load();
                    ActionManage.getInstance().insertOrUpdate(ActionManage.OperationCode.setting_fb.toString(), ActionManage.OperationCode.setting_fb, true);
                }
            }, 800L);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad appears only if the load has finished. Pressing back before it completes, or on
        // an opening that scheduled no load, skips the ad.
        if (adControllerOne.isLoaded()) {
            adControllerOne.show();
        }
        Intent data = new Intent();
        // DARK_THEME is read from the default preferences, a different file from the
        // "profile_setting" one that holds the counts.
        data.putExtra("isDarkTheme", PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean("DARK_THEME", false));
        setResult(30, data);
        Preferences.this.finish();
    }

    public void incrementShowCount() {
        String key = getDailyKey();
        int count = preferences.getInt(key, 0);
        preferences.edit().putInt(key, count + 1).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar home button finishes without showing the ad and without the theme
                // result that the back press sends.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 是否应该显示广告
    private boolean shouldShowAd() {
        String key = getDailyKey();
        int count = preferences.getInt(key, 0);
        if (AdLog.isDebug()) {
            AdLog.log(logTag, "getShowTimesByCurrentDay() key =" + key + " timeShowed=" + count);
        }
        // A day with no key yet reads 0, but incrementShowCount always runs first in initialize,
        // so the count here is at least 1.
        return count % 3 == 0;
    }

    private static String getTodayDate() {
        // Locale.ENGLISH keeps the date digits ASCII, so the key stays the same whatever the
        // device locale. The date uses the default time zone, so the count restarts at local
        // midnight.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(new Date());
    }

    private String getDailyKey() {
        return getTodayDate() + "_preferences_ac_show_times";
    }
}
