/*
 * Connects BmiNotificationActivity's annotated fields to views in its layout. bind looks up each
 * id in the given source and casts the view to the field's type, and unbind sets those eight
 * fields back to null.
 */
package com.vallalin.calculator.ui.bmi;

import android.view.View;

import butterknife.ButterKnife;

import com.vallalin.calculator.R;

public class BmiNotificationActivity$$ViewBinder<T extends com.vallalin.calculator.ui.bmi.BmiNotificationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field when an id is missing, so the layout
   * must contain all eight ids. The quoted string is used only in that message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bmi_suggest_linear, "field 'bmiSuggestLinear'");
    // castView converts the found view to the field's declared type, here a LinearLayout.
    target.bmiSuggestLinear = finder.castView(view, R.id.bmi_suggest_linear, "field 'bmiSuggestLinear'");
    view = finder.findRequiredView(source, R.id.bmi_result_view, "field 'bmiResultView'");
    target.bmiResultView = finder.castView(view, R.id.bmi_result_view, "field 'bmiResultView'");
    view = finder.findRequiredView(source, R.id.healthy_status, "field 'healthyStatus'");
    target.healthyStatus = finder.castView(view, R.id.healthy_status, "field 'healthyStatus'");
    view = finder.findRequiredView(source, R.id.healthy_content, "field 'healthyContent'");
    target.healthyContent = finder.castView(view, R.id.healthy_content, "field 'healthyContent'");
    view = finder.findRequiredView(source, R.id.healthy_content_bottom, "field 'healthyContentBottom'");
    target.healthyContentBottom = finder.castView(view, R.id.healthy_content_bottom, "field 'healthyContentBottom'");
    view = finder.findRequiredView(source, R.id.ad_close_icon, "field 'mAdCloseView'");
    target.mAdCloseView = finder.castView(view, R.id.ad_close_icon, "field 'mAdCloseView'");
    view = finder.findRequiredView(source, R.id.power_saving_ad_wrapper, "field 'mAdWrapperView'");
    // The ad wrapper is cast to ChargeAdLayout, so that id must be a ChargeAdLayout in the layout.
    target.mAdWrapperView = finder.castView(view, R.id.power_saving_ad_wrapper, "field 'mAdWrapperView'");
    view = finder.findRequiredView(source, R.id.bmi_notify_linear, "field 'bmiNotifyLinear'");
    target.bmiNotifyLinear = finder.castView(view, R.id.bmi_notify_linear, "field 'bmiNotifyLinear'");
  }

  /**
   * Clearing the references lets the views be released. The fields stay null until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.bmiSuggestLinear = null;
    target.bmiResultView = null;
    target.healthyStatus = null;
    target.healthyContent = null;
    target.healthyContentBottom = null;
    target.mAdCloseView = null;
    target.mAdWrapperView = null;
    target.bmiNotifyLinear = null;
  }
}
