// Stand-in for Google Mobile Ads, play-services-ads (not served by any registry here): com.google.android.gms.ads.nativead.NativeAdView.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root of a native ad's layout: it is told which child shows which asset, then the ad.
 * The house ad takes no clicks, so only the views read back are kept.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    /**
     * Body, icon and call-to-action setters keep nothing.
     */
    public void setBodyView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * The ad is not bound, so no impression or click tracking starts.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
