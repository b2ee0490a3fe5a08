/*
 * Turns a downward drag on the display into a call to fragment.showHistory: pulledDown records the
 * y of each ACTION_DOWN and fires on any later ACTION_MOVE more than the touch slop below it.
 */
package com.vallalin.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vallalin.calculator.ui.CalculatorFragment;

/**
 * Frame around the display: pulling down on it shows the fragment's history.
 */
public class TouchFrameLayout extends FrameLayout {

    /**
     * Must be set before the first drag, since pulledDown calls it without a null check.
     */
    public CalculatorFragment fragment;
    private final int touchSlop;
    private float downY;

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Watches the gestures on the display too, which consumes its touches. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulledDown(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulledDown(event);
        // Claims every touch that reaches the frame, so the later moves of the gesture keep
        // arriving here.
        return true;
    }

    private boolean pulledDown(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > touchSlop) {
            // With a slop of 24 and a down at y=100, a move to 125 fires; each further move past
            // 124 fires again.
            fragment.showHistory();
            return true;
        }
        return false;
    }
}
