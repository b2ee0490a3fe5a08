// Stand-in for the Facebook Audience Network SDK: delivers no ad.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void setAdListener(AdListener listener) {
    }

    public static class Image {

        public String getUrl() {
            return null;
        }
    }
}
