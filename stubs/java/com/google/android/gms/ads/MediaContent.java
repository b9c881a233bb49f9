// Stand-in for Google Mobile Ads, play-services-ads (not served by any registry here): com.google.android.gms.ads.MediaContent.
package com.google.android.gms.ads;

/**
 * A native ad's image or video; the house ad has none.
 */
public interface MediaContent {
}
