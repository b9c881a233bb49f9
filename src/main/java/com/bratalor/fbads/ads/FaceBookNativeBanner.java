/*
 * Loads a native banner ad and, once it loads, inflates the facebook_native_banner layout into the
 * caller's NativeAdLayout and binds the ad's text and click targets to it. load stores a fresh ad
 * object in nativeBannerAd on each call, and the listener reports success or failure through
 * FBListener before any view work. Only the ad currently held in the field is rendered, so a reply
 * for a superseded request is reported but not drawn.
 */
package com.bratalor.fbads.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratalor.fbads.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class FaceBookNativeBanner {
  /**
   * Most recent ad requested; replaced on every load, which makes earlier requests stale.
   */
  private NativeBannerAd nativeBannerAd;
  /**
   * Holds the last inflated root view.
   */
  private LinearLayout adView;

  /**
   * fbListener is called without a null check, so callers must pass one; with ads off, no callback
   * ever fires.
   */
  public void load(final Context context, final NativeAdLayout container, final FBListener fbListener){
    if (!FaceBookAdsConfig.OPEN_AD) {
      return ;
    }
    nativeBannerAd = new NativeBannerAd(context, FaceBookAdsConfig.FACEBOOK_NATIVE_BANNER_ID);

    NativeAdListener nativeAdListener = new NativeAdListener() {

      @Override
      public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        Log.e("FaceBookNativeBanner", "Native ad finished downloading all assets.");
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        // Native ad failed to load
        fbListener.failed();
        Log.e("FaceBookNativeBanner", "Native ad failed to load: " + adError.getErrorCode());
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Native ad is loaded and ready to be displayed
        fbListener.success();
        Log.d("FaceBookNativeBanner", "Native ad is loaded and ready to be displayed!");
        // Race condition, load() called again before last ad was displayed
        if (nativeBannerAd == null || nativeBannerAd != ad) {
          return;
        }
        inflateAd(nativeBannerAd, container, context);
      }

      @Override
      public void onAdClicked(Ad ad) {
        // Native ad clicked
        Log.d("FaceBookNativeBanner", "Native ad clicked!");
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // Native ad impression
        Log.d("FaceBookNativeBanner", "Native ad impression logged!");
      }
    };

    nativeBannerAd.loadAd(
        nativeBannerAd.buildLoadAdConfig()
            .withAdListener(nativeAdListener)
            .build());
  }

  /**
   * The parameter shadows the field; the caller passes the field's current value.
   */
  private void inflateAd(NativeBannerAd nativeBannerAd, NativeAdLayout container, Context context) {

    // Unregister last ad
    nativeBannerAd.unregisterView();

    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Inflated without attaching, then added explicitly; earlier children of container are not
    // removed here, so each inflation appends another view.
    adView = (LinearLayout)layoutInflater.inflate(R.layout.facebook_native_banner,
        container, false);
    container.addView(adView);
    RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
    AdOptionsView adChoicesView = new AdOptionsView(context, nativeBannerAd, container);
    // Cleared first so the options view is the only child, at index 0.
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adChoicesView, 0);

    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
    MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

    // Setting the Text
    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
    // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
    nativeAdCallToAction.setVisibility(
        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

    // Create a list of clickable views
    List<View> clickableViews = new ArrayList<>();
    // Only the title and the button are clickable; the icon view is handed to the SDK separately
    // as the icon.
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdCallToAction);

    // Register the Title and CTA button to listen for clicks.
    nativeBannerAd.registerViewForInteraction(
        adView,
        nativeAdIconView,
        clickableViews);
  }

}
