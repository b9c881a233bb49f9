package com.bratalor.fbads.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratalor.fbads.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Context and container are stored from the latest loadNativeAd call, and inflateAd reads these
 * fields instead of parameters.
 */
public class FacebookNativeAds {
  private Context mContext;
  private NativeAd mNativeAd;
  private NativeAdLayout nativeAdLayout;

  /**
   * layout is a resource whose root must be a LinearLayout holding every id looked up in
   * inflateAd, including a LinearLayout ad_choices_container.
   */
  public void loadNativeAd(Context context, NativeAdLayout adView, final int layout, final FBListener fbListener) {
    if (!FaceBookAdsConfig.OPEN_AD) {
      return ;
    }
    // Overwritten on each call, so an ad that loads late is inflated into the container of the
    // most recent call.
    this.mContext = context;
    this.nativeAdLayout = adView;

    mNativeAd = new NativeAd(context, FaceBookAdsConfig.FACEBOOK_NATIVE_ID);

    NativeAdListener nativeAdListener = new NativeAdListener() {

      @Override
      public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        Log.e("NativeFacebookAds", "Native ad finished downloading all assets.");
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        // Native ad failed to load
        fbListener.failed();
        Log.e("NativeFacebookAds", "Native ad failed to load: " + adError.getErrorMessage());
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Native ad is loaded and ready to be displayed
        fbListener.success();
        // success() has already fired here, even for a replaced ad that the check below skips.
        Log.d("NativeFacebookAds", "Native ad is loaded and ready to be displayed!");
        // Race condition, load() called again before last ad was displayed
        if (mNativeAd == null || mNativeAd != ad) {
          return;
        }
        // Inflate Native Ad into Container
        inflateAd(layout);
      }

      @Override
      public void onAdClicked(Ad ad) {
        // Native ad clicked
        Log.d("NativeFacebookAds", "Native ad clicked!");
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        // Native ad impression
        Log.d("NativeFacebookAds", "Native ad impression logged!");
      }
    };

    // Request an ad
    mNativeAd.loadAd((NativeAdBase.NativeLoadAdConfig) mNativeAd.buildLoadAdConfig()
        .withAdListener(nativeAdListener));

  }

  private void inflateAd(int layout) {

    // Unregister last ad
    mNativeAd.unregisterView();

    // Add the Ad view into the ad container.
    LayoutInflater inflater = LayoutInflater.from(mContext);

    // The cast fails if the supplied layout's root is not a LinearLayout.
    LinearLayout adView = (LinearLayout) inflater.inflate(layout, nativeAdLayout, false);
    nativeAdLayout.addView(adView);

    // Add the AdOptionsView
    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
    // The options view is tied to nativeAdLayout, the NativeAdLayout container, not to the
    // inflated child.
    AdOptionsView adOptionsView = new AdOptionsView(mContext, mNativeAd, nativeAdLayout);
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adOptionsView, 0);

    // Create native UI using the ad metadata.
    MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

    // Set the Text.
    nativeAdTitle.setText(mNativeAd.getAdvertiserName());
    nativeAdBody.setText(mNativeAd.getAdBodyText());
    nativeAdSocialContext.setText(mNativeAd.getAdSocialContext());
    // INVISIBLE keeps the button's space, so the layout does not move when there is no call to
    // action.
    nativeAdCallToAction.setVisibility(mNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
    sponsoredLabel.setText(mNativeAd.getSponsoredTranslation());

    // Create a list of clickable views
    List<View> clickableViews = new ArrayList<>();
    // Unlike the banner, the icon and media also take clicks here.
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdCallToAction);
    clickableViews.add(nativeAdIcon);
    clickableViews.add(nativeAdMedia);

    // Register the title, CTA button, icon and media to listen for clicks.
    mNativeAd.registerViewForInteraction(
        adView,
        nativeAdIcon,
        nativeAdMedia,
        clickableViews);

  }
}
