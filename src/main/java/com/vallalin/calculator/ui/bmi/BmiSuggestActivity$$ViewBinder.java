/*
 * Connects BmiSuggestActivity's eight annotated fields to views by id. bind looks each view up in
 * the source and assigns it, and unbind nulls every field.
 */
package com.vallalin.calculator.ui.bmi;

import android.view.View;

import butterknife.ButterKnife;

import com.vallalin.calculator.R;

public class BmiSuggestActivity$$ViewBinder<T extends com.vallalin.calculator.ui.bmi.BmiSuggestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field when an id is absent, so
   * bmi_suggest_layout must contain all eight ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bmi_suggest_linear, "field 'bmiSuggestLinear'");
    target.bmiSuggestLinear = finder.castView(view, R.id.bmi_suggest_linear, "field 'bmiSuggestLinear'");
    view = finder.findRequiredView(source, R.id.bmi_result_view, "field 'bmiResultView'");
    target.bmiResultView = finder.castView(view, R.id.bmi_result_view, "field 'bmiResultView'");
    view = finder.findRequiredView(source, R.id.healthy_status, "field 'healthyStatus'");
    target.healthyStatus = finder.castView(view, R.id.healthy_status, "field 'healthyStatus'");
    view = finder.findRequiredView(source, R.id.bmi_suggest_status, "field 'bmiSuggestImage'");
    // The id bmi_suggest_status is bound to the field bmiSuggestImage. The field names do not
    // follow the ids, so match them by these calls.
    target.bmiSuggestImage = finder.castView(view, R.id.bmi_suggest_status, "field 'bmiSuggestImage'");
    view = finder.findRequiredView(source, R.id.bmi_suggest_icon, "field 'bmiSuggestIcon'");
    target.bmiSuggestIcon = finder.castView(view, R.id.bmi_suggest_icon, "field 'bmiSuggestIcon'");
    view = finder.findRequiredView(source, R.id.healthy_content, "field 'healthyContent'");
    target.healthyContent = finder.castView(view, R.id.healthy_content, "field 'healthyContent'");
    view = finder.findRequiredView(source, R.id.ad_close_icon, "field 'mAdCloseView'");
    target.mAdCloseView = finder.castView(view, R.id.ad_close_icon, "field 'mAdCloseView'");
    view = finder.findRequiredView(source, R.id.curtain_ad_layout, "field 'mAdView'");
    // mAdView is declared as a plain View, so it is assigned without castView.
    target.mAdView = view;
  }

  /**
   * After this the fields stay null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.bmiSuggestLinear = null;
    target.bmiResultView = null;
    target.healthyStatus = null;
    target.bmiSuggestImage = null;
    target.bmiSuggestIcon = null;
    target.healthyContent = null;
    target.mAdCloseView = null;
    target.mAdView = null;
  }
}
