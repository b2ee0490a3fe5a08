// Replacement for the charge-locker library: a RelativeLayout that hosts the ad views.
package com.tfzt.chargelockerlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChargeAdLayout extends RelativeLayout {

    public ChargeAdLayout(Context context) {
        super(context);
    }

    public ChargeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Clicks always go to the child views; the layout has no action of its own to switch on,
    // and callers only ever turn it off.
    public void setIsCustomizeAction(boolean customizeAction) {
    }
}
