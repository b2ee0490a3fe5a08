/*
 * Shows a dashboard fragment with a weather card built from cached data (current conditions plus
 * the next three hours), battery remaining-time estimates, cards for CPU cool-down, health, news
 * and phone-call features, and one native ad slot. onCreateContentView inflates the layout and
 * looks up views only once, because rootView is kept, requests the ad, and then refreshes every
 * card on each call. The ad arrives later through the listener set in loadAds and goes to showAd,
 * which picks a rendering path by the ad's runtime type. updateWeather parses WeatherCache text
 * into a WeatherBean, and getWeatherIcon maps its codes to drawables. onResume and refreshWeather
 * redraw the weather only while weatherLoaded is false.
 */
package com.vallalin.calculator.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellenor.adslibrary.AdClickTracker;
import com.bellenor.adslibrary.AdLog;
import com.bellenor.adslibrary.AdRequest;
import com.bellenor.adslibrary.AdsConstants;
import com.bellenor.adslibrary.AdsListener;
import com.bellenor.adslibrary.AdsManager;
import com.bellenor.battery.BatteryTime;
import com.bellenor.cpucooldown.CPUCoolDownStartActivity;
import com.bellenor.cpucooldown.CpuCoolDownManager;
import com.bellenor.cpucooldown.CpuCoolDownNewActivity;
import com.bellenor.news.NewsActivity;
import com.bellenor.weather.HourlyBean;
import com.bellenor.weather.WeatherBean;
import com.bellenor.weather.WeatherCache;
import com.bellenor.weather.WeatherLocation;
import com.bellenor.weather.WeatherParser;
import com.bellenor.weather.SaveWeatherDataTask;
import com.vallalin.calculator.R;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.config.AppConfig;
import com.vallalin.calculator.ui.base.BaseFragment;
import com.vallalin.calculator.ui.health.HealthActivity;
import com.vallalin.calculator.util.NetworkUtil;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.tfzt.chargelockerlibrary.BatteryMonitor;
import com.tfzt.chargelockerlibrary.battery.BatteryStats;
import com.tfzt.chargelockerlibrary.core.ChargeController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class WeatherFragment extends BaseFragment {

    /**
     * Kept across view recreation, so inflation, view lookups and the ad request happen once per
     * fragment instance.
     */
    private View rootView;
    /**
     * Holds the Facebook native ad views filled by showAd; the other ad paths hide it.
     */
    private View curtainAdLayout;
    /**
     * Cast to RelativeLayout by showAd, which empties it and adds the express, MoPub or AdMob ad
     * view.
     */
    private View powerSavingAdWrapper;
    private View weatherBgView;

    private LinearLayout lockService;
    private LinearLayout cpuService;
    private LinearLayout newsService;
    private LinearLayout callService;
    private LinearLayout weatherView;
    private LinearLayout weatherViewDefault;
    /**
     * Outer ad container, made visible by every showAd path that renders an ad.
     */
    private LinearLayout adLayout;

    private ImageView weatherIcon;
    private ImageView hourWeatherIcon1;
    private ImageView hourWeatherIcon2;
    private ImageView hourWeatherIcon3;
    private ImageView hourWeatherIconNow;

    private ImageView lockUnderLine;
    private ImageView cpuUnderLine;
    private ImageView remainUnderLine;
    private ImageView newsUnderLine;

    /**
     * Released in onDestroy only when non-null.
     */
    private ChargeController chargeController = null;

    private TextView locationName;
    private TextView currentTemp;
    private TextView hlTemp;

    private TextView hourWeatherText1;
    private TextView hourWeatherText2;
    private TextView hourWeatherText3;

    private TextView hourWeatherValueNow;
    private TextView hourWeatherValue1;
    private TextView hourWeatherValue2;
    private TextView hourWeatherValue3;

    private TextView standbyRemaining;
    private TextView callTimeRemaining;
    private TextView browsingRemaining;

    private TextView cpuCoolText;
    private TextView cpuCoolAction;

    private TextView defaultLockText;
    private TextView defaultLockAction;

    private TextView defaultNewsAction;
    private TextView answerCallAction;

    /**
     * showAd returns early while this is true; loadAds sets it to false after issuing its request.
     */
    private boolean adLoaded = false;

    /**
     * Set true after updateWeather renders cached data. It is cleared when the cache is empty or
     * when the posted refresh task runs, and it stops onResume and refreshWeather from redrawing
     * data already shown.
     */
    private boolean weatherLoaded = false;

    /**
     * BaseFragment hook left empty; all setup runs in onCreateContentView and the lifecycle
     * methods.
     */
    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are inflated and looked up only when rootView is null; later calls reuse them. The
     * card methods below run on every call, so texts, listeners and visibility follow the current
     * cache, battery and config state. The order matters: the final underline lines run after
     * setupHealthAction and setupPhoneCallAction and override the visibility those methods set.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_weather_layout, container, false);

            lockService = rootView.findViewById(R.id.lock_service);
            newsService = rootView.findViewById(R.id.news_service);
            cpuService = rootView.findViewById(R.id.cpu_service);
            callService = rootView.findViewById(R.id.call_service);
            weatherViewDefault = rootView.findViewById(R.id.weather_view_default);

            lockUnderLine = rootView.findViewById(R.id.lock_under_line);
            cpuUnderLine = rootView.findViewById(R.id.cpu_under_line);
            remainUnderLine = rootView.findViewById(R.id.remain_under_line);
            newsUnderLine = rootView.findViewById(R.id.news_under_line);

            // The CPU card starts hidden; updateCpuCool shows it again unless the computed app
            // count is 0.
            if(cpuService != null){
                cpuService.setVisibility(View.GONE);
            }

            //hiding the health item
            if(lockService != null){
                lockService.setVisibility(View.GONE);
            }

            // The call card shows only when the app is not restricted and phone-call handling is
            // still off. setupPhoneCallAction re-evaluates the same condition and also installs
            // the click listener. This branch toggles newsUnderLine, while that method toggles
            // cpuUnderLine.
            if(NetworkUtil.isRestricted() || AppConfig.getInstance().isPhoneCallEnabled()) {
                callService.setVisibility(View.GONE);
                newsUnderLine.setVisibility(View.GONE);

            } else {

                callService.setVisibility(View.VISIBLE);
                newsUnderLine.setVisibility(View.VISIBLE);
            }

            weatherView = rootView.findViewById(R.id.weather_view);
            weatherBgView = rootView.findViewById(R.id.weather_bgview);
            weatherIcon = rootView.findViewById(R.id.weather_icon);

            locationName = rootView.findViewById(R.id.location_name);
            currentTemp = rootView.findViewById(R.id.current_temp);
            hlTemp = rootView.findViewById(R.id.hl_temp);

            hourWeatherText1 = rootView.findViewById(R.id.hour_weather_text1);
            hourWeatherText2 = rootView.findViewById(R.id.hour_weather_text2);
            hourWeatherText3 = rootView
                    .findViewById(R.id.hour_weather_text3);

            hourWeatherValueNow = rootView.findViewById(R.id.hour_weather_value_now);
            hourWeatherValue1 = rootView.findViewById(R.id.hour_weather_value1);
            hourWeatherValue2 = rootView.findViewById(R.id.hour_weather_value2);
            hourWeatherValue3 = rootView
                    .findViewById(R.id.hour_weather_value3);

            hourWeatherIcon1 = rootView.findViewById(R.id.hour_weather_icon1);
            hourWeatherIcon2 = rootView.findViewById(R.id.hour_weather_icon2);
            hourWeatherIcon3 = rootView.findViewById(R.id.hour_weather_icon3);
            hourWeatherIconNow = rootView
                    .findViewById(R.id.hour_weather_icon_now);

            standbyRemaining = rootView
                    .findViewById(R.id.standby_remaining);
            callTimeRemaining = rootView
                    .findViewById(R.id.calltime_remaining);
            browsingRemaining = rootView
                    .findViewById(R.id.browsing_remaining);

            cpuCoolText = rootView
                    .findViewById(R.id.cpucool_text);
            cpuCoolAction = rootView
                    .findViewById(R.id.cpucool_action);

            defaultLockText = rootView
                    .findViewById(R.id.default_lock_text);
            defaultLockAction = rootView
                    .findViewById(R.id.default_lock_action);

            defaultNewsAction = rootView
                    .findViewById(R.id.default_news_action);
            answerCallAction = rootView
                    .findViewById(R.id.answer_call_action);

            powerSavingAdWrapper = rootView.findViewById(R.id.power_saving_ad_wrapper);
            curtainAdLayout = rootView.findViewById(R.id.curtain_ad_layout);
            adLayout = rootView.findViewById(R.id.ad_layout);

            // Inside the first-inflation block, so reusing the cached view does not start a second
            // ad request.
            loadAds();
        }

        // updateWeather reads the cache itself, so the card shows the default layout until a cache
        // entry exists.
        updateWeather();

        updateCpuCool();

        setupHealthAction();

        updateRemainingTimes();

        setupPhoneCallAction();

        setupNewsAction();

        // Runs after setupPhoneCallAction, so the CPU underline ends up visible whether or not the
        // call card is shown.
        cpuUnderLine.setVisibility(View.VISIBLE);
        // setupHealthAction ends by making lockService visible, so this normally shows the lock
        // underline unless that method threw first.
        if (lockService.getVisibility() == View.VISIBLE) {
            lockUnderLine.setVisibility(View.VISIBLE);

        }


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Renders one loaded ad, choosing the path by the object's runtime type. Facebook NativeAd
     * fills curtainAdLayout. An AdMob express view, a MoPub native ad, or an AdMob content or
     * app-install ad goes into powerSavingAdWrapper, with the curtain layout hidden. Each path
     * reports its source name with position 20 to AdsManager. A null iconBitmap makes the Facebook
     * path download the icon itself, and loadAds always passes null.
     */
    private void showAd(Object object, Bitmap bmp, Bitmap iconBitmap) {

        AdLog.log("tom", "weather show ad");
        // Objects of any other type fall through every branch and leave the ad area unchanged.
        if (object == null || adLoaded) {

            return;
        }

        if (object instanceof NativeAd) {

            NativeAd ad = (NativeAd) object;
            // Icon, title and description are blanked first so stale text from an earlier ad does
            // not linger if a later step fails.
            ImageView appIcon = (ImageView) curtainAdLayout.findViewById(R.id.curtain_ad_icon);
            appIcon.setImageDrawable(null);
            TextView appTitle = (TextView) curtainAdLayout.findViewById(R.id.curtain_ad_name);
            appTitle.setText("");
            TextView appDesc = (TextView) curtainAdLayout.findViewById(R.id.curtain_ad_desc);
            appDesc.setText("");
            MediaView appMediaView = (MediaView) curtainAdLayout.findViewById(R.id.banner_top);
            appMediaView.setNativeAd(ad);
            appIcon.setImageBitmap(iconBitmap);

            if (iconBitmap == null) {
                NativeAd.downloadAndDisplayImage(ad.getAdIcon(),
                        (ImageView) curtainAdLayout.findViewById(R.id.curtain_ad_icon));
            }

            ((TextView) curtainAdLayout
                    .findViewById(R.id.curtain_ad_name)).setText(ad.getAdTitle());
            ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_desc))
                    .setText(ad.getAdBody());
            ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_button)).setText(ad.getAdCallToAction());
            // Only the media view, icon and button are passed as click targets, not the whole
            // layout.
            List<View> clickableViewList = Arrays.asList(new View[]{
                    curtainAdLayout.findViewById(R.id.banner_top),
                    curtainAdLayout.findViewById(R.id.curtain_ad_icon),
                    curtainAdLayout.findViewById(R.id.curtain_ad_button)
            });

            // Inserted at index 0 so the AdChoices badge sits beneath the layout's other children
            // in the adchoice container.
            AdChoicesView adChoicesView = new AdChoicesView(AppApplication.getInstance(), ad, true);
            RelativeLayout adChoiceLayout = (RelativeLayout) curtainAdLayout.findViewById(R.id.adchoice);
            adChoiceLayout.addView(adChoicesView, 0);
            // Register the media, icon and CTA button to listen for clicks.
            ad.registerViewForInteraction(curtainAdLayout, clickableViewList);

            //click
            AdClickTracker.bindAreaClick(20, curtainAdLayout);
            // This path leaves curtainAdLayout's own visibility unchanged; it shows the outer
            // container and hides the wrapper used by the other ad types.
            adLayout.setVisibility(View.VISIBLE);
            powerSavingAdWrapper.setVisibility(View.GONE);
            AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG)
                    .reportAdSource("fb", 20);

        } else if (object instanceof com.google.android.gms.ads.NativeExpressAdView) {

            // Express ads are centered in the wrapper, while MoPub ads are aligned to the top.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            View ad = (View) object;
            // The first attempt adds the view directly. addView throws IllegalStateException when
            // the child already has a parent, so the fallback detaches it from that parent and
            // retries. A second failure is swallowed and leaves the wrapper empty.
            try {
                ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                ((RelativeLayout) powerSavingAdWrapper).addView(ad, params);
            } catch (Exception e) {
                try {
                    if (ad.getParent() != null) {
                        ((ViewGroup) ad.getParent()).removeView(ad);
                    }
                    ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout) powerSavingAdWrapper).addView(ad, params);
                } catch (Exception e1) {

                }
            }
            adLayout.setVisibility(View.VISIBLE);
            curtainAdLayout.setVisibility(View.GONE);
            powerSavingAdWrapper.setVisibility(View.VISIBLE);
            AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG)
                    .reportAdSource("admob_express", 20);

        } else if (object instanceof com.mopub.nativeads.NativeAd) {
            // MoPub builds its view with powerSavingAdWrapper as the parent for layout inflation,
            // then prepares and renders it before it is attached below.
            View ad = null;

            if (object instanceof com.mopub.nativeads.NativeAd) {
                final com.mopub.nativeads.NativeAd mopubAd = (com.mopub.nativeads.NativeAd) object;
                ad = mopubAd.createAdView(AppApplication.getInstance(), (ViewGroup) powerSavingAdWrapper);
                mopubAd.prepare(ad);
                mopubAd.renderAdView(ad);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // Same detach-and-retry sequence as the express path, for a view that may already be
            // attached elsewhere.
            try {
                ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                ((RelativeLayout) powerSavingAdWrapper).addView(ad, params);
            } catch (Exception e) {
                try {
                    if (ad.getParent() != null) {
                        ((ViewGroup) ad.getParent()).removeView(ad);
                    }
                    ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout) powerSavingAdWrapper).addView(ad, params);
                } catch (Exception e1) {

                }
            }
            adLayout.setVisibility(View.VISIBLE);
            curtainAdLayout.setVisibility(View.GONE);
            powerSavingAdWrapper.setVisibility(View.VISIBLE);
            AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG)
                    .reportAdSource("mopub", 20);

        } else if (object instanceof NativeContentAd
                || object instanceof NativeAppInstallAd) {

            // Each AdMob subtype inflates its own layout with no parent, binds the ad's fields,
            // and centers the result in the emptied wrapper.
            if (object instanceof NativeContentAd) {

                AdLog.log("tom", "addADView NativeContentAd");
                NativeContentAd contentAd = (NativeContentAd) object;

                NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.admob_ad_content_view, null);

                bindContentAd(contentAd, adView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                ((RelativeLayout) powerSavingAdWrapper).addView(adView, params);

                adLayout.setVisibility(View.VISIBLE);
                curtainAdLayout.setVisibility(View.GONE);
                powerSavingAdWrapper.setVisibility(View.VISIBLE);
            }

            if (object instanceof NativeAppInstallAd) {

                AdLog.log("tom", "addADView NativeAppInstallAd");
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) object;

                NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.admob_ad_install_view, null);

                // The false flag is passed through to bindInstallAd's defaultImage parameter.
                bindInstallAd(appInstallAd, adView, false);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                ((RelativeLayout) powerSavingAdWrapper).addView(adView, params);

                adLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                curtainAdLayout.setVisibility(View.GONE);
                powerSavingAdWrapper.setVisibility(View.VISIBLE);

            }

            // Reported once under the same name whether the object was a content ad or an
            // app-install ad.
            AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG)
                    .reportAdSource("admob_advance", 20);

        }


    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Releases the charge controller if one was set, sends a report for position 20 to AdsManager,
     * and records in AppConfig that the weather page was closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (chargeController != null) {
            chargeController.release();
        }

        AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG)
                .report(20, 11);

        AppConfig.getInstance().setWeatherPageClosed(true);
    }

    /**
     * The weather is redrawn only when the cache holds text and nothing has been rendered yet,
     * while the CPU card is recomputed on every resume. Any exception is swallowed so resume never
     * fails on these cards.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            String cache = WeatherCache.read(AppApplication.getInstance().getApplicationContext());
            if (cache != null && !weatherLoaded && !TextUtils.isEmpty(cache)) {
                updateWeather();
            }
            updateCpuCool();
        } catch (Exception e) {
        }
    }

    /**
     * Public entry point with the same weather check as onResume but without the CPU refresh; it
     * does nothing while weatherLoaded is true.
     */
    public void refreshWeather() {

        AdLog.log("GetWeather", "weatherfragment onResume");

        try {
            String cache = WeatherCache.read(AppApplication.getInstance().getApplicationContext());
            if (cache != null && !weatherLoaded && !TextUtils.isEmpty(cache)) {
                updateWeather();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Requests one ad through AdsManager. The listener ignores results whose second argument is
     * not 20, matching the position id of the request. It also ignores results after the fragment
     * has detached, because showAd touches views.
     */
    private synchronized void loadAds() {

        // Position 20 here is the same value the listener checks and that showAd and onDestroy
        // report under.
        final AdRequest adRequest = new AdRequest(14, 20);
        // The priority is stored on the request and passed again as the second argument to loadAd.
        adRequest.setPriority(7);
        adRequest.setListener(new AdsListener() {
            @Override
            public void onAdClicked(Object ad) {

            }

            @Override
            public void onAdFailed(Object ad) {

            }

            @Override
            public void onAdLoaded(Object ad, int positionId) {
                if (positionId == 20 && getActivity() != null) {
                    showAd(ad, null, null);
                }

            }
        });
        AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG)
                .loadAd(adRequest, adRequest.getPriority());

        adLoaded = false;
    }


    /**
     * Maps a weather code to an icon, and when changeBackground is true also sets the matching card
     * background. Code 1 and any unlisted code return the weather_na icon.
     */
    private int getWeatherIcon(int weatherCode, boolean changeBackground) {
        // Default for code 1 and for any unlisted code; only the background differs per branch.
        int icon = R.drawable.weather_na;

        // Example: code 7 with changeBackground true sets weather_rain_bg on weatherView and
        // returns weather_rain. Hourly slots and the small current icon pass false, so only the
        // main current-condition icon changes the card background.
        if (weatherCode == 2) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_sunny_bg);
            }
            icon = R.drawable.weather_day_sunny;
        } else if (weatherCode == 3) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_cloudy_bg);
            }
            icon = R.drawable.weather_day_cloudy;
        } else if (weatherCode == 6) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_fog_bg);
            }
            icon = R.drawable.weather_fog;
        } else if (weatherCode == 4) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_overcast_bg);
            }
            icon = R.drawable.weather_overcast;
        } else if (weatherCode == 5) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_snow_bg);
            }
            icon = R.drawable.weather_snow;
        } else if (weatherCode == 7) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_rain_bg);
            }
            icon = R.drawable.weather_rain;
        } else if (weatherCode == 8) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_storm_bg);
            }
            icon = R.drawable.weather_thunderstorm;
        } else if (weatherCode == 1) {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_na_bg);
            }
        } else {
            if (weatherView != null && changeBackground) {
                weatherView.setBackgroundResource(R.drawable.weather_na_bg);
            }
        }

        return icon;
    }

    /**
     * The call card is hidden first and shown only while phone-call handling is disabled and the
     * app is not restricted. Its underline is the cpuUnderLine view.
     */
    private void setupPhoneCallAction() {
        try {
            // Hidden first so a state left from an earlier call does not persist when the
            // condition below is false.
            callService.setVisibility(View.GONE);
            cpuUnderLine.setVisibility(View.GONE);
            if (!NetworkUtil.isRestricted() && !AppConfig.getInstance().isPhoneCallEnabled()) {
                // A tap turns phone-call handling on in AppConfig and under the USE_PHONE_CALL key
                // in default shared preferences, shows a tip toast, and fades the card out. Later
                // builds of this view then find the condition false and keep the card hidden.
                answerCallAction.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            AppConfig.getInstance().setPhoneCallEnabled(true);

                            // commit writes the preference synchronously, before the toast and
                            // animation start.
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .edit()
                                    .putBoolean("USE_PHONE_CALL",
                                            true).commit();

                            Toast.makeText(
                                    AppApplication.getInstance(),

                                    AppApplication
                                            .getInstance()
                                            .getString(
                                                    R.string.enable_phone_call_tip),
                                    Toast.LENGTH_SHORT).show();

                            // Fades from fully opaque to transparent over 500 ms, accelerating
                            // toward the end.
                            AlphaAnimation animation = new AlphaAnimation(1.0f,
                                    0.0f);
                            animation.setDuration(500);
                            // fillAfter holds the faded state until onAnimationEnd sets the card
                            // and its underline to GONE.
                            animation.setFillAfter(true);
                            animation
                                    .setInterpolator(new AccelerateInterpolator());
                            animation
                                    .setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            callService
                                                    .setVisibility(View.GONE);
                                            cpuUnderLine
                                                    .setVisibility(View.GONE);
                                        }
                                    });

                            // Cancels any fade still running from an earlier tap before starting a
                            // new one.
                            callService.clearAnimation();
                            callService.startAnimation(animation);

                        } catch (Exception e) {
                        }
                    }
                });

                callService.setVisibility(View.VISIBLE);
                cpuUnderLine.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            AdLog.log("tom", "error...." + e.getMessage());

        }
    }

    /**
     * Fills the three remaining-time labels from BatteryTime estimates, each multiplied by a scale
     * of 1 or 2. Any exception leaves the labels unchanged.
     */
    private void updateRemainingTimes() {
        try {

            int scale = 1;
            // The remaining time is divided by 60000 and truncated to an int before it is logged
            // and compared.
            AdLog.log("tom", "get the time....." + (int) (BatteryStats.getInstance().getRemainingTime() / 60000));

            // A full battery with a remaining value under 1000 after the division doubles the
            // estimates and stores the fully-charged flag in AppConfig. Later calls keep the
            // doubling while that flag stays set, even when this test no longer holds.
            if ((int) (BatteryStats.getInstance().getRemainingTime() / 60000) < 1000 && BatteryMonitor.getInstance().getLevel() == 100) {

                scale = 2;

                AppConfig.getInstance().setFullyCharged(true);
            }

            if (AppConfig.getInstance().isFullyCharged()) {
                scale = 2;
            }

            // Example with scale 1: a standby time of 600 gives 600 / 5 = 120 minutes, shown as
            // "2h ". With scale 2 it becomes 240, shown as "4h ".
            int minutes = scale * (BatteryTime.getStandbyTime() / 5);
            String time = formatMinutes(minutes);
            standbyRemaining.setText(time);

            // Call time is always doubled, so scale 2 quadruples it. Example: 90 gives 180 with
            // scale 1 and 360 with scale 2.
            minutes = 2 * scale * BatteryTime.getCallTime();

            time = formatMinutes(minutes);
            callTimeRemaining.setText(time);

            // Browsing time gets 10 percent added and is truncated before scaling. Example: 100
            // becomes 110, shown as "1h 50min".
            minutes = scale * (int) (BatteryTime.getBrowsingTime() * 1.1);

            time = formatMinutes(minutes);
            browsingRemaining.setText(time);

        } catch (Exception e) {

        }
    }

    /**
     * Hides the health card and its underline, fills the text from an HTML string resource, wires
     * the button to HealthActivity, and then shows the card again. The underline stays hidden, and
     * the card ends visible only when no step throws.
     */
    private void setupHealthAction() {
        try {
            //disable the health view
            lockService.setVisibility(View.GONE);
            lockUnderLine.setVisibility(View.GONE);

            // String.format is called with no arguments, so the resource must contain no format
            // specifiers that need one.
            String message = String.format(AppApplication.getInstance().getResources()
                    .getString(R.string.health_open_dialog_message));
            Spanned sp = Html.fromHtml(message);
            defaultLockText.setText(sp);

            defaultLockAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), HealthActivity.class);

                        // SINGLE_TOP reuses HealthActivity if it is already on top of the stack
                        // instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(intent);

                    } catch (Exception e) {

                    }
                }
            });
            lockService.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AdLog.log("tom", "error...." + e.getMessage());
        }
    }

    /**
     * Wires the cool-down button, shows the card, and computes the displayed app count. The count
     * comes from the manager's default count, replaced by the running-apps list size when that
     * list is non-empty and different. Any exception is logged and leaves the card text as it was.
     */
    private void updateCpuCool() {
        try {
            cpuCoolAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent cpuCool = new Intent(AppApplication.getInstance(), CPUCoolDownStartActivity.class);

                    // Above N_MR1, which means Android 8.0 and later, the newer cool-down activity
                    // is started instead.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
                        cpuCool = new Intent(AppApplication.getInstance(), CpuCoolDownNewActivity.class);
                    }
                    cpuCool.putExtra("enter_system_cpu_cool_down_activity_from_what", "enter_from_tav");
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an activity.
                    cpuCool.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppApplication.getInstance().startActivity(cpuCool);
                }
            });
            cpuService.setVisibility(View.VISIBLE);
            CpuCoolDownManager cpuCoolDownManager = CpuCoolDownManager
                    .getInstance();
            int appCount = cpuCoolDownManager
                    .getDefaultCount();
            if (cpuCoolDownManager.getRunningApps() != null) {
                int runningCount = cpuCoolDownManager
                        .getRunningApps().size();
                if (runningCount != 0 && runningCount != appCount) {
                    appCount = cpuCoolDownManager.getRunningApps().size();
                }
            }

            // Within 30 minutes (1,800,000 ms) of the last cool-down, a random 0 to 49 is
            // subtracted. A negative result is replaced by a random 0 to 9. Example: a count of 30
            // minus 42 gives -12, which becomes something like 3.
            if (AppConfig.getInstance().getLastCpuCoolTime() + 30 * 60 * 1000 > System.currentTimeMillis()) {
                Random random = new Random();
                appCount -= random.nextInt(50);
                if (appCount < 0) {
                    appCount = random.nextInt(10);
                }
            }

            String message = String
                    .format(AppApplication.getInstance().getResources()
                            .getString(R.string.card_cpucool_text), appCount + "");

            // A count of 0, whether from the manager or from the random step, hides the card again
            // after it was shown above.
            if (appCount == 0) {
                cpuService.setVisibility(View.GONE);
            }

            cpuCoolText.setText(message);
        } catch (Exception e) {
            AdLog.log("tom", "error...." + e.getMessage());

        }
    }

    /**
     * Sets only the click listener; the news card's visibility is decided in onCreateContentView.
     * The intent is started through the fragment, and CLEAR_TOP with SINGLE_TOP returns to an
     * existing NewsActivity instead of stacking a new one.
     */
    private void setupNewsAction() {
        try {
            defaultNewsAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), NewsActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            AdLog.log("tom", "error...." + e.getMessage());
        }
    }


    /**
     * An empty cache shows the default card instead of the weather card. Otherwise the cached text
     * is parsed into a placeholder location, loaded into a WeatherBean, and drawn as current
     * conditions plus three hourly slots. Any exception is printed and skips setting
     * weatherLoaded, so the next resume tries again.
     */
    private void updateWeather() {
        try {

            String cache = WeatherCache.read(AppApplication.getInstance().getApplicationContext());
            if (cache == null || TextUtils.isEmpty(cache)) {
                weatherView.setVisibility(View.GONE);
                weatherViewDefault.setVisibility(View.VISIBLE);
                remainUnderLine.setVisibility(View.GONE);
                weatherLoaded = false;
            } else {

                ArrayList<WeatherLocation> list = new ArrayList<WeatherLocation>();
                if (!TextUtils.isEmpty(cache)) {
                    // The parser fills this placeholder entry, and it is always present when the
                    // cache is non-empty, so get(0) below has an element.
                    list.add(new WeatherLocation("", "", 0L));

                    new WeatherParser(list).parse(cache);
                }

                WeatherLocation cachedLocation = list.get(0);
                final WeatherBean weatherBean = new WeatherBean();
                weatherBean.init();
                weatherBean.initCurrent();
                weatherBean.initHourly();
                weatherBean.load(cachedLocation, "");

                // All temperatures are read with getTemp(2) and friends and labelled in °F. The
                // int cast truncates, so 72.8 is shown as 72°F.
                hourWeatherValueNow.setText((int) weatherBean.current.getTemp(2) + "°F");
                hourWeatherIconNow
                        .setImageResource(getWeatherIcon(
                                weatherBean.current.getWeatherCode(), false));

                locationName.setText(weatherBean.getLocationName());
                currentTemp
                        .setText((int) weatherBean.current.getTemp(2) + "°F");

                hlTemp.setText((int) weatherBean.current
                        .getHighTemp(2) + "°F / "
                        + (int) weatherBean.current.getLowTemp(2) + "°F");

                weatherIcon.setImageResource(getWeatherIcon(weatherBean.current.getWeatherCode(), true));
                HourlyBean b1 = null;
                HourlyBean b2 = null;
                HourlyBean b3 = null;
                // Local hour of day, 0 to 23, matched against each hourly entry's hour.
                int currentHour = new Date().getHours();

                // Uses only the first entry whose hour equals the current hour. When no entry
                // matches, the loop ends without touching the hourly slots, and the card is still
                // shown with whatever they held before.
                for (int i = 0; i < weatherBean.hourly.size(); i++) {
                    if (weatherBean.hourly.get(i).getHour() != currentHour) {
                        continue;
                    }
                    // i + 3 < size is enough for all three checks. Example: with 24 entries, a
                    // match at index 20 shows indices 21 to 23, while a match at 21 falls to the
                    // else branch.
                    if (i + 1 < weatherBean.hourly.size() && i + 2 < weatherBean.hourly.size() && i + 3 < weatherBean.hourly.size()) {
                        b1 = weatherBean.hourly.get(i + 1);
                        String t = "";
                        // Hours under 10 are zero-padded for a two-digit label, so 7 shows as "07"
                        // and 14 as "14".
                        if (b1.getHour() < 10) {
                            t = "0" + b1.getHour();
                        } else {
                            t = b1.getHour() + "";
                        }
                        hourWeatherText1.setText(t);
                        hourWeatherValue1
                                .setText((int) b1.getTemp(2) + "°F");
                        hourWeatherIcon1
                                .setImageResource(getWeatherIcon(b1.getWeatherCode(), false));

                        b2 = weatherBean.hourly.get(i + 2);
                        t = "";
                        if (b2.getHour() < 10) {
                            t = "0" + b2.getHour();
                        } else {
                            t = b2.getHour() + "";
                        }
                        hourWeatherText2.setText(t);
                        hourWeatherValue2
                                .setText((int) b2.getTemp(2) + "°F");
                        hourWeatherIcon2
                                .setImageResource(getWeatherIcon(b2.getWeatherCode(), false));

                        b3 = weatherBean.hourly.get(i + 3);
                        t = "";
                        if (b3.getHour() < 10) {
                            t = "0" + b3.getHour();
                        } else {
                            t = b3.getHour() + "";
                        }
                        hourWeatherText3.setText(t);
                        hourWeatherValue3
                                .setText((int) b3.getTemp(2) + "°F");
                        hourWeatherIcon3
                                .setImageResource(getWeatherIcon(b3.getWeatherCode(), false));

                    } else {
                        // Shows the last three entries instead. This needs at least three entries,
                        // otherwise get throws and the outer catch skips the rest of the render.
                        b1 = weatherBean.hourly.get(weatherBean.hourly.size() - 3);
                        String t = "";
                        if (b1.getHour() < 10) {
                            t = "0" + b1.getHour();
                        } else {
                            t = b1.getHour() + "";
                        }
                        hourWeatherText1.setText(t);
                        hourWeatherValue1
                                .setText((int) b1.getTemp(2) + "°F");
                        hourWeatherIcon1
                                .setImageResource(getWeatherIcon(b1.getWeatherCode(), false));

                        b2 = weatherBean.hourly.get(weatherBean.hourly.size() - 2);
                        t = "";
                        if (b2.getHour() < 10) {
                            t = "0" + b2.getHour();
                        } else {
                            t = b2.getHour() + "";
                        }
                        hourWeatherText2.setText(t);
                        hourWeatherValue2
                                .setText((int) b2.getTemp(2) + "°F");
                        hourWeatherIcon2
                                .setImageResource(getWeatherIcon(b2.getWeatherCode(), false));

                        b3 = weatherBean.hourly.get(weatherBean.hourly.size() - 1);
                        t = "";
                        if (b3.getHour() < 10) {
                            t = "0" + b3.getHour();
                        } else {
                            t = b3.getHour() + "";
                        }
                        hourWeatherText3.setText(t);
                        hourWeatherValue3
                                .setText((int) b3.getTemp(2) + "°F");
                        hourWeatherIcon3
                                .setImageResource(getWeatherIcon(b3.getWeatherCode(), false));

                        // the cached forecast does not reach far enough ahead, so refresh it
                        try {
                            // The refresh is only posted here; this pass still shows the stale
                            // entries. weatherLoaded is cleared when it runs, so onResume and
                            // refreshWeather redraw from the newer data.
                            AppApplication.post(new Runnable() {
                                @Override
                                public void run() {
                                    weatherLoaded = false;

                                    new SaveWeatherDataTask(AppApplication.getInstance()
                                            .getApplicationContext())
                                            .execute();

                                }
                            });
                        } catch (Exception err) {

                        }
                    }
                    // Stops after the first matching hour, whichever branch ran.
                    break;
                }

                // Reached whether or not an hour matched, so a parsed cache always switches to the
                // weather card and marks it loaded.
                weatherView.setVisibility(View.VISIBLE);
                weatherViewDefault.setVisibility(View.GONE);
                remainUnderLine.setVisibility(View.VISIBLE);
                weatherLoaded = true;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Splits minutes into hours and minutes and leaves out any zero part. Examples: 125 gives "2h
     * 5min", 120 gives "2h " with a trailing space, 45 gives "45min", and 0 or a negative value
     * gives "".
     */
    public String formatMinutes(int minutes) {
        int hour = minutes / 60;
        int minute = minutes % 60;

        String time = "";
        if (hour > 0) {
            time = hour + "h ";
        }

        if (minute > 0) {
            time += minute + "min";
        }

        return time;
    }

    /**
     * Registers each asset view with the AdMob view, fills the text, and sets the first image only
     * when the list is non-empty. setNativeAd comes last, after all asset views are registered and
     * filled.
     */
    private void bindContentAd(final NativeContentAd contentAd,
                               final NativeContentAdView contentAdView) {

        contentAdView.setHeadlineView(contentAdView
                .findViewById(R.id.contentad_headline));
        contentAdView.setImageView(contentAdView
                .findViewById(R.id.contentad_image));
        contentAdView.setBodyView(contentAdView
                .findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(contentAdView
                .findViewById(R.id.contentad_call_to_action));

        ((TextView) contentAdView.getHeadlineView()).setText(contentAd
                .getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(contentAd.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(contentAd
                .getCallToAction());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
        if (images != null && images.size() > 0) {
            ((ImageView) contentAdView.getImageView()).setImageDrawable(images
                    .get(0).getDrawable());
        }
        contentAdView.setNativeAd(contentAd);
    }

    /**
     * Same pattern as bindContentAd, with the icon and star-rating views added. The call-to-action
     * view here is cast to Button, while the content layout uses a TextView.
     */
    private void bindInstallAd(final NativeAppInstallAd appInstallAd,
                               final NativeAppInstallAdView adView, boolean defaultImage) {

        adView.setHeadlineView(adView
                .findViewById(R.id.appinstall_headline));
        adView.setImageView(adView
                .findViewById(R.id.appinstall_image));
        adView.setBodyView(adView
                .findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView
                .findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView
                .findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd
                .getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd
                .getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd
                .getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd
                .getIcon().getDrawable());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd
                .getImages();

        // The images list is used without a null check here.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView())
                    .setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(appInstallAd);
    }

}
