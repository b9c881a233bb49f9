/*
 * Callbacks through which the native ad loaders report load outcomes, clicks and closes.
 */
package valvabex.freemusic.enjoymusic.admediation;

import com.google.android.gms.ads.AdView;

public interface AmListener {
    void failed();

    void success();

    void onAdClicked();

    void onAdClosed();

    void onBannerSuccess(AdView adView);
}
