/*
 * Shows a screen reached from a BMI notification: it cancels that notification, shows two random
 * health tips, nudges the tip row sideways and requests one ad. onCreateContent builds the screen
 * and calls initAds, which calls loadAd. When the ad library delivers a non-null ad, the listener
 * stores it in adObject and calls showResult. showResult passes adObject to showAd, which either
 * fills the ad wrapper from a Facebook native ad or moves an AdMob banner into it, and then slides
 * the result view up into place. If no ad arrives, this path never makes the result view visible.
 */
package com.vallalin.calculator.ui.bmi;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellenor.adslibrary.AdRequest;
import com.bellenor.adslibrary.AdsListener;
import com.bellenor.adslibrary.AdsManager;
import com.bellenor.adslibrary.AdLog;
import com.bellenor.adslibrary.AdsConstants;
import com.vallalin.calculator.R;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.ui.MainActivity;
import com.vallalin.calculator.ui.base.BaseActivity;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.bellenor.common.util.DimensionUtils;
import com.tfzt.chargelockerlibrary.view.ChargeAdLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * notification ads
 */
public class BmiNotificationActivity extends BaseActivity {

    public static String resultTag = "bmi_result_tag";

    @Bind(R.id.bmi_suggest_linear)
    LinearLayout bmiSuggestLinear;
    @Bind(R.id.bmi_result_view)
    LinearLayout bmiResultView;
    @Bind(R.id.healthy_status)
    TextView healthyStatus;

    @Bind(R.id.healthy_content)
    TextView healthyContent;
    @Bind(R.id.healthy_content_bottom)
    TextView healthyContentBottom;
    @Bind(R.id.ad_close_icon)
    ImageView mAdCloseView;
    @Bind(R.id.power_saving_ad_wrapper)
    ChargeAdLayout mAdWrapperView;

    @Bind(R.id.bmi_notify_linear)
    LinearLayout bmiNotifyLinear;

    /**
     * The last ad delivered by the library. It is written in onAdLoaded and read by showResult.
     */
    private Object adObject;

    @Override
    public void onPostCreateContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.bmi_notification_layout);
        // Binding must follow setContentView so the ids exist. The generated binder throws if any
        // id is missing.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (null != intent) {
            NotificationManager notificationManager = (NotificationManager) AppApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes notification id 10002 from the shade, using the system service taken from
            // the application context.
            notificationManager.cancel(10002);
        }

        healthyStatus.setText(R.string.bmi_notify_title);

        String[] contentStringList = {"Don't Diet", "Go to bed earlier", "Eat more protein", "Go organic when you can",
                "Get up, stand up", "Drink Cold water", "Eat the heat", "Rev up in the morning",
                "Drink coffee or tea", "Fight fat with fiber", "Eat Iron-rich foods", "Get more vitamin D",
                "Drink milk", "Eat watermelon", "Stay hydrated"};
        Random random = new Random();
        // num is 0 to 7 and numBottom is 8 to 14. The two tips come from separate halves of the
        // list and never match.
        int num = random.nextInt(8);
        int numBottom = random.nextInt(7) % 7 + 8;
        if (num > 14) {
            num = 14;
        }
        if (numBottom > 14) {
            numBottom = 8;
        }
        // For example, num 3 and numBottom 12 show "Go organic when you can" above "Drink milk".
        healthyContent.setText(contentStringList[num]);
        healthyContentBottom.setText(contentStringList[numBottom]);

        mAdCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes this screen and opens MainActivity from an intent built with
                // the application context and arguments 1 and 2, with NEW_TASK added.
                BmiNotificationActivity.this.finish();
                Intent intent = MainActivity.createIntent(AppApplication.getInstance(), 1, 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //Init anim
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 150f, 0f, 0f);
        // The row moves 150 px right over 1 s, then the single reversed repeat brings it back, so
        // the motion takes 2 s in all.
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        // Attaches the animation to the tips row and sets its start time to now.
        bmiNotifyLinear.setAnimation(translateAnimation);
        translateAnimation.startNow();

        initAds();
    }

    @Override
    protected void onSaveContentState(Bundle outState) {

    }


    private void initAds() {
        loadAd();

    }

    private void loadAd() {
        // nextInt(100) gives 0 to 99. Values 0 to 49, half the range, pick type 5, which the log
        // calls Facebook. Values 50 to 99 pick type 13, logged as an AdMob banner.
        int randomValue = new Random().nextInt(100);
        boolean showFacebook = randomValue < 50;
        int showType;
        if (showFacebook) {
            showType = 5;
            AdLog.log("jordan", "random : " + randomValue + " ,  will show fb");
        } else {
            showType = 13;
            AdLog.log("jordan", "random : " + randomValue + " ,  will show admob banner");
        }

        AdRequest loader = new AdRequest(14, 15);
        loader.setAdType(showType);
        loader.setListener(new AdsListener() {
            @Override
            public void onAdLoaded(Object object, int positionId) {
                // A null ad is ignored, so adObject keeps its value and showResult is not called.
                if (object != null) {
                    adObject = object;
                    showResult();
                }
            }

            // Failures and clicks are ignored, so nothing on screen changes when loading fails.
            @Override
            public void onAdFailed(Object object) {

            }

            @Override
            public void onAdClicked(Object object) {

            }
        });
        // The manager singleton is fetched with the application context and the default remote
        // config, then asked to load this request under the request's own position id.
        AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults,
                AdsConstants.DEFAULT_CONFIG).loadAd(loader, loader.getPositionId());
    }

    public void showResult() {

        // The ad is placed before the result view becomes visible, so it appears as part of the
        // slide-in.
        showAd(adObject, null, null);

        bmiResultView.setVisibility(View.VISIBLE);
        // The view starts one full height of itself below its final place (Y 1.0 relative to self)
        // and ends at 0. A 600 px tall view therefore rises 600 px over 1 s, slowing near the end.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bmiResultView.startAnimation(translateAnimation);
    }

    private void showAd(Object object, Bitmap adImage, Bitmap adIcon) {
        // Nothing is shown for a null ad. Objects that are neither NativeAd nor AdView fall
        // through both branches untouched.
        if (object == null) {
            return;
        }

        mAdWrapperView.setIsCustomizeAction(false);
        // Old images and text are cleared first, so nothing from an earlier ad shows while the new
        // images download.
        if (object instanceof NativeAd) {
            //load images
            ((ImageView) mAdWrapperView.findViewById(R.id.banner_top)).setImageDrawable(null);
            ((ImageView) mAdWrapperView.findViewById(R.id.curtain_ad_icon)).setImageDrawable(null);
            ((TextView) mAdWrapperView.findViewById(R.id.curtain_ad_name)).setText("");
            ((TextView) mAdWrapperView.findViewById(R.id.curtain_ad_desc)).setText("");
            NativeAd nativeAd = (NativeAd) object;
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(),
                    (ImageView) mAdWrapperView.findViewById(R.id.banner_top));

            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(),
                    (ImageView) mAdWrapperView.findViewById(R.id.curtain_ad_icon));
            ((TextView) mAdWrapperView.findViewById(R.id.curtain_ad_name)).setText(nativeAd.getAdTitle());
            ((TextView) mAdWrapperView.findViewById(R.id.curtain_ad_button)).setText(nativeAd.getAdCallToAction());
            ((TextView) mAdWrapperView.findViewById(R.id.curtain_ad_desc)).setText(nativeAd.getAdBody());

            // Only the icon, the call-to-action, the description and the name are registered as
            // click targets. The cover image is not in the list.
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(mAdWrapperView.findViewById(R.id.curtain_ad_icon));
            clickableViews.add(mAdWrapperView.findViewById(R.id.curtain_ad_button));
            clickableViews.add(mAdWrapperView.findViewById(R.id.curtain_ad_desc));
            clickableViews.add(mAdWrapperView.findViewById(R.id.curtain_ad_name));

            AdChoicesView adChoicesView = new AdChoicesView(AppApplication.getInstance(), nativeAd, true);
            RelativeLayout adChoicesContainer = (RelativeLayout) mAdWrapperView.findViewById(R.id.adchoice);

            // The AdChoices view is inserted at index 0, ahead of any children the container
            // already holds.
            adChoicesContainer.addView(adChoicesView, 0);


            nativeAd.registerViewForInteraction(mAdWrapperView, clickableViews);

            mAdWrapperView.setVisibility(View.VISIBLE);
            // setRetry gets 15, the request's second argument, and 5, the ad type of this branch.
            // The AdView branch passes 13 instead.
            AdsManager.getInstance(getApplicationContext(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG).setRetry(15, 5);
        } else if (object instanceof AdView) { //admob
            try {
                View admobView = (View) object;
                admobView.setVisibility(View.VISIBLE);
                // The cast throws if the banner already has params of another layout type. addView
                // below also throws if the banner still has a parent. In both cases the catch logs
                // the error and the banner is not shown.
                RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) admobView.getLayoutParams();
                RelativeLayout.LayoutParams newParams = null;
                // Both paths end with the same rules: aligned to the bottom, centred horizontally,
                // with a 20 dp top margin converted to pixels.
                if (oldParams == null) {
                    newParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    newParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    newParams.setMargins(0, DimensionUtils.dpToPx(getApplicationContext(), 20.0F), 0, 0);
                } else {
                    newParams = oldParams;
                    newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    newParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    newParams.setMargins(0, DimensionUtils.dpToPx(getApplicationContext(), 20.0F), 0, 0);
                }
                // Removing all children first leaves the banner as the wrapper's only child,
                // replacing any native ad layout inside it.
                mAdWrapperView.removeAllViews();
                mAdWrapperView.addView(admobView, newParams);
                mAdWrapperView.setVisibility(View.VISIBLE);
                AdsManager.getInstance(getApplicationContext(), R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG).setRetry(15, 13);
            } catch (Exception e) {
                AdLog.log("casey", "[lockscreen] add admob error : " + e.getMessage());
            }
        }
    }
}
