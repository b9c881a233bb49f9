// Stand-in for Google Mobile Ads, play-services-ads (not served by any registry here): com.google.android.gms.ads.LoadAdError.
package com.google.android.gms.ads;

/**
 * Why a load failed. The stand-in's house ad always loads, so none is made here.
 */
public class LoadAdError extends AdError {
}
