// Stand-in for Google Mobile Ads, play-services-ads (not served by any registry here): com.google.android.gms.ads.AdError.
package com.google.android.gms.ads;

/**
 * Why an ad failed. The stand-in's house ad never fails, so none is made here.
 */
public class AdError {
}
