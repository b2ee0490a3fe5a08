/*
 * Hosts the calculator's single pager page and lays a timed splash screen, one-time guide
 * overlays, an upgrade prompt and a rate prompt over it. onCreate applies the stored theme,
 * inflates the layout through initLayout, then starts a one-second countdownHandler loop. At tick
 * 3 that loop's tickCountdown either drops the splash or shows a skip counter and calls showAd,
 * and at tick 8 it fades a still-visible splash out. Every path that removes the splash ends in
 * hideSplash, which counts main-screen entries and, on the first one, queues showGuide through
 * splashHandler. Daily counters kept in PrefsStore by onStart feed shouldShowRateDialog, which
 * onBackPressed consults before its double-press exit.
 */
package com.vallalin.calculator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellenor.action.ActionManage;
import com.bellenor.adslibrary.AdIPConfig;
import com.bellenor.adslibrary.AdLog;
import com.bellenor.adslibrary.AdsConstants;
import com.bellenor.adslibrary.AdsManager;
import com.bellenor.weather.GetLocationIpTask;
import com.bellenor.weather.SaveWeatherDataTask;
import com.bellenor.weather.WeatherUtils;
import com.vallalin.calculator.R;
import com.vallalin.calculator.adapter.PagerAdapter2;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.app.MainFragment;
import com.vallalin.calculator.app.Preferences;
import com.vallalin.calculator.config.AppConfig;
import com.vallalin.calculator.data.news.NewsLoader;
import com.vallalin.calculator.event.FlashStateEventFactory;
import com.vallalin.calculator.firebase.FirebaseLogger;
import com.vallalin.calculator.firebase.util.FirebaseStats;
import com.vallalin.calculator.firebase.viistep.UploadLogger;
import com.vallalin.calculator.firebase.viistep.report.ReportKeys;
import com.vallalin.calculator.image.KPNetworkImageView;
import com.vallalin.calculator.service.FlashNotiService;
import com.vallalin.calculator.service.FloatViewService;
import com.vallalin.calculator.statistics.EventStats;
import com.vallalin.calculator.ui.bmi.BmiNotificationActivity;
import com.vallalin.calculator.ui.guide.RateManager;
import com.vallalin.calculator.upgrade.UpgradeConfig;
import com.vallalin.calculator.upgrade.UpgradeDialog;
import com.vallalin.calculator.upload.UploadConfig;
import com.vallalin.calculator.util.ConnectionUtil;
import com.vallalin.calculator.util.NetworkUtil;
import com.vallalin.calculator.util.ToastUtil;
import com.vallalin.calculator.util.prefs.PrefsStore;
import com.vallalin.calculator.widget.CustomViewPager;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.tfzt.chargelockerlibrary.home.HomeKeyListener;
import com.tfzt.chargelockerlibrary.home.HomeKeyWatcher;
import com.tfzt.chargelockerlibrary.manager.ChargeLockManager;

import io.codetail.animation.ViewAnimationUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with the shared AdsManager as an AdListener2 in onCreate and removes itself in
 * onDestroy, so the registration lasts exactly as long as this activity.
 */
public class MainActivity extends FragmentActivity implements AdsManager.AdListener2 {

    /**
     * Only page of the pager, created by initFragments; handleSwitch, onBackPressed and the panel
     * click handlers all call into it, so none of them may run before initLayout.
     */
    private MainFragment mainFragment;
    /**
     * Assigned only in restoreSettingFragment from the fragment manager, so it stays null on a
     * fresh start and isSettingVisible is false then.
     */
    private SettingFragment settingFragment;

    /**
     * Created on first need by showUpgradeDialog and reused on later resumes, so isShowing can see
     * a dialog still open from an earlier resume.
     */
    private UpgradeDialog upgradeDialog;
    /**
     * Holds the from_notification extra read in initLayout, or -1 when the extra is absent;
     * initFragments reads it, so it must be assigned first.
     */
    private int fromNotification = -1;
    private List<Fragment> fragments;
    /**
     * Created in onCreate and released in onDestroy when non-null.
     */
    private HomeKeyWatcher homeKeyWatcher = null;
    /**
     * Static handle to the activity, set in onCreate and onNewIntent and cleared in onDestroy.
     */
    public static Activity instance = null;
    /**
     * Carries the delayed guide message queued by hideSplash; it is created in onCreate after the
     * skip listener is set, and hideSplash needs it non-null.
     */
    private Handler splashHandler;

    private TextView enableButton, cancelButton;
    private View enableLockLayout, topLayout, detailsLayout, dropdownHistory,slideMore, scienceSwitch;
    private ImageView detailsIcon;
    private TextView detailsTitle;
    private  Button okButton,slideMoreOk,scienceSwitchOk;

    /**
     * onBackPressed hides powerSavingAdWrapper first whenever it is visible, before any other back
     * handling.
     */
    private View curtainAdLayout, powerSavingAdWrapper;
    private View fbAdLayout;
    private RelativeLayout mopubAdLayout;
    /**
     * Ad holders checked by hasAd and showAd; showAd tries fbAd first, then mopubAd, then admobAd.
     */
    private NativeAd fbAd;
    private com.mopub.nativeads.NativeAd mopubAd;
    private View admobAd;

    private AdsManager adManager;

    /**
     * Splash overlay whose visibility gates showAd, the skip fade and the final fade in
     * tickCountdown.
     */
    private FrameLayout splashLayout;


    /**
     * Ticks since the countdown started; tickCountdown adds one per countdownHandler message, the
     * first arriving 1 s after onCreate.
     */
    private int counter = 0;
    /**
     * Splash length in ticks, set to 8 in onCreate; the skip label shows splashCountdown minus
     * counter, for example 8 - 5 = 3 at tick 5.
     */
    private int splashCountdown;
    private LinearLayout skipLayout;
    private TextView secondText;

    /**
     * Keeps countdownHandler rescheduling itself; tickCountdown clears it at tick 3 when there is
     * no ad or at the final tick, and no further ticks arrive after that.
     */
    private boolean timerRunning = true;

    /**
     * Builds the intent whose two extras are read back: switch_fragment goes to handleSwitch in
     * onCreate and onNewIntent, and from_notification is stored in fromNotification at creation
     * and logged by handleFrom.
     */
    public static Intent createIntent(Context c, int flag, int fromNotification) {
        Intent intent = new Intent(c, MainActivity.class);
        intent.putExtra("switch_fragment", flag);
        intent.putExtra("from_notification", fromNotification);
        return intent;
    }

    /**
     * ButterKnife.bind has to follow setContentView because the view binder looks main_pager up in
     * the inflated views. The guide overlays form a chain: scienceSwitch or its OK button gives
     * way to dropdownHistory, dropdownHistory or the OK button gives way to slideMore, and
     * slideMore or its OK button simply closes. initFragments must run before the adapter is
     * built, since the adapter takes the fragments list it fills.
     */
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        enableLockLayout = findViewById(R.id.enable_lock_layout);
        enableButton = (TextView) enableLockLayout.findViewById(R.id.btn_enable);
        cancelButton = (TextView) enableLockLayout.findViewById(R.id.btn_cancel);
        enableLockLayout.callOnClick();
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the lock on also stores charging_lock_user_set_flag in profile_setting
                // with commit, a synchronous write, before the prompt is hidden.
                ChargeLockManager.getInstance().enableChargeLock();
                getApplication().getSharedPreferences("profile_setting", Context.MODE_PRIVATE).edit()
                        .putBoolean("charging_lock_user_set_flag", true).commit();
                enableLockLayout.setVisibility(View.GONE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableLockLayout.setVisibility(View.GONE);
            }
        });

        dropdownHistory = findViewById(R.id.dropdown_history);
        slideMore = findViewById(R.id.slide_more);
        scienceSwitch = findViewById(R.id.science_switch);

        slideMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMore.setVisibility(View.GONE);
            }
        });
        scienceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scienceSwitch.setVisibility(View.GONE);
                dropdownHistory.setVisibility(View.VISIBLE);
            }
        });
        scienceSwitchOk = (Button) findViewById(R.id.science_switch_ok);
        slideMoreOk = (Button) findViewById(R.id.slide_more_ok);

        okButton = (Button) findViewById(R.id.ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dropdownHistory.setVisibility(View.GONE);
                slideMore.setVisibility(View.VISIBLE);

            }
        });
        slideMoreOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMore.setVisibility(View.GONE);

            }
        });
        scienceSwitchOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scienceSwitch.setVisibility(View.GONE);
                dropdownHistory.setVisibility(View.VISIBLE);

            }
        });
        dropdownHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropdownHistory.setVisibility(View.GONE);
                slideMore.setVisibility(View.VISIBLE);
            }
        });

        powerSavingAdWrapper = findViewById(R.id.power_saving_ad_wrapper);
        curtainAdLayout = findViewById(R.id.curtain_ad_layout);
        // swallow clicks so they don't reach the views below
        powerSavingAdWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Read before initFragments, because MainFragment.newInstance receives whether this value
        // differs from 2.
        fromNotification = getIntent().getIntExtra("from_notification", -1);

        setupStatusBar();
        initFragments();

        // Init ViewPager
        PagerAdapter2 pagerAdapter = new PagerAdapter2(getSupportFragmentManager(), fragments);
        // Depends on ButterKnife.bind above having filled mMainPager; without that binding this
        // call would throw a NullPointerException.
        mMainPager.setAdapter(pagerAdapter);

        ActionManage.getInstance().insertOrUpdate(ActionManage.OperationCode.oncreate.toString(),
                ActionManage.OperationCode.oncreate, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        instance = this;
        // The theme has to be set before initLayout inflates the views for it to apply. theme_tag
        // is written by onActivityResult, which then restarts the activity so this line reads the
        // new value; the light theme is the default.
        instance.setTheme(PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance()).getInt("theme_tag", R.style.Theme_Calculator_Light));
        initLayout(savedInstanceState);
        // A configured language other than "default" replaces the resource locale; otherwise the
        // device default locale is written back into the resource configuration.
        if (!AppConfig.getInstance().getLanguage().equals("default")) {
            Locale locale = new Locale(AppConfig.getInstance().getLanguage());
            Configuration config = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            config.locale = locale;
            getResources().updateConfiguration(config, dm);
        } else {
            Locale locale = Locale.getDefault();
            Configuration config = getResources().getConfiguration();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            config.locale = locale;
            getResources().updateConfiguration(config, dm);
        }
        // Home, recent-apps and lock presses all lead to exitApp, so leaving by any of them
        // finishes this activity.
        homeKeyWatcher = new HomeKeyWatcher(MainActivity.this,
                new HomeKeyListener() {
                    @Override
                    public void onHomePressed() {
                        exitApp();
                    }

                    @Override
                    public void onRecentAppsPressed() {
                        exitApp();
                    }

                    @Override
                    public void onLockPressed() {
                        exitApp();
                    }

                    // UPLOAD_PROTOCOL_TARGET_FIRST starts at 1 and becomes 2 the first time an
                    // exit schedules the upload, and onBackPressed shares the same key. Across
                    // launches, therefore, at most one delayed upload is scheduled by either path,
                    // and only while UploadConfig reports nothing uploaded. The upload runs 60,000
                    // ms later, after this activity has finished.
                    private void exitApp() {


                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        int organicTimes = sharedPreferences.getInt("UPLOAD_PROTOCOL_TARGET_FIRST", 1);
                        if (organicTimes == 1 && !UploadConfig.getInstance().isUploaded()) {
                            AdLog.log("scheduleupload", "home key exit , 1 min after to upload log organicTimes = " + organicTimes);
                            AppApplication.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdLog.log("scheduleupload", "home key exit , stat to upload log  ");
                                    UploadLogger.upload(getApplicationContext());
                                }
                            }, 60 * 1000);
                            sharedPreferences.edit().
                                    putInt("UPLOAD_PROTOCOL_TARGET_FIRST", 2).apply();
                        }


                        MainActivity.this.finish();
                    }
                });

        splashLayout = (FrameLayout) findViewById(R.id.splash_layout);
        // The flag is cleared as soon as the splash is shown, so the splash appears once per
        // setting of isShowSplash.
        if (AppConfig.getInstance().isShowSplash()) {
            splashLayout.setVisibility(View.VISIBLE);
            AppConfig.getInstance().setShowSplash(false);
        } else {
            splashLayout.setVisibility(View.GONE);
        }

        skipLayout = (LinearLayout) findViewById(R.id.layout_skip);
        secondText = (TextView) findViewById(R.id.tv_second);

        detailsIcon = (ImageView) findViewById(R.id.details_icon);
        detailsTitle = (TextView) findViewById(R.id.details_title);
        topLayout = findViewById(R.id.top_layout);
        detailsLayout = findViewById(R.id.details_layout);

        fbAdLayout = findViewById(R.id.fb_ad_layout);
        mopubAdLayout = (RelativeLayout) findViewById(R.id.mopub_ad_layout);

        fbAdLayout.setVisibility(View.GONE);
        mopubAdLayout.setVisibility(View.GONE);

        // The shared AdsManager is obtained with the application context and the default remote
        // config; onDestroy removes this listener again.
        adManager = AdsManager.getInstance(getApplicationContext(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG);
        adManager.addListener(this);

        // Runs after initLayout, so a restored SettingFragment is shown or hidden over an already
        // inflated layout.
        restoreSettingFragment(savedInstanceState);
        handleFrom(fromNotification);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Screen diagonal, large enough to cover the whole screen from any point. For 1080 x 1920
        // pixels it is sqrt(1,166,400 + 3,686,400), about 2202.9, truncated to 2202;
        // hideSettingFragment shrinks the settings view from this radius.
        SettingFragment.revealRadius = (int) Math.sqrt(w * w + h * h);

        int vc = FirebaseStats.getAppVersionCode(AppApplication.getInstance());
        PrefsStore.get("welcome").getInt("vc", 0);
        PrefsStore.get("welcome").putInt("vc", vc);

        // handleSwitch uses mainFragment, which initLayout has created by now, so this call must
        // stay below initLayout.
        int index = getIntent().getIntExtra("switch_fragment", -1);
        handleSwitch(index);
        // Only message code 11 is acted on; it opens the first-run guide, and any exception from
        // showGuide is dropped.
        splashHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 11:
                        try {
                            AdLog.log("mira", "WHAT_SHOW_CALLFLASH_DIALOG ");
                            showGuide();

                        } catch (Exception e) {
                        }
                        break;
                }
            }
        };

        // Refreshes news 50 s later when the stored update time is more than 24 hours (86,400,000
        // ms) old.
        if ((AppConfig.getInstance().getNewsUpdateTime() + 1000 * 60 * 60 * 24) < (System.currentTimeMillis())) {
            AppApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewsLoader.getInstance().refresh(AppApplication.getInstance());
                }
            }, 50 * 1000);
        }

        if (AppConfig.getInstance().getNewsResult().equals("")) {

            NewsLoader.getInstance().request(AppApplication.getInstance());
        } else {
            AdLog.log("karl", "get news result.....main..." + AppConfig.getInstance().getNewsResult());

        }

        AppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                UploadLogger.report(AppApplication.getInstance(), ReportKeys.ItemCodes.codeFour, ReportKeys.EventNames.entranceNew, "1");
            }
        }, 0);

        // fetchAdIp checks its own one-day interval, so this 20 s delay only decides when that
        // check runs.
        AppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchAdIp();
            }
        }, 20 * 1000);

        // With 8 ticks the splash lasts about 3 s when no ad exists at tick 3, or about 8 s plus a
        // 500 ms fade when one does.
        splashCountdown = 8;
        // INVISIBLE keeps its space but takes no clicks until tickCountdown shows it at tick 3,
        // which happens only when an ad exists.
        skipLayout.setVisibility(View.INVISIBLE);

        countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(-1), 1000);

        // Skip fades the splash out over 500 ms and calls hideSplash when the fade ends. The
        // countdown keeps ticking afterwards, but its own fade at the last tick is skipped because
        // the splash is GONE by then.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashLayout.setVisibility(View.VISIBLE);

                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        splashLayout.setVisibility(View.GONE);
                        hideSplash();

                        splashLayout.clearAnimation();
                    }
                });

                // Drops any animation already attached so the new fade starts cleanly.
                splashLayout.clearAnimation();
                splashLayout.startAnimation(animation);
            }
        });

        // A visible splash brings its ad in after the details-icon reveal ends, or after 1 s when
        // there is no icon view.
        if (splashLayout.getVisibility() == View.VISIBLE) {
            if (detailsIcon != null) {
                AppApplication.post(new Runnable() {
                    @Override
                    public void run() {
                        Animator animator;
                        try {
                            // Reveal center and radius: the radius combines the larger distance
                            // from (cx, cy) to either edge on each axis. For an icon with left
                            // 100, right 300, top 50, bottom 250 and size 200 x 200: cx = 200, cy
                            // = 150, dx = max(200, 0) = 200, dy = max(150, 50) = 150, so the
                            // radius is hypot(200, 150) = 250.
                            int cx = (detailsIcon.getLeft() + detailsIcon.getRight()) / 2;
                            int cy = (detailsIcon.getTop() + detailsIcon.getBottom()) / 2;

                            int dx = Math.max(cx, detailsIcon.getWidth() - cx);
                            int dy = Math.max(cy, detailsIcon.getHeight() - cy);
                            float finalRadius = (float) Math.hypot(dx, dy);

                            animator = ViewAnimationUtils.createCircularReveal(detailsIcon, cx, cy, 0, finalRadius);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.setDuration(1000);
                            animator.start();
                            // The title appears halfway through the 1000 ms reveal.
                            AppApplication.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    detailsTitle.setVisibility(View.VISIBLE);
                                }
                            }, 500);

                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // showAd runs 300 ms after the reveal ends and does nothing if
                                    // the splash has gone by then.
                                    AppApplication.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAd();
                                        }
                                    }, 300);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        } catch (Exception e) {
                            // When the reveal cannot be created, the icon and title are shown at
                            // once and no showAd call is scheduled from here; tick 3 of the
                            // countdown still calls it when an ad exists.
                            if (detailsIcon != null) {
                                detailsIcon.clearAnimation();
                                detailsIcon.setVisibility(View.VISIBLE);
                            }
                            if (detailsTitle != null) {
                                detailsTitle.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            } else {
                AppApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                }, 1 * 1000);
            }
        }

        try{
            // Looks up the location only on the first main entry (enter count 0) and only when
            // none is stored; hideSplash raises the count, so later launches skip this. The task
            // runs on a new cached thread pool created just for it.
            if(!AppConfig.getInstance().hasLocation()  && AppConfig.getInstance().getMainEnterTimes()==0) {
                AppApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            GetLocationIpTask getLocationIPTask = new GetLocationIpTask(AppApplication.getInstance(), 1);
                            getLocationIPTask.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool(), new Void[]{});
                            AdLog.log("GetWeather", "get location ip.....main......start");

                        } catch (Exception e) {

                        }
                    }
                }, 500);

            }
            // Saves weather data 7.5 s after start only when weather is enabled, the network is
            // not restricted and a location is already stored. hasLocation is checked now, so a
            // location fetched by the task above during this launch does not trigger the save.
            if(WeatherUtils.isWeatherEnabled(AppApplication.getInstance().getApplicationContext())&& !NetworkUtil.isRestricted()){

                if (AppConfig.getInstance().hasLocation()) {
                    AdLog.log("GetWeather", "save weather data...........start");
                    AppApplication.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SaveWeatherDataTask saveWeatherDataTask = new SaveWeatherDataTask(AppApplication.getInstance().getApplicationContext());
                            saveWeatherDataTask.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool(), new Void[]{});

                        }
                    }, 7500);
                }
            }

        }catch(Exception e){

        }





    }

    /**
     * Asks AdIPConfig to update only when at least one day (86,400,000 ms) has passed since
     * UPDATE_IP_VALUE_TIME; the stored default of 0 makes the first check always pass. Any
     * exception is printed and ignored.
     */
    private void fetchAdIp() {
        Log.i("AdIPConfig", "start to get ad ip value");
        try {
            // check last update time
            final long lastUpdate = PrefsStore.get("default_sharepreferences_file_name").getLong("UPDATE_IP_VALUE_TIME", 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastUpdate >= TimeUnit.DAYS.toMillis(1)) {
                AdIPConfig.getInstance(null).updateAdIPConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once the splash is gone: schedules the guide and counts the main screen entries.
     */
    protected void hideSplash() {
        if (AppConfig.getInstance().getMainEnterTimes() > 0) {
            Message msg = splashHandler.obtainMessage(10);
            splashHandler.sendMessageDelayed(msg, 3 * 1000);
        }

        AdLog.log("mira", "getMainActivityEnternTime " + AppConfig.getInstance().getMainEnterTimes());
        // Only the first entry (count 0) queues message 11, so showGuide is tried 1.5 s after the
        // first splash goes away.
        if (AppConfig.getInstance().getMainEnterTimes() == 0) {
            Message msg = splashHandler.obtainMessage(11);
            splashHandler.sendMessageDelayed(msg, 1500);

        }

        // Also runs when no splash was ever visible, through tickCountdown at tick 3 with no ad,
        // so the count grows on such launches too.
        AppConfig.getInstance().setMainEnterTimes(AppConfig.getInstance().getMainEnterTimes() + 1);
    }


    /**
     * Shows the science-calculator hint once: calculator_guide_tag in profile_setting turns true
     * on the first call, so later calls do nothing. The click listener set here behaves like the
     * one from initLayout.
     */
    protected void showGuide() {

        SharedPreferences profileSharedPreferences = getSharedPreferences("profile_setting", MODE_PRIVATE);

        boolean scienceCalculatorTag = profileSharedPreferences.getBoolean("calculator_guide_tag", false);
        if (!scienceCalculatorTag) {

            scienceSwitch.setVisibility(View.VISIBLE);
            scienceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scienceSwitch.setVisibility(View.GONE);
                    dropdownHistory.setVisibility(View.VISIBLE);
                }
            });
            // commit writes synchronously, so the flag is stored before the method returns.
            profileSharedPreferences.edit().putBoolean("calculator_guide_tag", true).commit();
        }


        }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 30 carries isDarkTheme. The stored theme is switched and the activity
        // restarted only when the requested theme differs from the stored one, so choosing the
        // current theme again changes nothing.
        if(resultCode == 30){ //RESULT_THEME
          boolean isDarkTheme =  data.getBooleanExtra("isDarkTheme",false);
          int theme   = PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance()).getInt("theme_tag",R.style.Theme_Calculator_Light);
            if(isDarkTheme && theme ==R.style.Theme_Calculator_Light){//日间
                PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance()).edit().putInt("theme_tag",R.style.Theme_Calculator_Dark).commit();
                restartActivity();
            }else if(!isDarkTheme && theme ==R.style.Theme_Calculator_Dark) {
                PreferenceManager.getDefaultSharedPreferences(AppApplication.getInstance()).edit().putInt("theme_tag",R.style.Theme_Calculator_Light).commit();
                restartActivity();

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1221 reapplies the switch_fragment extra of the current intent, which
        // onNewIntent keeps up to date through setIntent.
        if(requestCode==1221){

            int index = getIntent().getIntExtra("switch_fragment", -1);
            handleSwitch(index);
        }
    }

    /**
     * Relaunches with the same intent after finishing, so onCreate runs again and setTheme reads
     * the newly stored theme_tag.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Acts only on a recreated activity whose SettingFragment is still attached under the
     * SettingFragment tag. A show_setting of 1, saved by onSaveInstanceState, shows the fragment
     * again; 0 or a missing key hides it. Lollipop and later use no transition, and earlier
     * versions use the open transition.
     */
    private void restoreSettingFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int showSetting = savedInstanceState.getInt("show_setting");
            settingFragment = (SettingFragment) getSupportFragmentManager()
                    .findFragmentByTag("SettingFragment");
            if (settingFragment != null) {
                if (showSetting == 1) {
                    getSupportFragmentManager().beginTransaction()
                            .setTransition(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_NONE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .show(settingFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .setTransition(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? FragmentTransaction.TRANSIT_NONE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .hide(settingFragment).commit();
                }
            }
        }
    }

    /**
     * Each message runs one tickCountdown and, while timerRunning stays true, posts the next
     * message 1 s later, giving one tick per second. The first message comes from onCreate. The
     * no-argument Handler binds to the looper of the thread that builds the activity.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tickCountdown();
            if (timerRunning) {
                // Schedule repeat.
                countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(-1), 1000);
            }
        }
    };

    /**
     * setIntent keeps getIntent in step with the newest launch, which onActivityResult and
     * restartActivity read later. fromNotification is not updated here, so the fragment keeps the
     * value from creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        int index = intent.getIntExtra("switch_fragment", -1);
        handleSwitch(index);

        int from = intent.getIntExtra("from_notification", -1);
        handleFrom(from);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends the hide broadcast each time the activity comes to the front, then checks whether
        // the upgrade prompt is due.
        sendBroadcast(new Intent("com.vallalin.calculator.action.hide"));
        showUpgradeDialog();

        AdLog.log("karl", "mainactivity onresume......");


    }

    /**
     * Shows the upgrade prompt only when upgrades are enabled, the latest version code is above
     * the installed one, and the dialog is not already showing. The first show ever and the first
     * show on a new day both reset the daily count to 1. Later shows on the same day need the
     * count below getMaxShowCount and more than 5 minutes since the last show. With a maximum of
     * 3: shows at 10:00, 10:06 and 10:12 pass, 10:03 does not, and nothing more appears until the
     * next day.
     */
    private void showUpgradeDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("profile_setting",
                MODE_PRIVATE);
        if (UpgradeConfig.isEnabled()) {
            int currentCode = FirebaseStats.getAppVersionCode(getApplicationContext());
            long upgradeCode = UpgradeConfig.getLatestVersionCode();
            long showCount = UpgradeConfig.getMaxShowCount();
            // A stored value of -1 means the prompt was never shown; only showTimes is tested for
            // that case.
            long showTimes = sharedPreferences.getLong("upgrade_last_show_times", -1);
            int showTimesCount = sharedPreferences.getInt("upgrade_already_show_count", -1);
            if (AdLog.isDebug()) {
                AdLog.log("AppUpgradeConfig", "setAppUpgradeConfig()" + " showCount =" + showCount + " showTimes=" + showTimes + " showTimesCount=" + showTimesCount);
            }
            if (upgradeCode > currentCode) {
                if (upgradeDialog == null) {
                    upgradeDialog = new UpgradeDialog(
                            this, R.style.dialog4);
                }
                if (!upgradeDialog.isShowing()) {
                    if (showTimes == -1) {
                        upgradeDialog.show();
                        sharedPreferences.edit().putLong("upgrade_last_show_times", new Date().getTime()).commit();
                        sharedPreferences.edit().putInt("upgrade_already_show_count", 1).commit();

                    } else {
                        // DateUtils.isToday compares in the device's local time zone, so the daily
                        // count resets at local midnight.
                        if (!DateUtils.isToday(showTimes)) {
                            upgradeDialog.show();
                            sharedPreferences.edit().putLong("upgrade_last_show_times", new Date().getTime()).commit();
                            sharedPreferences.edit().putInt("upgrade_already_show_count", 1).commit();
                        } else {
                            if ((showCount > showTimesCount) && (new Date().getTime() - showTimes) > 1000 * 60 * 5) {
                                upgradeDialog.show();
                                sharedPreferences.edit().putLong("upgrade_last_show_times", new Date().getTime()).commit();
                                sharedPreferences.edit().putInt("upgrade_already_show_count", showTimesCount + 1).commit();

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs the value, which is -1 when the intent had no from_notification extra.
     */
    private void handleFrom(int from) {
        Log.i("MainActivity", "handleFrom: " + from);
    }

    /**
     * Flag 1 switches mainFragment to mode 2, and flag 3 opens BmiNotificationActivity in a new
     * task after 1 s. Any other value, including -1 for a missing extra, is logged as a warning.
     * Flag 1 needs mainFragment, so this must not run before initFragments.
     */
    private void handleSwitch(int index) {
        Log.i("MainActivity", "handleSwitch: " + index);
        switch (index) {
            case 1:
                mainFragment.switchMode(2);
                break;
            case 3:
                AppApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, BmiNotificationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 1000);
                break;
            default:
                Log.w("MainActivity", "handleSwitch: unknown flag :" + index);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; startIfNotRunning leaves an already running service alone.
        FloatViewService.startIfNotRunning(this);


        // update open app count per day
        long currentDay = (System.currentTimeMillis()) / (1000 * 60 * 60 * 24);

        AdLog.log("splashadshow", String.format(" CURRENT_DAY = %d, currentDay=%d,  ",
                PrefsStore.get("default_sharepreferences_file_name").getLong("CURRENT_DAY", 0L), currentDay));

        // On the first start of a new day, CLICK_SWITCH_BUTTON_ON resets to 0 and
        // OPEN_APP_CNT_PER_DAY to 1; later starts that day add 1. If the clock is set back, the
        // stored day stays larger, so counting continues without a reset.
        if (PrefsStore.get("default_sharepreferences_file_name").getLong("CURRENT_DAY", 0L) < currentDay) {

            PrefsStore.get("default_sharepreferences_file_name").putLong("CURRENT_DAY", currentDay);

            PrefsStore.get("default_sharepreferences_file_name").putInt(
                    "CLICK_SWITCH_BUTTON_ON", 0);
            PrefsStore.get("default_sharepreferences_file_name").putInt(
                    "OPEN_APP_CNT_PER_DAY", 1);
        } else {
            int cnt = PrefsStore.get("default_sharepreferences_file_name").getInt(
                    "OPEN_APP_CNT_PER_DAY", 0);

            PrefsStore.get("default_sharepreferences_file_name").putInt(
                    "OPEN_APP_CNT_PER_DAY", cnt + 1);


        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes onCreate's setup in turn. It clears the static instance, drops the ad listener, posts
     * a flash stop event on the default EventBus and calls FlashNotiService.forceStopFlash. It
     * then unbinds ButterKnife, which nulls mMainPager through the view binder, and releases the
     * home-key watcher.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        adManager.removeListener(this);

        EventBus.getDefault().post(FlashStateEventFactory.createStopEvent());
        FlashNotiService.forceStopFlash(this);
        ButterKnife.unbind(this);
        if (homeKeyWatcher != null) {
            homeKeyWatcher.release();
        }
    }

    /**
     * Lets content draw under the status bar. Lollipop and later clear the translucent flag, lay
     * out full screen and paint the bar transparent themselves. KitKat has no setStatusBarColor,
     * so it uses the translucent status flag with immersive mode instead. Earlier versions are
     * left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The pager holds only mainFragment; MainFragment.newInstance receives false exactly when
     * fromNotification is 2.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        mainFragment = MainFragment.newInstance(fromNotification != 2);
        fragments.add(mainFragment);
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always goes to the rate-or-toast branch.
     */
    private long lastBackTime = 0;

    /**
     * Back closes one thing at a time, in this order: the power-saving ad wrapper, nothing at all
     * while settings show, the main fragment's menu, then the charge-lock prompt. Otherwise, a
     * press more than 2500 ms after the last toast shows the rate dialog when it is due, or else
     * the toast. A second press within 2500 ms exits. Showing the rate dialog leaves lastBackTime
     * alone, but it stores today as the last shown day, so the next press gets the toast.
     */
    @Override
    public void onBackPressed() {
        if (powerSavingAdWrapper.getVisibility() == View.VISIBLE) {
            powerSavingAdWrapper.setVisibility(View.GONE);
        } else if (isSettingVisible()) {
            // nothing to do while the settings page is shown
        } else {
            if (mainFragment.isMenuOpen()) {
                //pressed back key, close the menu
                mainFragment.closeMenu();
            } else if (enableLockLayout.getVisibility() == View.VISIBLE) {
                enableLockLayout.setVisibility(View.GONE);
            } else if (System.currentTimeMillis() - lastBackTime > 2500) {
                if (shouldShowRateDialog()) {
                    showRateDialog();
                    EventStats.logEvent(AppApplication.getInstance(), "f000_guide");
                } else {
                    ToastUtil.show(this, R.string.double_click_exit_app);
                    lastBackTime = System.currentTimeMillis();
                }
            } else {

                // Schedules the same once-only delayed upload as exitApp in onCreate, sharing the
                // UPLOAD_PROTOCOL_TARGET_FIRST flag, before the activity finishes.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int organicTimes = sharedPreferences.getInt("UPLOAD_PROTOCOL_TARGET_FIRST", 1);
                if (organicTimes == 1 && !UploadConfig.getInstance().isUploaded()) {
                    AdLog.log("scheduleupload", "back key exit , 1 min after to upload log organicTimes = " + organicTimes);
                    AppApplication.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.log("scheduleupload", "back key exit ,stat to upload log. ");
                            UploadLogger.upload(getApplicationContext());
                        }
                    }, 60 * 1000);

                    sharedPreferences.edit().
                            putInt("UPLOAD_PROTOCOL_TARGET_FIRST", 2).apply();
                }

                super.onBackPressed();
                finish();
            }
        }
    }

    /**
     * True only when a connection exists, RATE_DIALOG_IS_GOTO_GP is false, the dialog has not been
     * shown today, and it has been shown fewer than 3 times. Usage must also be high: more than 5
     * OPEN_APP_CNT_PER_DAY, more than 8 CLICK_SWITCH_BUTTON_ON, or a CALL_LED_USE_CNT of 3 or
     * more. Example: connected, shown once on an earlier day, 6 opens today gives true.
     */
    private boolean shouldShowRateDialog() {
        long currentDay = (System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
        int time = PrefsStore.get("default_sharepreferences_file_name").getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        int openAppCntPerDay = PrefsStore.get("default_sharepreferences_file_name").getInt("OPEN_APP_CNT_PER_DAY", 0);
        int switchButtonOn = PrefsStore.get("default_sharepreferences_file_name").getInt("CLICK_SWITCH_BUTTON_ON", 0);
        int callLedUseCntPerDay = PrefsStore.get("default_sharepreferences_file_name").getInt("CALL_LED_USE_CNT", 0);
        long timeMarker = PrefsStore.get("default_sharepreferences_file_name").getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L);
        boolean isScoringCompleted = PrefsStore.get("default_sharepreferences_file_name").getBoolean("RATE_DIALOG_IS_GOTO_GP", false);
        return  ConnectionUtil.isConnected(AppApplication.getInstance()) && !isScoringCompleted && timeMarker < currentDay && time < 3 && ( openAppCntPerDay > 5
                || switchButtonOn > 8
                || callLedUseCntPerDay >=3// use call led >= 3
                );
    }

    /**
     * Records each show: RATE_DIALOG_SHOWN_TIMES goes up by one, and the current day number
     * becomes RATE_DIALOG_LAST_SHOWN_TIME, which keeps shouldShowRateDialog false for the rest of
     * that day.
     */
    private void showRateDialog() {
        RateManager.show(this, RateManager.TYPE.ACTIVITY_EDIT);
        // update times
        int time = PrefsStore.get("default_sharepreferences_file_name").getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        PrefsStore.get("default_sharepreferences_file_name").putInt("RATE_DIALOG_SHOWN_TIMES", ++time);

        // update timeMarker day
        long timeMarker = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        PrefsStore.get("default_sharepreferences_file_name").putLong("RATE_DIALOG_LAST_SHOWN_TIME", timeMarker);
    }

    /**
     * Returns false while settingFragment is null, so callers need no null check.
     */
    private boolean isSettingVisible() {
        return settingFragment != null && settingFragment.isVisible();
    }

    /**
     * On Lollipop and later, the settings view shrinks in a 500 ms circular reveal from
     * revealRadius to 0 around revealX and revealY, with Y reduced by the view's top. The fragment
     * is hidden only when the animation ends. commitAllowingStateLoss lets that late commit go
     * through even if the state has already been saved. The optional button turns by 180 degrees.
     * Earlier versions hide the fragment at once with the close transition.
     */
    public void hideSettingFragment(final View button) {
        if (isSettingVisible()) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                final View view = settingFragment.getView();
                if (view != null) {
                    Animator animator = ViewAnimationUtils.createCircularReveal(view, SettingFragment.revealX, SettingFragment.revealY - view.getTop(), SettingFragment.revealRadius, 0);
                    animator.setInterpolator(new DecelerateInterpolator(2.0f));
                    animator.setDuration(500);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.INVISIBLE);
                            getSupportFragmentManager().beginTransaction().hide(settingFragment).commitAllowingStateLoss();
                        }
                    });
                    animator.start();
                }
                if (button != null) {
                    button.animate().rotationBy(180);
                }
            } else {// 兼容处理
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .hide(settingFragment).commit();
            }
        }
    }


    /**
     * Stored as 1 or 0 so restoreSettingFragment can show or hide the fragment after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("show_setting", isSettingVisible() ? 1 : 0);
    }

    /**
     * Set once an ad has been placed on the splash; after that showAd does nothing and hasAd
     * reports true.
     */
    private boolean adShown = false;

    /**
     * True when any of the three ad holders is non-null or an ad was already placed; tickCountdown
     * uses it at tick 3 to choose between hiding the splash and showing the skip counter.
     */
    private boolean hasAd() {
        if (fbAd == null && mopubAd == null && admobAd == null && adShown == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Trace with splashCountdown 8. Ticks 1 and 2 do nothing. At tick 3, no ad stops the timer and
     * hides the splash at once, while an ad shows the skip button labelled 5 and calls showAd.
     * Ticks 4 to 7 relabel it 4 down to 1. At tick 8 the label reads 0, the timer stops, and a
     * visible splash fades over 500 ms before hideSplash. Returns the new counter.
     */
    private int tickCountdown() {
        counter++;
        if (counter == 3) {
            if (!hasAd()) {
                timerRunning = false;

                // Hides without a fade, and this branch also runs when the splash was never
                // visible.
                splashLayout.setVisibility(View.GONE);
                hideSplash();

                splashLayout.clearAnimation();
            } else {
                skipLayout.setVisibility(View.VISIBLE);
                secondText.setText("" + (splashCountdown - counter));
                showAd();
            }
        }
        if (counter > 3) {
            secondText.setText("" + (splashCountdown - counter));
        }
        if (counter == splashCountdown) {
            timerRunning = false;

            // Checks visibility so a splash already closed by the skip button is not faded or
            // counted a second time.
            if (splashLayout.getVisibility() == View.VISIBLE) {
                splashLayout.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        splashLayout.setVisibility(View.GONE);

                        hideSplash();

                        splashLayout.clearAnimation();
                    }
                });

                splashLayout.clearAnimation();
                splashLayout.startAnimation(animation);
            }
        }
        return counter;
    }

    /**
     * Places at most one splash ad, and only while the splash is visible and no ad has been placed
     * before. fbAd is used when it is loaded, otherwise mopubAd, otherwise admobAd; a non-null
     * fbAd that is not loaded falls through to the others. Each placed ad fades in over 500 ms, is
     * logged through FirebaseLogger, and raises the splash-ad show count and time.
     */
    public void showAd() {
        if (!adShown && splashLayout.getVisibility() == View.VISIBLE) {
            if (fbAd != null || mopubAd != null || admobAd != null) {

                if (fbAd != null && fbAd.isAdLoaded()) {
                    // Marks the ad as placed, so a later call from the reveal end or from tick 3
                    // does nothing.
                    adShown = true;
                    KPNetworkImageView facebookAdIcon = (KPNetworkImageView) fbAdLayout.findViewById(R.id.fb_ad_icon);
                    TextView facebookAdTitle = (TextView) fbAdLayout.findViewById(R.id.fb_ad_title);
                    TextView facebookAdContext = (TextView) fbAdLayout.findViewById(R.id.fb_ad_context);
                    MediaView facebookAdMediaView = (MediaView) fbAdLayout.findViewById(R.id.fb_ad_cormImage);
                    Button facebookAdInstall = (Button) fbAdLayout.findViewById(R.id.fb_ad_download);

                    NativeAd.Image adIcon = fbAd.getAdIcon();
                    // A missing icon passes a null URL to the image view instead of failing.
                    facebookAdIcon.setImageUrl(adIcon != null ? adIcon.getUrl() : null);
                    facebookAdTitle.setText(fbAd.getAdTitle());
                    facebookAdContext.setText(fbAd.getAdBody());
                    facebookAdMediaView.setNativeAd(fbAd);
                    facebookAdInstall.setText(fbAd.getAdCallToAction());

                    // The AdChoicesView goes first in the adchoice container, and only the install
                    // button is registered for interaction.
                    AdChoicesView adChoicesView = new AdChoicesView(this,
                            fbAd,
                            true);

                    RelativeLayout adChoicesContainer = (RelativeLayout) fbAdLayout.findViewById(R.id.adchoice);

                    adChoicesContainer.addView(adChoicesView, 0);

                    List<View> clickableViews = new ArrayList<>();
                    View installbutton = fbAdLayout.findViewById(R.id.fb_ad_download);
                    clickableViews.add(installbutton);

                    fbAd.registerViewForInteraction(fbAdLayout.findViewById(R.id.fb_ad_download));

                    fbAdLayout.setVisibility(View.VISIBLE);

                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });

                    fbAdLayout.clearAnimation();
                    fbAdLayout.startAnimation(animation);


                    FirebaseLogger.getInstance(MainActivity.this).logAdShow(14, "fb");




                } else if (mopubAd != null) {
                    adShown = true;
                    fbAdLayout.setVisibility(View.GONE);
                    mopubAdLayout.setVisibility(View.VISIBLE);


                    ViewGroup nativeAdContainer = mopubAdLayout;
                    // The view is created, prepared and rendered against mopubAdLayout, then
                    // detached from any parent so it can be re-added below with bottom-center
                    // layout params.
                    View nativeAdView = mopubAd.createAdView(this, nativeAdContainer);
                    mopubAd.prepare(nativeAdView);

                    mopubAd.renderAdView(nativeAdView);
                    if (nativeAdView.getParent() != null) {
                        ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                    }

                    fbAdLayout.setVisibility(View.GONE);
                    nativeAdView.setVisibility(View.VISIBLE);

                    try {
                        // Any exception in this block sends placement to the catch block, which
                        // repeats it without removeAllViews; a failure there too is dropped.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nativeAdView.getLayoutParams();
                        if(layoutParams==null){
                            layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                        }else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        }
                        // Old children are removed so only this ad sits in the container.
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(nativeAdView,layoutParams);
                        nativeAdContainer.setVisibility(View.VISIBLE);

                        fbAdLayout.setVisibility(View.GONE);
                        mopubAdLayout.setVisibility(View.VISIBLE);

                        // create alphaAnimation
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.f);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        animation.setInterpolator(new AccelerateInterpolator());
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }
                        });

                        mopubAdLayout.clearAnimation();
                        mopubAdLayout.startAnimation(animation);

                    } catch (Exception e) {
                        try {
                            if (nativeAdView.getParent() != null) {
                                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                            }


                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nativeAdView.getLayoutParams();
                            if(layoutParams==null){
                                layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                            }else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            }
                            nativeAdContainer.addView(nativeAdView,layoutParams);
                            nativeAdContainer.setVisibility(View.VISIBLE);

                            fbAdLayout.setVisibility(View.GONE);
                            mopubAdLayout.setVisibility(View.VISIBLE);

                            // create alphaAnimation
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.f);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            animation.setInterpolator(new AccelerateInterpolator());
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }
                            });

                            mopubAdLayout.clearAnimation();
                            mopubAdLayout.startAnimation(animation);
                        } catch (Exception ea) {
                        }

                    }


                    FirebaseLogger.getInstance(MainActivity.this).logAdShow(14, "mopub");

                } else if (admobAd != null) {

                    View adView = admobAd;
                    boolean skipAd = false;
                    try {
                        // A view with a null tag makes getTag().equals throw, so that ad is placed
                        // through the catch block below instead.
                        if(( admobAd.getTag().equals("star_admob") ||  admobAd.getTag().equals("admob_ads") ) ){
                            // these ad tags are not shown here; the splash is hidden instead
                            skipAd = true;

                        }else {
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }

                            // Set only after the tag check, so a skipped ad leaves adShown false.
                            adShown = true;

                            fbAdLayout.setVisibility(View.GONE);
                            mopubAdLayout.setVisibility(View.VISIBLE);


                            fbAdLayout.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                            if (layoutParams == null) {
                                layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            }
                            mopubAdLayout.removeAllViews();
                            mopubAdLayout.addView(adView, layoutParams);
                            mopubAdLayout.setVisibility(View.VISIBLE);
                            fbAdLayout.setVisibility(View.GONE);
                            mopubAdLayout.setVisibility(View.VISIBLE);

                            // create alphaAnimation
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.f);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            animation.setInterpolator(new AccelerateInterpolator());
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }
                            });

                            mopubAdLayout.clearAnimation();
                            mopubAdLayout.startAnimation(animation);
                        }


                    } catch (Exception e) {

                        try {
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }


                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                            if (layoutParams == null) {
                                layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            }

                            adShown = true;

                            // The catch path adds the view without clearing the container first.
                            mopubAdLayout.addView(adView, layoutParams);
                            mopubAdLayout.setVisibility(View.VISIBLE);
                            fbAdLayout.setVisibility(View.GONE);
                            mopubAdLayout.setVisibility(View.VISIBLE);

                            // create alphaAnimation
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.f);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            animation.setInterpolator(new AccelerateInterpolator());
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }
                            });

                            mopubAdLayout.clearAnimation();
                            mopubAdLayout.startAnimation(animation);
                        } catch (Exception ea) {
                            // dismiss the splash layout
                            try{
                                // If the retry fails as well, the holder is cleared and the splash
                                // fades out and runs hideSplash, as on the skip path. The early
                                // return skips logging and the show count.
                                admobAd = null;

                                if (splashLayout.getVisibility() == View.VISIBLE) {
                                    splashLayout.setVisibility(View.VISIBLE);

                                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                    animation.setDuration(500);
                                    animation.setFillAfter(true);
                                    animation.setInterpolator(new AccelerateInterpolator());
                                    animation.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {


                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                            splashLayout.setVisibility(View.GONE);
                                            AdLog.log("karl", "hide splash .... 55555");

                                            hideSplash();

                                            splashLayout.clearAnimation();
                                        }
                                    });

                                    splashLayout.clearAnimation();
                                    splashLayout.startAnimation(animation);
                                    AdLog.log("karl", "hide because admob error......222222");
                                }

                            }catch (Exception ta) {
                            }
                            return;

                        }


                    }

                    // Skipped tags clear admobAd so hasAd no longer counts it. The splash then
                    // fades out over 500 ms and the method returns before the ad is logged or
                    // counted.
                    if (skipAd) {
                        try {
                            admobAd = null;

                            if (splashLayout.getVisibility() == View.VISIBLE) {
                                splashLayout.setVisibility(View.VISIBLE);

                                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                animation.setDuration(500);
                                animation.setFillAfter(true);
                                animation.setInterpolator(new AccelerateInterpolator());
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        splashLayout.setVisibility(View.GONE);
                                        AdLog.log("karl", "hide splash .... 44444");

                                        hideSplash();

                                        splashLayout.clearAnimation();
                                    }
                                });

                                splashLayout.clearAnimation();
                                splashLayout.startAnimation(animation);
                                AdLog.log("karl", "hide because admob error......1111");
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }

                    FirebaseLogger.getInstance(MainActivity.this).logAdShow(14, "admob_express");

                }

                // The admob skip and failure paths return before this count and time are updated.
                AppConfig.getInstance().setSplashAdShowCount(AppConfig.getInstance().getSplashAdShowCount()+1);
                AppConfig.getInstance().setSplashAdShowTime(System.currentTimeMillis());

            }
        }
    }


    /**
     * The loop below walks this list during dispatch, so adding or removing listeners from inside
     * onTouch would throw ConcurrentModificationException.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    /**
     * Each listener sees every touch before normal dispatch but cannot consume it, since the
     * result of super.dispatchTouchEvent is returned regardless.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : touchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }

    /**
     * Public with a single View argument, the form layout onClick handlers take; opens Preferences
     * for result with request code 200, using a scene transition on Lollipop and later.
     */
    public void onClickListenerSettings(View button) {
        Intent intent = new Intent(this,Preferences.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
             ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
             startActivityForResult(intent,200, options.toBundle());
        }else{
            startActivityForResult(intent,200);
        }
     }

    /**
     * These handlers forward to the calculator panel of mainFragment, so they need initFragments
     * to have run.
     */
    public void onClickListenerClear(View button) {
        getMainFragment().getCalculatorPanel().onClickListenerClear();
    }

    public void onClickListenerClose(View button) {
        getMainFragment().getCalculatorPanel().onClickListenerClose();
    }

    public void onClickListenerHistory(View button) {
        getMainFragment().getCalculatorPanel().onClickListenerHistory();
    }


    /**
     * Package-private rather than private because MainActivity$$ViewBinder assigns and clears it
     * directly.
     */
    @Bind(R.id.main_pager)
    CustomViewPager mMainPager;

    /**
     * Returns the fragment built in initFragments, which is null before initLayout.
     */
    public MainFragment getMainFragment() {
        return mainFragment;
    }
}
