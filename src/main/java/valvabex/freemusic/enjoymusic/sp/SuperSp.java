/*
 * Every accessor opens the same private "super_sp" file. Some take a Context; the rest use
 * AppContext.getAppContext(), so those need the application to be set up first. AdsTest writes
 * "from_facebook" directly into this file, so SP_NAME and the key strings are shared with it and
 * must not change.
 */
package valvabex.freemusic.enjoymusic.sp;

import android.content.Context;
import android.content.SharedPreferences;

import valvabex.freemusic.enjoymusic.app.AppContext;

/**
 * The app's settings and small caches, in one SharedPreferences file.
 */
public class SuperSp {
    public static final String SP_NAME = "super_sp";

    /**
     * getSharedPreferences returns the same instance for the same name, so each call here is
     * cheap.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The cached artist JSON (an ArtistBean with its musicList), or null. */
    public static String getArtistCache(String id) {
        // One entry per artist under "artist_" plus the id: id "x1" is stored as "artist_x1".
        return sp(AppContext.getAppContext()).getString("artist_" + id, null);
    }

    public static void setArtistCache(String id, String json) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new JSON.
        sp(AppContext.getAppContext()).edit().putString("artist_" + id, json).apply();
    }

    public static String getYoutubeApiKey(Context context) {
        // A key that was never stored reads as the empty string.
        return sp(context).getString("youtube_api_key", "");
    }

    /** Whether the import notice has been confirmed. */
    public static boolean isAskImport() {
        return sp(AppContext.getAppContext()).getBoolean("ask_import", false);
    }

    public static void setAskImport(boolean askImport) {
        sp(AppContext.getAppContext()).edit().putBoolean("ask_import", askImport).apply();
    }

    /** The three flags below were set by the install attribution; nothing in the app sets them. */
    public static boolean isDownloadEnable(Context context) {
        return sp(context).getBoolean("download_enable", false);
    }

    public static boolean isFromFacebook(Context context) {
        return sp(context).getBoolean("from_facebook", false);
    }

    public static boolean isPersonalizedAdsEnable(Context context) {
        return sp(context).getBoolean("personalized_ads", false);
    }
}
