// Stand-in for Google Mobile Ads, play-services-ads (not served by any registry here): com.google.android.gms.ads.nativead.NativeAd.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * A native ad's assets: here the one plain house ad, texts only.
 */
public class NativeAd {

    public String getHeadline() {
        // Fixed texts, the same for every ad; the real getters return the loaded assets.
        return "House ad";
    }

    public String getBody() {
        return "Sponsored";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** No image: the house ad has no icon. */
    public Image getIcon() {
        return null;
    }

    /** No image or video. */
    public MediaContent getMediaContent() {
        return null;
    }

    public void destroy() {
    }

    /** Called when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
