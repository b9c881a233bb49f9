// Stand-in for Facebook Audience Network (not served by any registry here): com.facebook.ads.NativeBannerAd.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A native banner ad: texts and an icon.
 */
public class NativeBannerAd extends NativeAdBase {
    /**
     * Context and placement id are ignored; nothing is requested.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    /** The house ad takes no clicks. */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }
}
