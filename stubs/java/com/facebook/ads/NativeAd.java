// Stand-in for Facebook Audience Network (not served by any registry here): com.facebook.ads.NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A native ad with icon and media.
 */
public class NativeAd extends NativeAdBase {
    /**
     * Context and placement id are ignored; nothing is requested.
     */
    public NativeAd(Context context, String placementId) {
    }

    /** The house ad takes no clicks. */
    public void registerViewForInteraction(View view, MediaView iconView, MediaView mediaView,
                                           List<View> clickableViews) {
    }
}
