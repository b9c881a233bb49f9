/*
 * Keeps one shared interstitial ad, loads it on first access and reloads it after each dismissal
 * or reported error. getInstance builds the singleton with the first Activity passed, and later
 * Activities are ignored. Display and dismissal are broadcast as AdEvents on the default EventBus,
 * and the display time is stored in lastShowAdTimeStamp. The two public show methods gate on the
 * time since that stamp, then show only an ad that is loaded and not invalidated.
 */
package com.bratalor.fbads.ads;

import android.app.Activity;

import com.bratalor.fbads.AdEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.greenrobot.eventbus.EventBus;

public class FaceBookInterstitial {

  public static long lastShowAdTimeStamp = 0;//记录InterstitialAd最后一次展示广告的时间戳

  private static FaceBookInterstitial sInterstitialSingleton;
  private static InterstitialAd mInterstitialAd;
  /**
   * Set by the load listener on error; the next show call clears it and requests a reload instead
   * of reporting success.
   */
  private boolean mError;

  /**
   * 获得FaceBookInterstitial的单例
   */
  public static FaceBookInterstitial getInstance(Activity activity){
    // The Activity only matters on the first call, when the ad is created with it.
    if(sInterstitialSingleton == null){
      sInterstitialSingleton = new FaceBookInterstitial(activity);
    }
    return sInterstitialSingleton;
  }

  private FaceBookInterstitial(Activity activity){
    // With ads off, mInterstitialAd stays null and every show call returns false.
    if (!FaceBookAdsConfig.OPEN_AD) {
      return;
    }

    mInterstitialAd = new InterstitialAd(activity, FaceBookAdsConfig.FACEBOOK_INTERSTITIAL_ID);
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
        EventBus.getDefault().post(new AdEvent(AdEvent.AdStatus.DISPLAY));
        lastShowAdTimeStamp = System.currentTimeMillis(); //记录InterstitialAd最后一次展示广告的时间戳
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        EventBus.getDefault().post(new AdEvent(AdEvent.AdStatus.DISMISS));
        mInterstitialAd.loadAd(); //当插屏消失后，加载下一个InterstitialAd
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        // Ad error callback
        mError = true;
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
      }

      @Override
      public void onAdClicked(Ad ad) {
        // Ad clicked callback
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
      }
    };

    mInterstitialAd.loadAd(
        mInterstitialAd.buildLoadAdConfig()
            .withAdListener(interstitialAdListener)
            .build());
  }

  /**
   * 展示InterstitialAd插屏广告 此方法为私有，外界无法调用
   * @param ad 需要展示的InterstitialAd
   * @return 广告是否展示成功
   */
  private boolean showAds(InterstitialAd ad) {
    // An ad that was never created, or has not finished loading, cannot be shown.
    if (ad == null || !ad.isAdLoaded()) {
      return false;
    }

    if (ad.isAdInvalidated()) {
      return false;
    } else {
      ad.show();
      return true;
    }
  }


  /**
   * 展示插屏广告，不限制展示间隔
   * 此方法供其他模块调用的方法，只需直接调用此即可
   * @return 如果展示成功返回true，展示失败返回false
   */
  public boolean showInterstitialNow() {
    /** showAdInterval 展示间隔为 0 **/
    long showAdInterval = 0;

    //如果计算当前时间戳和最后展示广告的时间戳超出了设定的展示间隔，则执行展示
    if (System.currentTimeMillis() - lastShowAdTimeStamp >= showAdInterval) {
      boolean isAdShowed = showAds(mInterstitialAd); //展示Facebook的插屏广告
      // After an error the showAds result is dropped and false is returned; the reload lets a
      // later call show an ad.
      if(mError){ //重试
        mError = false;
        if(mInterstitialAd != null){
          mInterstitialAd.loadAd();
        }
      }else {
        return isAdShowed;
      }
    }
    return false;
  }


  /**
   * 展示插屏广告
   * 展示间隔为 30*1000
   * 此方法供其他模块调用的方法，只需直接调用此即可
   * @return 如果展示成功返回true，展示失败返回false
   */
  public boolean showInterstitial() {

    /** showAdInterval 展示间隔为 30*1000 **/
    long showAdInterval = 30 * 1000;

    //如果计算当前时间戳和最后展示广告的时间戳超出了设定的展示间隔，则执行展示
    if (System.currentTimeMillis() - lastShowAdTimeStamp >= showAdInterval) {
      // Example: displayed at 100000 ms, a call at 120000 ms is 20000 ms apart, short of 30000,
      // and returns false; a call at 130000 ms proceeds.
      boolean isAdShowed = showAds(mInterstitialAd); //展示Facebook的插屏广告
      if(mError){ //重试
        mError = false;
        if(mInterstitialAd != null){
          mInterstitialAd.loadAd();
        }
      }else {
        return isAdShowed;
      }
    }
    return false;
  }

}
