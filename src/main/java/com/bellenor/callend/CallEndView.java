/*
 * Builds the panel shown after a phone call ends: the caller's number, a contact name and photo
 * looked up through AppConfig, buttons to call back, text, add a contact or block the number, a
 * settings menu, and one ad slot. The constructor does all the setup at once. It takes the ad
 * object and bitmaps already preloaded by AdController, inflates a single page into a ViewPager,
 * wires the buttons, and, when an ad is present, schedules showAd after a delay. showAd picks a
 * rendering branch from the ad's runtime class (Audience Network native, AdMob express, banner or
 * native content/install, MoPub native or banner), makes the matching container visible, hooks a
 * click listener and calls reportAdShown. Dismissal always goes through the
 * PopWindowCloseListener, so the owner must set it for close, BACK/HOME, ad clicks and post-action
 * closing to take effect.
 */
package com.bellenor.callend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellenor.adslibrary.AdsManager;
import com.bellenor.adslibrary.AdDisplayTracker;
import com.bellenor.adslibrary.AdLog;
import com.bellenor.adslibrary.AdUnitIds;
import com.bellenor.adslibrary.AdsConstants;
import com.bellenor.callend.blocklist.BlockedNumber;
import com.bellenor.callend.blocklist.BlockedNumberStore;
import com.vallalin.calculator.R;
import com.vallalin.calculator.ad.AdController;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.firebase.FirebaseLogger;
import com.vallalin.calculator.firebase.viistep.UploadLogger;
import com.vallalin.calculator.upload.UploadConfig;
import com.vallalin.calculator.config.AppConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.tfzt.chargelockerlibrary.config.ChargeLockerConfig;
import com.tfzt.chargelockerlibrary.ui.ChargeLockerUi;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A RelativeLayout whose only child is the ViewPager added at the end of the constructor; every
 * visible control lives in pageView inside that pager.
 */
public class CallEndView extends RelativeLayout {

    /**
     * Callback the owner implements to remove this view. It is invoked after an action that leaves
     * the screen, on an ad click, on the close icon, on disabling the feature, and on BACK or
     * HOME.
     */
    public interface PopWindowCloseListener {
        void onPopWindowClose();
    }

    /**
     * Serves pageView as page 0. It adds and removes views on viewPager directly rather than on
     * the container argument; that works because the pager passes itself as the container.
     */
    public class AdPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the one shared page view whatever position or object is given, matching
            // instantiateItem, which only ever adds pageView.
            viewPager.removeView(pageView);
        }

        @Override
        public int getCount() {
            // Reads the pageCount field, which must not go above 1 because only position 0 has a
            // page.
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj;
            // Position 0 adds pageView and returns that same view as the page key, so the identity
            // test in isViewFromObject matches it.
            if (position == 0) {
                viewPager.addView(pageView);
                obj = pageView;
            } else {
                // The base PagerAdapter method throws UnsupportedOperationException, so any
                // position other than 0 fails here.
                obj = super.instantiateItem(container, position);
            }
            return obj;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison; valid because instantiateItem returns the page view itself as
            // its key object.
            return view == object;
        }
    }

    private ViewPager viewPager = null;
    private AdPagerAdapter pagerAdapter = null;
    /**
     * Always 1; see the adapter rule about positions other than 0.
     */
    private int pageCount = 1;
    private View pageView;
    /**
     * Set to true by showAd as soon as it receives a non-null ad, before any branch renders it.
     */
    private boolean adShown = false;
    private PopWindowCloseListener popWindowCloseListener;
    /**
     * Context passed to the constructor and used for intents, toasts and the ads manager. Intents
     * started with it carry FLAG_ACTIVITY_NEW_TASK, so it need not be an Activity.
     */
    private Context context;
    private ChargeLockerUi lockerUi = null;

    /**
     * Ad handed over by AdController at construction. Its runtime class selects the rendering
     * branch in showAd; null means no delayed render is scheduled.
     */
    private Object preloadedAd;
    /**
     * Icon bitmap preloaded with the ad. The Audience Network branch shows it; when it is null,
     * that branch downloads the ad's own icon instead.
     */
    private Bitmap preloadedIcon;
    private Bitmap preloadedCover;
    /**
     * Number of the call that ended, as given to the constructor. When it is null or empty, the
     * unknown-caller layout is used and each action button returns without doing anything. showAd
     * also compares it with the literal "enter_from_notify".
     */
    private String phoneNumber;

    /**
     * Toggles menuLayout. The close item inside that menu reveals tipsView, whose two buttons
     * either just hide it or turn the feature off.
     */
    private ImageView menuButton;
    private View menuLayout;
    private TextView menuCloseButton;
    private View tipsView;
    private TextView disableTipsButton;
    private TextView enableTipsButton;

    private TextView contactNameView;
    private TextView contactPhoneView;
    private View contactActionView;
    private View unknownActionView;
    private View appLogoView;
    private TextView smsButton;
    private TextView callButton;
    private TextView blockButton;
    private TextView addContactButton;
    private TextView unknownBlockButton;
    private TextView unknownCallButton;
    /**
     * Shows the contact photo when one decodes, otherwise the default contact drawable.
     */
    private ImageView defaultIcon;

    /**
     * Moved into powerSavingAdWrapper next to a MoPub banner. It is detached from its current
     * parent first, since a view can have only one parent.
     */
    private ImageView mopubIcon;
    private ImageView adCloseIcon;
    /**
     * Container for each ad rendered as a standalone view (AdMob and MoPub). showAd casts it to
     * RelativeLayout, so the layout must declare it as one. Each showAd branch makes exactly one
     * of it and curtainAdLayout visible.
     */
    private View powerSavingAdWrapper;
    /**
     * Template for Audience Network ads: icon, name, description, call-to-action button and a
     * MediaView.
     */
    private View curtainAdLayout;
    private ProgressBar progressBar;

    /**
     * The number may be null or empty. Setup order matters: the preloaded ad is read first, then
     * the pager, then the page, then listeners. The pager is attached to this layout only at the
     * very end.
     */
    public CallEndView(Context context, String number) {
        super(context);
        AdLog.log("tom", "show call end view ");
        this.context = context;
        ChargeLockerConfig.init(this.context);
        this.phoneNumber = number;

        // Reads the preloaded ad and bitmaps once. The same controller instance is later asked to
        // release the ad when the close icon is tapped.
        AdController adController = AdController.getInstance(1900);
        preloadedAd = adController.getPreloadedAd();
        preloadedIcon = adController.getPreloadedIcon();
        preloadedCover = adController.getPreloadedCover();

        // The pager fills this layout. Its offscreen limit is 1 whether or not an ad was
        // preloaded.
        viewPager = new ViewPager(this.context);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.viewPager.setOffscreenPageLimit(1);
        if (preloadedAd == null) {
            this.pageCount = 1;
            this.viewPager.setOffscreenPageLimit(1);
        }
        // pageView is still null at this point and is assigned only below, so the adapter must not
        // be asked for page 0 before that happens. The pager is added to this layout only after
        // the page is fully wired.
        this.pagerAdapter = new AdPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(onPageChangeListener);

        // Inflated with the pager as parent for layout params but not attached, because
        // instantiateItem attaches it.
        pageView = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_call_end, viewPager, false);

        menuButton = (ImageView) pageView.findViewById(R.id.ads_menu_btn);
        menuLayout = pageView.findViewById(R.id.ads_menu_layout);
        menuCloseButton = (TextView) pageView
                .findViewById(R.id.ads_menu_close_btn);

        tipsView = pageView.findViewById(R.id.tipsLayout);

        // progressBar to show while the native ad is loading
        progressBar = (ProgressBar) pageView
                .findViewById(com.facebook.R.id.progress_horizontal);
        // Visible from the start. Only the delayed ad runnable hides it, so it stays up while the
        // preloaded ad waits to render.
        progressBar.setVisibility(VISIBLE);

        disableTipsButton = (TextView) pageView
                .findViewById(R.id.tipsDisableButton);
        enableTipsButton = (TextView) pageView
                .findViewById(R.id.tipsEnableButton);

        // Hides the tips panel and leaves the setting unchanged.
        enableTipsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsView.setVisibility(GONE);
            }
        });

        // Turns the call-end feature off in AppConfig, hides the tips and then closes the whole
        // view.
        disableTipsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getInstance().setPhoneCallEnabled(false);
                tipsView.setVisibility(GONE);
                if (popWindowCloseListener != null) {
                    popWindowCloseListener.onPopWindowClose();
                }
            }
        });

        menuButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plain toggle between VISIBLE and GONE.
                if (menuLayout.getVisibility() == VISIBLE) {
                    menuLayout.setVisibility(GONE);
                } else {
                    menuLayout.setVisibility(VISIBLE);
                }
            }
        });

        // Any tap on the page background that no child consumes closes the menu.
        pageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(GONE);
            }
        });

        // The menu's close item opens the tips panel, where the user chooses to keep the feature
        // or disable it.
        menuCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(GONE);
                tipsView.setVisibility(VISIBLE);
            }
        });

        mopubIcon = (ImageView) pageView.findViewById(R.id.ad_mopub_icon);
        defaultIcon = (ImageView) pageView.findViewById(R.id.incall_default_icon);

        contactNameView = (TextView) pageView.findViewById(R.id.contact_name);
        contactPhoneView = (TextView) pageView.findViewById(R.id.contact_phone);
        contactActionView = pageView.findViewById(R.id.contact_action);
        unknownActionView = pageView.findViewById(R.id.unknown_action);
        appLogoView = pageView.findViewById(R.id.app_logo);
        // The app logo is shown or hidden by the UploadConfig flag, read once at construction.
        if (UploadConfig.getInstance().isLogoHidden()) {
            appLogoView.setVisibility(GONE);
        } else {
            appLogoView.setVisibility(VISIBLE);
        }

        unknownCallButton = (TextView) pageView
                .findViewById(R.id.unknown_call_action_btn);
        addContactButton = (TextView) pageView
                .findViewById(R.id.add_contact_action_btn);
        smsButton = (TextView) pageView.findViewById(R.id.sms_action_btn);
        callButton = (TextView) pageView.findViewById(R.id.call_action_btn);
        blockButton = (TextView) pageView.findViewById(R.id.block_action_btn);
        unknownBlockButton = (TextView) pageView
                .findViewById(R.id.unknown_block_action_btn);

        // Adds the number to the block list, using the number itself as the display name. The
        // confirmation toast appears only when store.add returns true, so a rejected add gives no
        // feedback. Nothing happens for a null or empty number.
        blockButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BlockedNumberStore store = new BlockedNumberStore(
                        AppApplication.getInstance().getDatabase());

                BlockedNumber blockedNumber = new BlockedNumber();
                if ((phoneNumber != null) && !TextUtils.isEmpty(phoneNumber)) {
                    blockedNumber.setDisplayName(phoneNumber);
                    blockedNumber.setNumber(phoneNumber);
                    if (store.add(blockedNumber)) {
                        Toast.makeText(context, R.string.call_end_block_ok,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // Same behaviour as blockButton, for the unknown-caller layout.
        unknownBlockButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BlockedNumberStore store = new BlockedNumberStore(
                        AppApplication.getInstance().getDatabase());

                BlockedNumber blockedNumber = new BlockedNumber();
                if ((phoneNumber != null) && !TextUtils.isEmpty(phoneNumber)) {
                    blockedNumber.setDisplayName(phoneNumber);
                    blockedNumber.setNumber(phoneNumber);
                    if (store.add(blockedNumber)) {
                        Toast.makeText(context, R.string.call_end_block_ok,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // Checked once at construction: if the number is already in the block list, both block
        // buttons are hidden.
        BlockedNumberStore store = new BlockedNumberStore(
                AppApplication.getInstance().getDatabase());
        BlockedNumber blockNumber = store.find(phoneNumber);
        if (blockNumber != null) {
            unknownBlockButton.setVisibility(GONE);
            blockButton.setVisibility(GONE);
        }

        // ACTION_CALL places the call directly. Any exception from startActivity, for example a
        // SecurityException when call permission is missing, is swallowed. The view closes whether
        // or not the call started.
        unknownCallButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((phoneNumber != null) && !TextUtils.isEmpty(phoneNumber)) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phoneNumber));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(callIntent);
                    } catch (Exception e) {

                    }

                    if (popWindowCloseListener != null) {
                        popWindowCloseListener.onPopWindowClose();
                    }
                }
            }

        });

        // Same flow as unknownCallButton, for the known-contact layout.
        callButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((phoneNumber != null) && !TextUtils.isEmpty(phoneNumber)) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phoneNumber));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(callIntent);
                    } catch (Exception e) {

                    }

                    if (popWindowCloseListener != null) {
                        popWindowCloseListener.onPopWindowClose();
                    }
                }
            }

        });

        // Opens the system insert-contact screen with the number prefilled in the phone field,
        // then closes this view.
        addContactButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((phoneNumber != null) && !TextUtils.isEmpty(phoneNumber)) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                            phoneNumber);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                    if (popWindowCloseListener != null) {
                        popWindowCloseListener.onPopWindowClose();
                    }
                }
            }

        });

        // An smsto: URI with ACTION_SENDTO opens a message composer addressed to the number, then
        // this view closes.
        smsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((phoneNumber != null) && !TextUtils.isEmpty(phoneNumber)) {
                    Uri smsUri = Uri.parse("smsto:" + phoneNumber);
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(smsIntent);
                    if (popWindowCloseListener != null) {
                        popWindowCloseListener.onPopWindowClose();
                    }

                }
            }
        });

        // With a number: show it and look up a name. A null or empty name means the caller is not
        // a contact, so the unknown label and the unknown-caller actions replace the contact
        // actions.
        if ((phoneNumber != null) && !TextUtils.isEmpty(phoneNumber)) {

            contactPhoneView.setText(phoneNumber);

            String contactName = AppConfig.getContactName(AppApplication.getInstance(),
                    phoneNumber);
            if ((contactName == null) || contactName.equals("")) {
                contactName = getResources()
                        .getText(R.string.call_end_unknown).toString();
                contactActionView.setVisibility(GONE);
                unknownActionView.setVisibility(VISIBLE);
            }
            contactNameView.setText(contactName);

            // BitmapFactory.decodeStream returns null for a null or undecodable stream, which
            // falls back to the default drawable. The stream is closed afterwards, and a failure
            // while closing is ignored.
            Uri contactPhotoUri = AppConfig.getContactUri(phoneNumber);
            if (contactPhotoUri != null) {
                InputStream input = ContactsContract.Contacts
                        .openContactPhotoInputStream(AppApplication.getInstance()
                                .getContentResolver(), contactPhotoUri);
                Bitmap bm = BitmapFactory.decodeStream(input);
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
                if (bm != null) {
                    defaultIcon.setImageBitmap(bm);
                } else {
                    defaultIcon.setImageResource(R.drawable.ic_default_contact);
                }
            } else {
                defaultIcon.setImageResource(R.drawable.ic_default_contact);
            }
        } else {
            contactActionView.setVisibility(GONE);
            unknownActionView.setVisibility(VISIBLE);
            contactPhoneView.setText("");
            contactNameView.setText(this.context.getText(R.string.call_end_unknown));
        }

        // Closes the view, asks AdController to release its preloaded ad, and sends report (21,
        // 11). BACK and HOME send the same report in dispatchKeyEvent.
        adCloseIcon = (ImageView) pageView.findViewById(R.id.ad_close_icon);
        adCloseIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popWindowCloseListener != null) {
                    popWindowCloseListener.onPopWindowClose();
                }
                AdController.getInstance(1900).releaseAd();
                AdsManager adsManager = AdsManager.getInstance(context, R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG);
                adsManager.report(21, 11);
            }
        });
        powerSavingAdWrapper = pageView.findViewById(R.id.power_saving_ad_wrapper);
        curtainAdLayout = pageView.findViewById(R.id.curtain_ad_layout);

        // Only when an ad exists: the progress bar gets a different drawable, and the runnable
        // hides the bar and renders the ad after the 2300 delay passed to
        // AppApplication.postDelayed.
        if (preloadedAd != null) {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.vip_recover_progress));
            // show the preloaded ad after a short delay
            AppApplication.postDelayed(new Runnable() {

                @Override
                public void run() {
                    progressBar.setVisibility(GONE);
                    showAd(preloadedAd, preloadedIcon, preloadedCover);
                }
            }, 2300);
        }

        // Attached last, once pageView and all its listeners are in place.
        addView(viewPager);

    }

    /**
     * Renders the ad according to its runtime class, checking the branches in order. An object
     * matching none of the shown classes still sets adShown and reaches the display tracker, but
     * nothing is drawn. A null ad does nothing at all.
     */
    private void showAd(Object preloadedAd, Bitmap preloadedIcon, Bitmap cover) {
        if (preloadedAd != null) {
            adShown = true;
            // Audience Network native ad. The template fields are cleared first so content left
            // from an earlier ad is not shown while the new one binds. Then the MediaView gets the
            // ad, and the title, body and call to action are filled in.
            if (preloadedAd instanceof NativeAd) { // FB
                curtainAdLayout.setVisibility(VISIBLE);
                powerSavingAdWrapper.setVisibility(GONE);
                final NativeAd nativeAd = (NativeAd) preloadedAd;
                ((ImageView) curtainAdLayout.findViewById(R.id.curtain_ad_icon)).setImageDrawable(null);
                ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_name)).setText("");
                ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_desc)).setText("");
                ((MediaView) curtainAdLayout.findViewById(R.id.banner_top)).setNativeAd(nativeAd);
                ((ImageView) curtainAdLayout.findViewById(R.id.curtain_ad_icon)).setImageBitmap(preloadedIcon);
                // The icon bitmap from the controller is used; only when it is missing is the
                // ad's own icon fetched.
                if (preloadedIcon == null) {
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView) curtainAdLayout.findViewById(R.id.curtain_ad_icon));
                }
                ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_name)).setText(nativeAd.getAdTitle());
                ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_desc)).setText(nativeAd.getAdBody());
                ((TextView) curtainAdLayout.findViewById(R.id.curtain_ad_button)).setText(nativeAd.getAdCallToAction());
                // The AdChoicesView is inserted at index 0 of the adchoice container, so any
                // children already there draw above it.
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                RelativeLayout adChoiceWrapper = (RelativeLayout) pageView.findViewById(R.id.adchoice);
                adChoiceWrapper.addView(adChoicesView, 0);

                // The impression is reported when the ad is rendered, not from the SDK's
                // impression callback.
                reportAdShown("fb");
                // Only clicks are acted on: each click is logged for position 21 and then the view
                // is closed.
                nativeAd.setAdListener(new AdListener() {

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError error) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        AdLog.log("tudor", "[ads] onAdClicked mPopWindowClose fb , ad pos : 21");
                        FirebaseLogger.getInstance(AppApplication.getInstance()).logAdClick(21, "fb");
                        if (popWindowCloseListener != null) {
                            popWindowCloseListener.onPopWindowClose();
                        }
                    }
                });
                viewPager.setCurrentItem(0);

            } else if (preloadedAd instanceof NativeExpressAdView) { // Admob Native Express Ad
                AdLog.log("tom", "get admob ads.....");
                curtainAdLayout.setVisibility(GONE);
                powerSavingAdWrapper.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                View adView = (View) preloadedAd;
                try {
                    ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout) powerSavingAdWrapper).addView(adView, params);
                } catch (Exception e) {
                    try {
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                        ((RelativeLayout) powerSavingAdWrapper).addView(adView, params);
                    } catch (Exception e2) {

                    }
                }

                ((NativeExpressAdView) preloadedAd)
                        .setAdListener(new com.google.android.gms.ads.AdListener() {

                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            // Opening the ad counts as the click: it is logged as admob_express
                            // and the view closes.
                            @Override
                            public void onAdOpened() {
                                FirebaseLogger.getInstance(AppApplication.getInstance()).logAdClick(21, "admob_express");
                                if (popWindowCloseListener != null) {
                                    popWindowCloseListener.onPopWindowClose();
                                }
                            }
                        });
                // reportAdShown maps "admob_express" to the AdMob unit id, but none of its type
                // branches matches this label, so the AdsManager report uses the default type 5.
                reportAdShown("admob_express");
                viewPager.setCurrentItem(0);
            } else if (preloadedAd instanceof com.mopub.nativeads.NativeAd
                    || preloadedAd instanceof MoPubView) {
                curtainAdLayout.setVisibility(GONE);
                powerSavingAdWrapper.setVisibility(VISIBLE);
                View moPubAdView = null;
                if (preloadedAd instanceof com.mopub.nativeads.NativeAd) {
                    com.mopub.nativeads.NativeAd moPubAd = (com.mopub.nativeads.NativeAd) preloadedAd;
                    moPubAdView = moPubAd.createAdView(context, (ViewGroup) powerSavingAdWrapper);
                    moPubAd.prepare(moPubAdView);
                    moPubAd.renderAdView(moPubAdView);
                } else if (preloadedAd instanceof MoPubView) {
                    moPubAdView = (MoPubView) preloadedAd;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Same attach-then-retry pattern as the express branch. For a banner, mopubIcon is
                // also moved into the wrapper after the banner, once it has been detached from its
                // current parent.
                try {
                    ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout) powerSavingAdWrapper).addView(moPubAdView, params);

                    if (preloadedAd instanceof MoPubView && mopubIcon != null) {
                        if (mopubIcon.getParent() != null) {
                            ((ViewGroup) mopubIcon.getParent()).removeView(mopubIcon);
                        }
                        ((RelativeLayout) powerSavingAdWrapper).addView(mopubIcon);
                    }
                } catch (Exception e) {
                    try {
                        if (moPubAdView.getParent() != null) {
                            ((ViewGroup) moPubAdView.getParent()).removeView(moPubAdView);
                        }
                        ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                        ((RelativeLayout) powerSavingAdWrapper).addView(moPubAdView, params);

                        if (preloadedAd instanceof MoPubView && mopubIcon != null) {
                            if (mopubIcon.getParent() != null) {
                                ((ViewGroup) mopubIcon.getParent()).removeView(mopubIcon);
                            }
                            ((RelativeLayout) powerSavingAdWrapper).addView(mopubIcon);
                        }
                    } catch (Exception e2) {

                    }
                }

                // The listener type depends on the MoPub ad kind. Both log a click under their own
                // label and close the view, catching any exception so a logging failure stays
                // inside the callback.
                if (preloadedAd instanceof com.mopub.nativeads.NativeAd) {
                    ((com.mopub.nativeads.NativeAd) preloadedAd)
                            .setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {

                        @Override
                        public void onImpression(View view) {

                        }

                        @Override
                        public void onClick(View view) {
                            try {
                                FirebaseLogger.getInstance(AppApplication.getInstance()).logAdClick(21, "mopub");
                                if (popWindowCloseListener != null) {
                                    popWindowCloseListener.onPopWindowClose();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (preloadedAd instanceof MoPubView) {
                    ((MoPubView) preloadedAd).setBannerAdListener(new MoPubView.BannerAdListener() {

                        @Override
                        public void onBannerLoaded(MoPubView banner) {


                        }

                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

                        }

                        @Override
                        public void onBannerClicked(MoPubView banner) {
                            try {
                                FirebaseLogger.getInstance(AppApplication.getInstance()).logAdClick(21, "mopub_banner");
                                if (popWindowCloseListener != null) {
                                    popWindowCloseListener.onPopWindowClose();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBannerExpanded(MoPubView banner) {

                        }

                        @Override
                        public void onBannerCollapsed(MoPubView banner) {

                        }
                    });
                }
                // Both MoPub kinds report under "mopub": the MoPub unit id for 21, an upload
                // event, and adType 7.
                reportAdShown("mopub");
                viewPager.setCurrentItem(0);
            } else if (preloadedAd instanceof AdView) { // Admob banner
                View adView = (View) preloadedAd;
                try {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    curtainAdLayout.setVisibility(GONE);
                    powerSavingAdWrapper.setVisibility(VISIBLE);
                    ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout) powerSavingAdWrapper).addView(adView, params);
                } catch (Exception e) {

                }
                try {
                    // The listener logs refresh success and failure, and treats onAdOpened as a
                    // click that logs admob_advance and closes the view.
                    if (preloadedAd != null && preloadedAd instanceof AdView) {
                        ((AdView) preloadedAd).setAdListener(new com.google.android.gms.ads.AdListener() {

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                AdLog.log("tom", "[callend] refresh admob banner fail, error code:" + errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                AdLog.log("tom", "[callend] refresh admob banner ok ");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                try {
                                    FirebaseLogger.getInstance(AppApplication.getInstance()).logAdClick(21, "admob_advance");
                                    if (popWindowCloseListener != null) {
                                        popWindowCloseListener.onPopWindowClose();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }

                // Reported as admob_advance: AdMob unit id, upload event, and adType 14.
                reportAdShown("admob_advance");
                viewPager.setCurrentItem(0);
            } else if (preloadedAd instanceof NativeContentAd || preloadedAd instanceof NativeAppInstallAd) {

                if (preloadedAd instanceof NativeContentAd) {
                    AdLog.log("tom", "addADView NativeContentAd");
                    NativeContentAd nativeContentAd = (NativeContentAd) preloadedAd;
                    NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(AppApplication.getInstance()).
                            inflate(R.layout.admob_ad_content_view, null);
                    bindContentAd(nativeContentAd, adView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout) powerSavingAdWrapper).addView(adView, params);
                    curtainAdLayout.setVisibility(GONE);
                    powerSavingAdWrapper.setVisibility(VISIBLE);
                }
                if (preloadedAd instanceof NativeAppInstallAd) {
                    AdLog.log("tom", "addADView NativeAppInstallAd");
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) preloadedAd;
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(AppApplication.getInstance())
                            .inflate(R.layout.admob_ad_install_view, null);
                    bindInstallAd(nativeAppInstallAd, adView, false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    ((RelativeLayout) powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout) powerSavingAdWrapper).addView(adView, params);
                    curtainAdLayout.setVisibility(GONE);
                    powerSavingAdWrapper.setVisibility(VISIBLE);

                } 

                // Both native kinds report as admob_advance, the same label the banner uses.
                reportAdShown("admob_advance");
            }
            // The display tracker counts every shown ad unless the number holds the literal
            // "enter_from_notify"; a null number still counts.
            if (phoneNumber == null
                    || !phoneNumber.equals("enter_from_notify")) {
                AdDisplayTracker.getInstance(context).onAdShown();
            }
        }

    }

    /**
     * Sends two independent reports. An upload event goes out only when an ad unit id is found for
     * the label. An AdsManager report always goes out, with a type code that defaults to 5.
     * Example: "mopub" gives the MoPub id for 21, an entrance_ad_show event and adType 7.
     * "fb_interstitial" gives no id, so no event is sent, and adType 6.
     */
    private void reportAdShown(String from) {
        String adId = "";
        if (from.equals("fb")) {
            adId = AdUnitIds.getFacebookId(21, "fb");
        } else if (from.equals("admob_advance")){
            adId = AdUnitIds.getAdmobId(21);
        } else if (from.equals("admob_express")) {
            adId = AdUnitIds.getAdmobId(21);
        }

        // Separate ifs rather than one chain; each later check overwrites adId only for its own
        // label.
        if (from.equals("mopub") || from.equals("mopub_interstitial")) {
            adId = AdUnitIds.getMopubId(21);
        }

        if (from.equals("applovin")) {
            adId = "116_native";
        }

        if (from.equals("applovin_interstitial")) {
            adId = "116_AC_PAGE";
        }

        // A label with no id rule leaves adId empty, and the upload event is skipped.
        if (!TextUtils.isEmpty(adId)) {
            UploadLogger.logEvent(AppApplication.getInstance().getApplicationContext(), "21",
                    from, adId, "entrance_ad_show");
        }

        // Wrapped so a failure inside AdsManager does not propagate into showAd.
        try {
            int adType = 5;
            if (from.equals("admob_advance")) {
                adType = 14;
            } else if (from.equals("admob_interstitial")) {
                adType = 4;
            } else if (from.equals("mopub")) {
                adType = 7;
            } else if (from.equals("mopub_interstitial")) {
                adType = 8;
            } else if (from.equals("fb")) {
                adType = 5;
            } else if (from.equals("fb_interstitial")) {
                adType = 6;
            } else if (from.equals("applovin")) {
                adType = 9;
            }

            AdsManager adsManager = AdsManager.getInstance(AppApplication.getInstance().getApplicationContext(),
                    R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG);
            adsManager.report(21, adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the headline, image, body and call-to-action views with the AdMob view before
     * filling them. The first image is set only when the list is non-null and non-empty.
     * setNativeAd comes last, after every asset view is registered.
     */
    private void bindContentAd(NativeContentAd contentAd,
                               NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());

        List<Image> images = contentAd.getImages();
        if (images != null && images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(contentAd);
    }

    /**
     * Same binding as bindContentAd, plus an icon and a star-rating view. The call-to-action view
     * is cast to Button, so the install layout must use a Button there. The icon is read from the
     * ad without a null check, so the ad must carry one.
     */
    private void bindInstallAd(NativeAppInstallAd installAd,
                               NativeAppInstallAdView adView, final boolean splash) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(installAd.getBody());
        ((Button) adView.getCallToActionView()).setText(installAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(installAd.getIcon().getDrawable());

        List<Image> images = installAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(installAd);
    }

    /**
     * Registered on the pager in the constructor. All callbacks are empty, and with a single page
     * no page change occurs.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

    };

    /**
     * Until this is called, closing, BACK/HOME handling, ad clicks and post-action dismissal do
     * only their own work and leave the view in place.
     */
    public void setOnPopWindowCloseListener(PopWindowCloseListener listener) {
        this.popWindowCloseListener = listener;
    }

    /**
     * Drops this view's field reference to the close icon. The icon stays in the layout and keeps
     * its click listener.
     */
    public void releaseCloseIcon() {
        if (adCloseIcon != null) {
            adCloseIcon = null;
        }
    }

    /**
     * Sends the same (21, 11) report as the close icon, but does not ask AdController to release
     * the preloaded ad.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BACK and HOME are consumed and close the window only when a listener is set; otherwise
        // they go to the normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) && popWindowCloseListener != null) {
            popWindowCloseListener.onPopWindowClose();
            AdsManager adsManager = AdsManager.getInstance(context, R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG);
            adsManager.report(21, 11);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
