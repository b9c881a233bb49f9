/*
 * Loads a native ad for a given unit id and shows it in a container using the fixed
 * admob_native_bottom layout, without a media view. It follows the same two-callback flow as the
 * general native loader: the native-ad callback inflates, binds and swaps in the view and reports
 * success or failed, while the AdListener relays failures, clicks and closes. Load completion goes
 * out through onBannerSuccess with a null AdView instead of success. Only the latest ad is kept,
 * and the previous one is destroyed when a new one arrives.
 */
package valvabex.freemusic.enjoymusic.admediation;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvabex.freemusic.enjoymusic.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobNativeBanner {
    /**
     * Latest ad held by this instance; destroyed when the next load delivers a replacement.
     */
    private NativeAd mNativeAd;

    public AdmobNativeBanner(){

    }

    /**
     * The layout is fixed, so it must have a NativeAdView root and the native_title, native_text
     * and native_cta views; binding errors are caught and reported as failed.
     */
    public void loadNativeAd(Context context, String nativeAdId, ViewGroup ad_container, AmListener amListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Show the ad.

                if (mNativeAd != null) {
                    // Frees the previous ad before its reference is lost.
                    mNativeAd.destroy();
                }
                mNativeAd = unifiedNativeAd;
                try {
                    // No parent is passed, so the container supplies default layout parameters on
                    // addView.
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.admob_native_bottom, null);
                    initLayout(adView, unifiedNativeAd);
                    ad_container.removeAllViews();
                    ad_container.addView(adView);
                    amListener.success();
                }catch (Exception exception){
                    Log.e("AdmobTest", " Exception ； "+exception.toString());
                    exception.printStackTrace();
                    // The new ad stays referenced in mNativeAd even though it was not displayed.
                    amListener.failed();
                }
            }
        });
        // Video content plays with sound from the start.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                amListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("AdmobTest", " loadAdError ； "+loadAdError .toString());
                // Failure is reported without any retry.
                amListener.failed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Passes null because this loader builds a native view and no AdView, so listeners
                // cannot rely on the argument here.
                amListener.onBannerSuccess(null);
                Log.e("AdmobTest", " onAdLoaded ； ");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                amListener.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Binds headline, body, optional icon and call to action, then calls setNativeAd last so the
     * SDK tracks the registered views.
     */
    private void initLayout(NativeAdView adView, NativeAd nativeAd){
        //标题设置
        TextView title = adView.findViewById(R.id.native_title);
        title.setText(nativeAd.getHeadline());
        adView.setHeadlineView(title);

        // 详情设置
        TextView body = adView.findViewById(R.id.native_text);
        body.setText(nativeAd.getBody());
        adView.setBodyView(body);

        // 图标
        ImageView icon = adView.findViewById(R.id.native_icon_image);
        // Without an icon the ImageView keeps its layout content and is not registered as an
        // asset.
        if (nativeAd.getIcon() != null) {
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.setIconView(icon);
        }

        // Call to action button设置
        TextView callToAction = adView.findViewById(R.id.native_cta);
        callToAction.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(callToAction);

        adView.setNativeAd(nativeAd);
    }
}
