/*
 * Binds the main_pager view from the layout into the activity's mMainPager field on bind, failing
 * through findRequiredView when the view is absent, and nulls that field again on unbind.
 */
package com.vallalin.calculator.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.vallalin.calculator.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.vallalin.calculator.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mMainPager'");
    target.mMainPager = finder.castView(view, R.id.main_pager, "field 'mMainPager'");
  }

  @Override public void unbind(T target) {
    target.mMainPager = null;
  }
}
