// Stand-in for Facebook Audience Network (not served by any registry here): com.facebook.ads.NativeAdBase.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A native ad's texts and load. A load answers on the main thread with one plain house ad.
 */
public abstract class NativeAdBase implements Ad {

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener listener = config.listener;
        // Always loads on the next main-thread turn, never calling onError or onMediaDownloaded,
        // unlike the real network fetch.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public String getAdvertiserName() {
        // Fixed text; the real getters return the loaded ad's assets.
        return "House ad";
    }

    public String getAdSocialContext() {
        return "This app";
    }

    public String getAdBodyText() {
        return "An ad of this app";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /** The house ad takes no clicks, so there is nothing to unregister. */
    public void unregisterView() {
    }

    /** What loadAd(config) is given. */
    public static class NativeLoadAdConfig {
        NativeAdListener listener;
    }

    /** Builds the config; the builder is the config itself. */
    public static class NativeAdLoadConfigBuilder extends NativeLoadAdConfig {
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
