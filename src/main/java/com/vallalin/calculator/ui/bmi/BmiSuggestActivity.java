/*
 * Shows health advice for a BMI value passed in the starting intent. onCreateContent reads the
 * value under resultTag and picks the background, images, title and text for underweight,
 * overweight or obesity. For other values it leaves the layout's own look. The close icon only
 * finishes the activity.
 */
package com.vallalin.calculator.ui.bmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.base.BaseActivity;

public class BmiSuggestActivity extends BaseActivity {

    /**
     * The intent extra key under which callers must put the BMI as a double. getDoubleExtra
     * returns 0 when the key is absent or holds another type, and 0 then counts as underweight.
     */
    public static String resultTag = "bmi_result_tag";

    @Bind(R.id.bmi_suggest_linear)
    LinearLayout bmiSuggestLinear;
    @Bind(R.id.bmi_result_view)
    LinearLayout bmiResultView;
    @Bind(R.id.healthy_status)
    TextView healthyStatus;
    @Bind(R.id.bmi_suggest_status)
    ImageView bmiSuggestImage;
    @Bind(R.id.bmi_suggest_icon)
    ImageView bmiSuggestIcon;
    @Bind(R.id.healthy_content)
    TextView healthyContent;
    @Bind(R.id.ad_close_icon)
    ImageView mAdCloseView;
    @Bind(R.id.curtain_ad_layout)
    View mAdView;

    @Override
    public void onPostCreateContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.bmi_suggest_layout);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        double bmiResult = intent.getDoubleExtra(resultTag, 0);

        // Bands are checked in order: 18.5 or less is underweight, above 18.5 and below 24.9 keeps
        // the default, 25 up to below 30 is overweight, and 30 or more is obesity. For example,
        // 27.3 gets the overweight resources, while 24.95 matches no branch and also keeps the
        // default.
        if (bmiResult <= 18.5) {
            bmiSuggestLinear.setBackgroundResource(R.drawable.bmi_underweight_gb);
            healthyStatus.setText(R.string.bmi_healthy_underweight_title);
            bmiSuggestImage.setImageResource(R.drawable.bmi_underweight);
            bmiSuggestIcon.setImageResource(R.drawable.bmi_underweight_icon);
            healthyContent.setText(R.string.bmi_healthy_underweight);
        } else if (bmiResult > 18.5 && bmiResult < 24.9) {
            // normal range keeps the layout's default look
        } else if (bmiResult >= 25 && bmiResult < 30) {
            bmiSuggestLinear.setBackgroundResource(R.drawable.bmi_overweight_gb);
            healthyStatus.setText(R.string.bmi_healthy_overweight_title);
            bmiSuggestImage.setImageResource(R.drawable.bmi_overweight);
            bmiSuggestIcon.setImageResource(R.drawable.bmi_overweight_icon);
            healthyContent.setText(R.string.bmi_healthy_overweight);
        } else if (bmiResult >= 30) {
            bmiSuggestLinear.setBackgroundResource(R.drawable.bmi_obesity_gb);
            healthyStatus.setText(R.string.bmi_healthy_obesity_title);
            bmiSuggestImage.setImageResource(R.drawable.bmi_obesity);
            bmiSuggestIcon.setImageResource(R.drawable.bmi_overweight_icon);
            healthyContent.setText(R.string.bmi_healthy_obesity);
        }

        mAdCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes; no other activity is started.
                BmiSuggestActivity.this.finish();
            }
        });
    }

    @Override
    protected void onSaveContentState(Bundle outState) {

    }

}
