/*
 * Global switches and placement IDs read by the ad classes; the debug flag picks the test or the
 * release ID for each slot once, when the class is initialized.
 */
package com.bratalor.fbads.ads;

import com.bratalor.fbads.AppUtils;

public class FaceBookAdsConfig {
  /**
   * When false, the interstitial constructor and the native load methods return before creating
   * any ad object.
   */
  public static boolean OPEN_AD = true;
  public static boolean isNeedFacebookAd = false;


  public static boolean IS_DEBUG = AppUtils.isDebug();
  public static final String FACEBOOK_NATIVE_ID = IS_DEBUG ? "IMG_16_9_APP_INSTALL#YOUR_TEST_NATIVE_PLACEMENT_ID" : "YOUR_NATIVE_PLACEMENT_ID";
  public static final String FACEBOOK_INTERSTITIAL_ID = IS_DEBUG ? "IMG_16_9_APP_INSTALL#YOUR_TEST_INTERSTITIAL_PLACEMENT_ID" : "YOUR_INTERSTITIAL_PLACEMENT_ID";
  public static final String FACEBOOK_SPLASH_INTERSTITIAL_ID = IS_DEBUG ? "IMG_16_9_APP_INSTALL#YOUR_TEST_INTERSTITIAL_PLACEMENT_ID" : "YOUR_INTERSTITIAL_PLACEMENT_ID";

  public static final String FACEBOOK_NATIVE_BANNER_ID = IS_DEBUG ? "VID_HD_9_16_39S_APP_INSTALL#YOUR_TEST_NATIVE_BANNER_PLACEMENT_ID" : "YOUR_NATIVE_BANNER_PLACEMENT_ID";
}
