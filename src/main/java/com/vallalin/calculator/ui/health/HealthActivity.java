/*
 * A health screen that collects height, weight, age and gender and shows a BMI and a BMR, with an
 * ad slot below. initView looks up the views once and wires click listeners that open unit and
 * gender dialogs and reveal the matching input field. Results are computed in dispatchTouchEvent:
 * a touch that lands outside the focused EditText hides the keyboard, then runs calculateBmi and
 * calculateBmr. calculateBmi stores metric height and weight in fields that calculateBmr reads, so
 * BMR uses the values from the last BMI pass. Ads are requested once from initView, and showAd
 * places whichever ad type arrives.
 */
package com.vallalin.calculator.ui.health;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellenor.adslibrary.AdsListener;
import com.bellenor.adslibrary.AdLog;
import com.bellenor.adslibrary.AdsManager;
import com.bellenor.adslibrary.AdRequest;
import com.bellenor.adslibrary.AdsConstants;
import com.bellenor.adslibrary.AdType;
import com.vallalin.calculator.R;
import com.vallalin.calculator.app.AppApplication;
import com.bellenor.common.util.DimensionUtils;
import com.vallalin.calculator.util.prefs.PrefsStore;
import com.vallalin.calculator.service.FloatViewService;
import com.vallalin.calculator.ui.base.BaseActivity;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubView;
import com.tfzt.chargelockerlibrary.view.ChargeAdLayout;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class HealthActivity extends BaseActivity {
    private String tag = "healthfragment";
    /**
     * Height in cm from the last calculateBmi call. calculateBmr reads it, so a gender change
     * recomputes BMR with this cached value rather than reparsing the fields.
     */
    double heightCmValue = 0.0;
    /**
     * Weight in kg from the last calculateBmi call, converted from lbs when that row is visible.
     * It is shared with calculateBmr in the same way as the height.
     */
    double weightKgValue = 0.0;
    private View rootView;

    private RelativeLayout heightDialog;
    private LinearLayout heightLayout;
    private TextView heightCm;
    private TextView heightFtIn;
    private TextView heightClick;
    private TextView heightIndicatorFt;
    private TextView heightIndicatorCm;
    private LinearLayout heightCmLinear;
    private LinearLayout heightFtLinear;
    private EditText heightCmEdit;
    private EditText heightFtEdit;
    private EditText heightInEdit;
    private TextView heightCancel;

    private RelativeLayout weightDialog;
    private LinearLayout weightLayout;
    private TextView weightKg;
    private TextView weightLbs;
    private TextView weightClick;
    private TextView weightIndicatorKg;
    private TextView weightIndicatorLbs;
    private LinearLayout weightKgLinear;
    private LinearLayout weightLbsLinear;
    private EditText weightKgEdit;
    private EditText weightLbsEdit;
    private TextView weightCancel;
    private EditText ageEdit;
    private TextView ageClick;
    private TextView genderResult;

    /**
     * Defaults to male, but no BMR is shown until a gender is picked, because calculateBmr waits
     * for the gender placeholder to be hidden.
     */
    private boolean isMale = true;
    private TextView genderIndicatorSec;
    private TextView bmrResult;
    private RelativeLayout genderDialog;
    private TextView genderMale;
    private TextView genderFemale;
    private TextView genderCancel;
    private LinearLayout genderLayout;
    private LinearLayout thirdLine;
    private RelativeLayout bmiDialog;
    private TextView bmiOk;
    private TextView bmiResult;

    /**
     * Face ads
     */
    @Bind(R.id.ads_view)
    RelativeLayout mAdView;
    /**
     * Holds the icon, title, body and button views that showAd fills for a NativeAd.
     */
    @Bind(R.id.power_saving_ad_wrapper)
    ChargeAdLayout mAdWrapperView;

    /**
     * Shown only when a NativeAd is placed; the other ad types hide it.
     */
    @Bind(R.id.bmi_result_view)
    LinearLayout bmiResultView;

    /**
     * Tapping this icon closes the whole screen, not just the ad.
     */
    @Bind(R.id.ad_close_icon)
    ImageView mAdCloseView;

    private int faceAdCount = 0;
    private String faceAdCountKey = "FACE_AD_COUNT";
    private String faceAdDayCountKey = "FACE_AD_DAY_COUNT";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The lookups and listeners run only on the first call; later calls skip straight to the
        // close-icon listener below.
        if (rootView == null) {
            setContentView(R.layout.healthfragment);
            // Binding has to follow setContentView, because the binder looks its ids up in the
            // inflated layout.
            ButterKnife.bind(this);
            rootView = findViewById(R.id.rootView);

            heightDialog = (RelativeLayout) rootView.findViewById(R.id.height_dialog);
            heightLayout = (LinearLayout) rootView.findViewById(R.id.health_height_layout);
            heightCm = (TextView) rootView.findViewById(R.id.height_cm);
            heightFtIn = (TextView) rootView.findViewById(R.id.height_ft_in);
            heightIndicatorCm = (TextView) rootView.findViewById(R.id.health_height_indicator_cm);
            heightIndicatorFt = (TextView) rootView.findViewById(R.id.health_height_indicator_ft);
            heightClick = (TextView) rootView.findViewById(R.id.health_height_click);
            // The placeholder and both unit labels all open the same height unit dialog, so the
            // unit can be changed after it has been chosen.
            heightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightDialog.setVisibility(View.VISIBLE);
                }
            });
            heightIndicatorCm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightDialog.setVisibility(View.VISIBLE);
                }
            });
            heightIndicatorFt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightDialog.setVisibility(View.VISIBLE);
                }
            });

            heightCmLinear = (LinearLayout) rootView.findViewById(R.id.health_height_cm_linear);
            heightFtLinear = (LinearLayout) rootView.findViewById(R.id.health_height_ft_linear);
            heightCmEdit = (EditText) rootView.findViewById(R.id.height_cm_edittext);
            // The digits-only keyboard is requested here, but parseInput still accepts any text
            // Double.parseDouble can read.
            heightCmEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            heightFtEdit = (EditText) rootView.findViewById(R.id.height_ft_edittext);
            heightFtEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            heightInEdit = (EditText) rootView.findViewById(R.id.height_in_edittext);
            heightInEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Picking cm shows the cm row and hides the ft/in row. calculateBmi checks which row
            // is visible to decide which fields to read.
            heightCm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightDialog.setVisibility(View.GONE);
                    heightCmLinear.setVisibility(View.VISIBLE);
                    heightFtLinear.setVisibility(View.GONE);
                    heightClick.setVisibility(View.GONE);
                    // Clearing focus and then requesting it again makes this field the focused
                    // view, which both showSoftKeyboard and the outside-touch check in
                    // dispatchTouchEvent rely on.
                    heightCmEdit.clearFocus();
                    heightCmEdit.setFocusable(true);
                    heightCmEdit.setFocusableInTouchMode(true);
                    heightCmEdit.requestFocus();
                    showSoftKeyboard(heightCmEdit, AppApplication.getInstance());
                }
            });
            // Picking ft/in shows the feet and inches row, with focus placed on the feet field.
            heightFtIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightDialog.setVisibility(View.GONE);
                    heightCmLinear.setVisibility(View.GONE);
                    heightFtLinear.setVisibility(View.VISIBLE);
                    heightClick.setVisibility(View.GONE);
                    heightFtEdit.clearFocus();
                    heightFtEdit.setFocusable(true);
                    heightFtEdit.setFocusableInTouchMode(true);
                    heightFtEdit.requestFocus();
                    showSoftKeyboard(heightFtEdit, AppApplication.getInstance());
                }
            });
            // Cancel only hides the dialog; the unit row that was last chosen stays as it was.
            heightCancel = (TextView) rootView.findViewById(R.id.height_btn_cancel);
            heightCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    heightDialog.setVisibility(View.GONE);
                }
            });

            weightDialog = (RelativeLayout) rootView.findViewById(R.id.weight_dialog);
            weightLayout = (LinearLayout) rootView.findViewById(R.id.health_weight_layout);
            weightKg = (TextView) rootView.findViewById(R.id.weight_kg);
            weightLbs = (TextView) rootView.findViewById(R.id.weight_lbs);
            weightIndicatorKg = (TextView) rootView.findViewById(R.id.health_weight_indicator_kg);
            weightIndicatorLbs = (TextView) rootView.findViewById(R.id.health_weight_indicator_lbs);
            weightClick = (TextView) rootView.findViewById(R.id.health_weight_click);
            // The weight controls mirror the height ones, with kg and lbs in place of cm and
            // ft/in.
            weightClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightDialog.setVisibility(View.VISIBLE);
                }
            });
            weightIndicatorKg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightDialog.setVisibility(View.VISIBLE);
                }
            });
            weightIndicatorLbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightDialog.setVisibility(View.VISIBLE);
                }
            });
            weightKgLinear = (LinearLayout) rootView.findViewById(R.id.health_weight_kg_linear);
            weightLbsLinear = (LinearLayout) rootView.findViewById(R.id.health_weight_lbs_linear);
            weightKgEdit = (EditText) rootView.findViewById(R.id.weight_kg_edittext);
            weightKgEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            weightLbsEdit = (EditText) rootView.findViewById(R.id.weight_lbs_edittext);
            weightLbsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Picking kg makes calculateBmi read the kg field; the lbs row is hidden.
            weightKg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightDialog.setVisibility(View.GONE);
                    weightKgLinear.setVisibility(View.VISIBLE);
                    weightLbsLinear.setVisibility(View.GONE);
                    weightClick.setVisibility(View.GONE);
                    weightKgEdit.clearFocus();
                    weightKgEdit.setFocusable(true);
                    weightKgEdit.setFocusableInTouchMode(true);
                    weightKgEdit.requestFocus();
                    showSoftKeyboard(weightKgEdit, AppApplication.getInstance());
                }
            });
            // Picking lbs makes calculateBmi convert the lbs field to kg.
            weightLbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightDialog.setVisibility(View.GONE);
                    weightKgLinear.setVisibility(View.GONE);
                    weightLbsLinear.setVisibility(View.VISIBLE);
                    weightClick.setVisibility(View.GONE);
                    weightLbsEdit.clearFocus();
                    weightLbsEdit.setFocusable(true);
                    weightLbsEdit.setFocusableInTouchMode(true);
                    weightLbsEdit.requestFocus();
                    showSoftKeyboard(weightLbsEdit, AppApplication.getInstance());
                }
            });

            weightCancel = (TextView) rootView.findViewById(R.id.weight_btn_cancel);
            weightCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weightDialog.setVisibility(View.GONE);
                }
            });

            ageEdit = (EditText) rootView.findViewById(R.id.age_edittext);
            ageClick = (TextView) rootView.findViewById(R.id.health_age_click);
            ageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The age placeholder is swapped for the age field, which gets focus and the keyboard.
            // Age is read only by calculateBmr.
            ageClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ageClick.setVisibility(View.GONE);
                    ageEdit.setVisibility(View.VISIBLE);
                    ageEdit.clearFocus();
                    ageEdit.setFocusable(true);
                    ageEdit.setFocusableInTouchMode(true);
                    ageEdit.requestFocus();
                    showSoftKeyboard(ageEdit, AppApplication.getInstance());
                }
            });

            genderDialog = (RelativeLayout) rootView.findViewById(R.id.gender_dialog);
            genderLayout = (LinearLayout) rootView.findViewById(R.id.gender_layout);
            genderResult = (TextView) rootView.findViewById(R.id.health_gender_result);
            genderIndicatorSec = (TextView) rootView.findViewById(R.id.health_gender_indicator_sec);
            genderCancel = (TextView) rootView.findViewById(R.id.gender_btn_cancel);
            // Tapping anywhere on the gender row opens the gender dialog.
            genderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genderDialog.setVisibility(View.VISIBLE);
                }
            });
            genderMale = (TextView) rootView.findViewById(R.id.gender_male);
            // Hiding genderIndicatorSec is the signal calculateBmr checks before it shows
            // anything. BMR is then recomputed at once from the cached height and weight, without
            // waiting for a touch outside a field.
            genderMale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genderDialog.setVisibility(View.GONE);
                    genderIndicatorSec.setVisibility(View.GONE);
                    genderResult.setVisibility(View.VISIBLE);
                    isMale = true;
                    genderResult.setText("Male");
                    calculateBmr();
                    AdLog.log(tag, "ismale = " + isMale);
                }
            });
            genderFemale = (TextView) rootView.findViewById(R.id.gender_female);
            // Same as the male choice, but selects the female formula in calculateBmr.
            genderFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genderDialog.setVisibility(View.GONE);
                    genderIndicatorSec.setVisibility(View.GONE);
                    genderResult.setVisibility(View.VISIBLE);
                    isMale = false;
                    genderResult.setText("Female");
                    calculateBmr();
                    AdLog.log(tag, "ismale = " + isMale);
                }
            });
            genderCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genderDialog.setVisibility(View.GONE);
                }
            });

            thirdLine = (LinearLayout) rootView.findViewById(R.id.third_line);
            bmiDialog = (RelativeLayout) rootView.findViewById(R.id.bmi_dialog);
            bmiOk = (TextView) rootView.findViewById(R.id.bmi_btn_ok);
            bmiResult = (TextView) rootView.findViewById(R.id.health_bmi_result);
            // The third row opens the BMI dialog, and tapping anywhere on that dialog closes it
            // again.
            thirdLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bmiDialog.setVisibility(View.VISIBLE);
                }
            });
            bmiDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bmiDialog.setVisibility(View.GONE);
                }
            });
            bmrResult = (TextView) rootView.findViewById(R.id.health_bmr_result);

            // Ads are requested only on the first initView pass, together with the view setup.
            setupAds();
        }

        // face ad close icon listener
        mAdCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started here each time the screen becomes visible; startIfNotRunning is meant to avoid a
        // second start.
        FloatViewService.startIfNotRunning(AppApplication.getInstance());

        // Whole days since the Unix epoch, counted in UTC, because integer division drops the part
        // of the current day that has already passed.
        long currentDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        AdLog.log("splashadshow", String.format(" CURRENT_DAY = %d, currentDay=%d,  ", PrefsStore.get("default_sharepreferences_file_name").getLong("CURRENT_DAY", 0L), currentDay));
        // On the first start of a new day, the stored day moves forward, the switch counter is
        // reset to 0 and the open count starts at 1 for this start. A stored day equal to or later
        // than today falls through to the increment.
        if (PrefsStore.get("default_sharepreferences_file_name").getLong("CURRENT_DAY", 0L) < currentDay) {
            PrefsStore.get("default_sharepreferences_file_name").putLong("CURRENT_DAY", currentDay);
            PrefsStore.get("default_sharepreferences_file_name").putInt("CLICK_SWITCH_BUTTON_ON", 0);
            PrefsStore.get("default_sharepreferences_file_name").putInt("OPEN_APP_CNT_PER_DAY", 1);
        } else {
            // On a later start in the same day, the open count goes up by one; if nothing was
            // stored yet it begins from 0, so this start counts as 1.
            int openAppCntPerDay = PrefsStore.get("default_sharepreferences_file_name").getInt("OPEN_APP_CNT_PER_DAY", 0);
            PrefsStore.get("default_sharepreferences_file_name").putInt("OPEN_APP_CNT_PER_DAY", openAppCntPerDay + 1);
        }
    }

    /**
     * Reads all five height and weight fields, then keeps the metric or imperial values depending
     * on which unit row is visible. It writes the cached height and weight and then sets the BMI
     * text. Example: 175 cm and 70 kg give 70 / 175 / 175 × 10000 = 22.857, shown as
     * "22.86(Healthy)".
     */
    public void calculateBmi() {
        double heightCmInput = parseInput(heightCmEdit);
        double heightFtInput = parseInput(heightFtEdit);
        double heightInInput = parseInput(heightInEdit);
        double weightKgInput = parseInput(weightKgEdit);
        double weightLbsInput = parseInput(weightLbsEdit);
        // Metric values are the default, so they are used when neither unit row has been opened.
        heightCmValue = heightCmInput;
        weightKgValue = weightKgInput;
        if (heightFtLinear.getVisibility() == View.VISIBLE) {
            // Example: 5 ft 10 in gives 5 × 30.48 + 10 × 2.54 = 152.4 + 25.4 = 177.8 cm.
            heightCmValue = heightFtInput * 30.48 + heightInInput * 2.54;
        }
        if (weightLbsLinear.getVisibility() == View.VISIBLE) {
            // Example: 154 lbs × 0.4535924 ≈ 69.85 kg.
            weightKgValue = weightLbsInput * 0.4535924;
        }
        AdLog.log(tag, "heightEt = " + heightCmValue + " weightEt = " + weightKgValue);
        double bmiValue = 0.0;
        // A zero height skips the division, so bmiValue stays 0 and no result is written.
        if (heightCmValue != 0) {
            bmiValue = weightKgValue / heightCmValue / heightCmValue * 10000;
        }
        // A zero BMI, from a missing height or weight, leaves whatever text was shown before.
        if (bmiValue != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String bmiText = decimalFormat.format(bmiValue);
            // The "#.00" pattern prints no integer digit below 1, so 0.5 becomes ".50"; the added
            // "0" makes it "0.50".
            if (bmiValue < 1) {
                bmiText = "0" + bmiText;
            }
            // Exactly 18.5 counts as Underweight and exactly 25 as Overweight. The bands cover
            // every positive value.
            if (bmiValue <= 18.5) {
                bmiResult.setText(bmiText + "(Underweight)");
            } else if (bmiValue > 18.5 && bmiValue < 25) {
                bmiResult.setText(bmiText + "(Healthy)");
            } else if (bmiValue >= 25 && bmiValue < 30) {
                bmiResult.setText(bmiText + "(Overweight)");
            } else if (bmiValue >= 30) {
                bmiResult.setText(bmiText + "(Obesity)");
            }
        }
    }

    /**
     * Computes BMR only after a gender has been picked and when age, height and weight are all
     * non-zero; otherwise the old text stays. Height and weight come from the last calculateBmi
     * run, so that method has to run first for fresh inputs.
     */
    public void calculateBmr() {
        double ageDouble = parseInput(ageEdit);
        if (genderIndicatorSec.getVisibility() == View.GONE) {
            if (ageDouble != 0
                    && heightCmValue != 0
                    && weightKgValue != 0) {
                double bmrValue = 0.0;
                // Example (male): 70 kg, 175 cm, age 30 gives 66 + 959 + 875 − 204 = 1696, shown
                // as "1696.00 kcal".
                if (isMale == true) {
                    bmrValue = 66 + 13.7 * weightKgValue
                            + 5 * heightCmValue - 6.8 * ageDouble;
                } else {
                    // Example (female): 70 kg, 175 cm, age 30 gives 655 + 672 + 315 − 141 = 1501,
                    // shown as "1501.00 kcal".
                    bmrValue = 655 + 9.6 * weightKgValue
                            + 1.8 * heightCmValue - 4.7 * ageDouble;
                }
                if (bmrValue != 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String bmrValueResult = decimalFormat.format(bmrValue);
                    // Same leading-zero step as in calculateBmi, for results below 1.
                    if (bmrValue < 1) {
                        bmrValueResult = "0" + bmrValueResult;
                    }
                    bmrResult.setText(bmrValueResult + " kcal");
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN is examined. A press outside the focused EditText hides the keyboard and
     * recomputes both results, and the event is still passed on normally. Other actions go
     * straight to the window, and then to onTouchEvent if the window did not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // A null focus or a focused view that is not an EditText counts as inside, so nothing
            // is hidden or recomputed.
            if (isOutsideEditText(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // BMI must run before BMR, because it refreshes the height and weight that BMR
                // reads.
                calculateBmi();
                calculateBmr();
            }
            consume = super.dispatchTouchEvent(ev);
        } else {
            consume = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return consume;
    }

    /**
     * Compares the touch point with the view's rectangle in window coordinates. It returns true
     * only when an EditText is focused and the point falls outside it. Example: a field at (40,
     * 200) sized 300×60 spans x 40–340 and y 200–260; a tap at (100, 230) is inside, and a tap at
     * (100, 300) is outside.
     */
    public boolean isOutsideEditText(View view, MotionEvent ev) {
        boolean isOutsideEditText = false;
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // is Inside EditText
                isOutsideEditText = false;
            } else {
                // is Outside EditText
                isOutsideEditText = true;
            }
        }
        return isOutsideEditText;
    }

    /**
     * Turns a field's text into a number. Empty or blank text becomes 0, and text that fails to
     * parse also returns 0.0, because the exception is ignored. Callers treat 0 as "not entered".
     */
    private double parseInput(EditText receivedEditText) {
        String value = receivedEditText.getText().toString();
        if (TextUtils.isEmpty(value) || value.trim().length() == 0) {
            value = "0";
        }
        double valueDouble = 0.0;
        try {
            valueDouble = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return valueDouble;
    }

    /**
     * The keyboard is requested only when the view accepts focus. SHOW_IMPLICIT asks for it as an
     * implicit request rather than a forced one.
     */
    public void showSoftKeyboard(View view, Context context) {
        AdLog.log(tag, "wunit = " + view.requestFocus());
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Face Ad

    private void setupAds() {
        // Setup consists only of one ad load.
        loadAds();
    }

    /**
     * Builds a request with fixed numbers from the ads library and a listener. Only a successful
     * load matters, and it hands the ad to showAd; clicks and failures are ignored.
     */
    private void loadAds() {
        AdRequest adRequest = new AdRequest(14, 18);
        adRequest.setAdCount(11);
        adRequest.setAdType(AdType.DEFAULT);
        adRequest.setEnabled(true);
        adRequest.customizeAction = true;
        adRequest.setListener(new AdsListener() {
            @Override
            public void onAdLoaded(Object ad, int positionId) {
                showAd(ad);
            }

            @Override
            public void onAdClicked(Object ad) {
            }

            @Override
            public void onAdFailed(Object ad) {
            }
        });
        // The request's own position id is passed back to loadAd, together with the remote-config
        // defaults resource.
        AdsManager.getInstance(AppApplication.getInstance(), R.xml.remote_config_defaults,
                AdsConstants.DEFAULT_CONFIG).loadAd(adRequest, adRequest.getPositionId());
    }

    /**
     * Places an ad by its runtime type. A NativeAd fills the views already inside mAdWrapperView
     * and shows bmiResultView. A NativeContentAd or NativeAppInstallAd is inflated into its own
     * layout, and a MoPubView is added as-is; both go into mAdView and hide bmiResultView. Any
     * other type is ignored. A null ad returns at once.
     */
    public void showAd(Object adObj) {
        if (adObj == null) {
            return;
        }
        try {
            // 单独拉出来，设为false
            mAdWrapperView.setIsCustomizeAction(false);

            if (adObj instanceof NativeAd) {
                // clear ads cache
                ImageView adIcon = (ImageView) mAdWrapperView.findViewById(R.id.curtain_ad_icon);
                // The icon, title and description are cleared first, so nothing from an earlier ad
                // stays visible if a field of the new ad is empty.
                adIcon.setImageDrawable(null);
                TextView adTitle = (TextView) mAdWrapperView.findViewById(R.id.curtain_ad_name);
                adTitle.setText("");
                TextView adDesc = (TextView) mAdWrapperView.findViewById(R.id.curtain_ad_desc);
                adDesc.setText("");

                // add ads content
                NativeAd nativeAd = (NativeAd) adObj;
                // The icon image is fetched and set by the ad library, so it may appear after the
                // text.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
                adTitle.setText(nativeAd.getAdTitle());
                TextView adButton = (TextView) mAdWrapperView.findViewById(R.id.curtain_ad_button);
                adButton.setText(nativeAd.getAdCallToAction());
                adDesc.setText(nativeAd.getAdBody());

                // Register the icon and button for interactions
                List<View> clickableViews = Arrays.asList(
                        mAdWrapperView.findViewById(R.id.curtain_ad_icon),
                        mAdWrapperView.findViewById(R.id.curtain_ad_button));

                AdChoicesView adChoicesView = new AdChoicesView(AppApplication.getInstance(), nativeAd, true);
                RelativeLayout adChoicesContainer = (RelativeLayout) mAdWrapperView.findViewById(R.id.adchoice);
                // The choices view is inserted at index 0 of its container. Nothing removes an
                // earlier one, so each NativeAd shown adds another.
                adChoicesContainer.addView(adChoicesView, 0);

                // Register the views to handle click events.
                nativeAd.registerViewForInteraction(mAdWrapperView, clickableViews);

                // only show bmi result view
                bmiResultView.setVisibility(View.VISIBLE);

                // report to ads
                AdsManager adCounter = AdsManager.getInstance(
                        getApplicationContext(), R.xml.remote_config_defaults,
                        AdsConstants.DEFAULT_CONFIG);
                // The load is reported to AdsManager with fixed arguments; the same instance
                // parameters are used as for loading.
                adCounter.report(18, 5);
            } else if (adObj instanceof NativeContentAd || adObj instanceof NativeAppInstallAd) {
                // add admob advance ad
                if (adObj instanceof NativeContentAd) {
                    AdLog.log("sam", "addADView NativeContentAd");
                    NativeContentAd nativeContentAd = (NativeContentAd) adObj;
                    // The layout is inflated with no parent, so the layout params passed to
                    // addView below decide its size: full width and 100 dp tall.
                    NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(AppApplication.getInstance())
                            .inflate(R.layout.admob_content_banner_view, null);
                    bindContentAd(nativeContentAd, adView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(AppApplication.getInstance(), 100));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // Earlier ad views are removed first, so only one ad is in the slot at a time.
                    mAdView.removeAllViews();
                    mAdView.addView(adView, params);
                    mAdView.setVisibility(View.VISIBLE);
                }

                if (adObj instanceof NativeAppInstallAd) {
                    AdLog.log("sam", "addADView NativeAppInstallAd");
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) adObj;
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(AppApplication.getInstance())
                            .inflate(R.layout.admob_install_banner_view, null);
                    bindAppInstallAd(nativeAppInstallAd, adView, false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(AppApplication.getInstance(), 100));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mAdView.removeAllViews();
                    mAdView.addView(adView, params);
                    mAdView.setVisibility(View.VISIBLE);

                }

                // report to ads
                AdsManager adCounter = AdsManager.getInstance(AppApplication.getInstance(),
                        R.xml.remote_config_defaults, AdsConstants.DEFAULT_CONFIG);
                adCounter.reportAdSource("admob_advance", 18);

                // Both native ad layouts hide the result row, whichever of the two was added.
                bmiResultView.setVisibility(View.GONE);
            } else if (adObj instanceof MoPubView) {
                MoPubView adView = (MoPubView) adObj;

                // The banner's existing layout params are reused after a cast to
                // RelativeLayout.LayoutParams. The else branch builds new full-width, wrap-content
                // params. Both branches center the banner and give it a 35 dp left margin.
                if (adView.getLayoutParams() != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.setMargins(DimensionUtils.dpToPx(AppApplication.getInstance(), 35), 0, 0, 0);
                    mAdView.removeAllViews();
                    mAdView.addView((View) adObj, params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.setMargins(DimensionUtils.dpToPx(AppApplication.getInstance(), 35), 0, 0, 0);
                    mAdView.removeAllViews();
                    mAdView.addView((View) adObj, params);
                }

                mAdView.setVisibility(View.VISIBLE);

                bmiResultView.setVisibility(View.GONE);

                // report to ads
                AdsManager adCounter = AdsManager.getInstance(
                        AppApplication.getInstance(), R.xml.remote_config_defaults,
                        AdsConstants.DEFAULT_CONFIG);
                adCounter.reportAdSource("mopub_banner", 18);
            }
        } catch (Exception e) {
            // A failure anywhere in placing the ad is only logged. The views keep whatever state
            // had been set before the exception.
            e.printStackTrace();
        }
    }

    /**
     * Registers the title, image, body and button views with the ad view, then fills them from the
     * ad. setNativeAd comes last, after every asset view is registered.
     */
    private void bindContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setImageView(adView.findViewById(R.id.ad_icon));
        adView.setBodyView(adView.findViewById(R.id.ad_content));
        adView.setCallToActionView(adView.findViewById(R.id.ad_button));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();

        // Only the first image is shown; with no images, the image view keeps its inflated
        // content.
        if (images != null && images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(contentAd);
    }

    /**
     * The same binding as for content ads, but with an icon view instead of an image list. The
     * call-to-action view here is cast to Button, so the install layout must use a Button for that
     * id.
     */
    private void bindAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView, boolean isMediaView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_content));
        adView.setCallToActionView(adView.findViewById(R.id.ad_button));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        // Associating the ad with the view comes after all asset views are set, as in
        // bindContentAd.
        adView.setNativeAd(appInstallAd);
    }

}
