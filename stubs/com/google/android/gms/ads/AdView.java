// Stand-in for the Google Mobile Ads SDK: delivers no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }
}
