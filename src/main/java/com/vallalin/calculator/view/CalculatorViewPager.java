/*
 * A ViewPager whose swiping can be switched off: while paging is disabled both touch hooks return
 * false, so the pager neither takes touches from its pages nor scrolls.
 */
package com.vallalin.calculator.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The panel pager; swiping between pages can be switched off.
 */
public class CalculatorViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CalculatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while paging is disabled the ViewPager code never sees the
        // event.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
