/*
 * Fills four view fields of a HealthActivity from its layout when ButterKnife.bind runs, and
 * clears them again on unbind. bind must follow setContentView, because each lookup is required
 * and its description string names the field in the error raised when the id is missing.
 */
package com.vallalin.calculator.ui.health;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.vallalin.calculator.R;
import com.tfzt.chargelockerlibrary.view.ChargeAdLayout;

public class HealthActivity$$ViewBinder<T extends HealthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mAdWrapperView = (ChargeAdLayout) finder.castView((View) finder.findRequiredView(source, R.id.power_saving_ad_wrapper, "field 'mAdWrapperView'"), R.id.power_saving_ad_wrapper, "field 'mAdWrapperView'");
    target.mAdView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.ads_view, "field 'mAdView'"), R.id.ads_view, "field 'mAdView'");
    target.bmiResultView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.bmi_result_view, "field 'bmiResultView'"), R.id.bmi_result_view, "field 'bmiResultView'");
    target.mAdCloseView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ad_close_icon, "field 'mAdCloseView'"), R.id.ad_close_icon, "field 'mAdCloseView'");
  }

  /**
   * Nulling the fields drops the view references, so any use of these fields after unbind meets
   * null.
   */
  @Override public void unbind(T target) {
    target.mAdWrapperView = null;
    target.mAdView = null;
    target.bmiResultView = null;
    target.mAdCloseView = null;
  }
}
