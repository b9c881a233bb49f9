/*
 * Keeps one interstitial ad loaded and shows it on request once a minimum time has passed since
 * the last display. getInstance must run first, since it stores the activity that the private
 * constructor's first load and every later show use. Static state links the parts: the load
 * callback fills mInterstitialAd or sets mError, the show methods consume the ad or retry a failed
 * load, and the full-screen callback records the display time, posts DISPLAY and DISMISS events on
 * the default EventBus and loads the next ad after dismissal.
 */
package valvabex.freemusic.enjoymusic.admediation;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.bratalor.fbads.AdEvent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.greenrobot.eventbus.EventBus;

public class AdmobInterstitialSingleton {

    /**
     * Null until a load succeeds and again right after each show, so a loaded ad is shown at most
     * once.
     */
    private static InterstitialAd mInterstitialAd;
    private static AdmobInterstitialSingleton sInterstitialSingleton;
    /** Weak, so the singleton does not keep a finished activity alive. */
    private static WeakReference<Activity> sContext;
    /**
     * Last display time in epoch milliseconds; its initial 0 lets the first cooldown check pass,
     * because elapsed time is then the whole current clock.
     */
    public static long lastShowAdTimeStamp;


    /**
     * Overwrites the shared display time, so setting it to the current time delays both show
     * methods by their full cooldown.
     */
    public void setCurrentAdShowTime(Long value){
        lastShowAdTimeStamp=value;
    }

    /**
     * Each call replaces the stored activity, so later loads and shows use the most recent caller;
     * only the first call creates the instance and starts loading.
     */
    public static AdmobInterstitialSingleton getInstance(Activity context) {
        sContext = new WeakReference<>(context);
        if (sInterstitialSingleton == null) {
            sInterstitialSingleton = new AdmobInterstitialSingleton();
        }
        return sInterstitialSingleton;
    }

    private AdmobInterstitialSingleton() {
        //初始化 Admob 插屏广告
        loadInterstitial();
    }


    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(sContext.get(), AdmobConfig.AD_INTERSTITIAL, adRequest,

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        super.onAdLoaded(interstitialAd);
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Code to be invoked when the ad showed full screen content.
                                super.onAdShowedFullScreenContent();
                                EventBus.getDefault().post(new AdEvent(AdEvent.AdStatus.DISPLAY));
                                // Recorded only once the ad is on screen, so a show that fails
                                // does not start the cooldown.
                                lastShowAdTimeStamp = System.currentTimeMillis();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                EventBus.getDefault().post(new AdEvent(AdEvent.AdStatus.DISMISS));
                                // Loads the replacement for the ad just dismissed.
                                loadInterstitial();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // No retry happens here; the flag makes the next show call that passes its
                        // cooldown start a new load.
                        mError = true;
                    }
                });
    }

    private boolean mError;

    /**
     * Uses a 30 s cooldown: with the last display at 0, a call at 20 000 ms sees 20 000 < 30 000
     * and returns false without even retrying a failed load, while a call at 45 000 ms proceeds.
     */
    public boolean showInterstitialNow() {
        // 间隔时间
        long elapsedTime = System.currentTimeMillis() - lastShowAdTimeStamp;
        boolean flag = false;
        if (elapsedTime >= 30 * 1000) {
            // An ad shows once: true only when one is shown, and the next is loaded on dismissal.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(sContext.get());
                // Dropped at once, so a second call before the next load finishes finds nothing to
                // show.
                mInterstitialAd = null;
                flag = true;
            }
            // After a failed load it retries the load and returns false.
            if (mError) {
                // Cleared before reloading so one failure starts one retry; if that load fails
                // too, the callback sets the flag again.
                mError = false;
                loadInterstitial();
            }
        }
        return flag;
    }

    /**
     * Same steps as showInterstitialNow with a 180 s cooldown: with the last display at 0, a call
     * at 120 000 ms returns false and one at 200 000 ms may show.
     */
    public boolean showInterstitial() {
        // 间隔时间
        long elapsedTime = System.currentTimeMillis() - lastShowAdTimeStamp;
        boolean flag = false;
        if (elapsedTime >= 180 * 1000) {
            // An ad shows once: true only when one is shown, and the next is loaded on dismissal.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(sContext.get());
                mInterstitialAd = null;
                flag = true;
            }
            if (mError) {
                mError = false;
                loadInterstitial();
            }
        }
        return flag;
    }
}
