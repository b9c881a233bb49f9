/*
 * Holds the ad unit id constants read by the ad loaders; each conditional below is evaluated once,
 * when the class initializes.
 */
package valvabex.freemusic.enjoymusic.admediation;

public class AdmobConfig {
    public static boolean IS_DEBUG;

    public static final String AD_NATIVE_SPLASH = IS_DEBUG ? "ca-app-pub-3940256099942544/2247696110" : "YOUR_NATIVE_SPLASH_AD_UNIT_ID";
    public static final String AD_NATIVE_RADIO_PLAYING = !IS_DEBUG ? "YOUR_NATIVE_RADIO_PLAYING_AD_UNIT_ID" : "ca-app-pub-3940256099942544/2247696110";
    public static final String AD_INTERSTITIAL = false ? "ca-app-pub-0000000" : "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public AdmobConfig(){

    }

}
