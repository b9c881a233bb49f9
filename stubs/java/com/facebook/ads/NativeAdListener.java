// Stand-in for Facebook Audience Network (not served by any registry here): com.facebook.ads.NativeAdListener.
package com.facebook.ads;

/**
 * Callbacks of a NativeAd or NativeBannerAd.
 */
public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
