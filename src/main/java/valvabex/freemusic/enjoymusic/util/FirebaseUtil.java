/*
 * Only writes each analytics event as a debug log line under "FirebaseUtil"; nothing is sent,
 * stored or returned.
 */
package valvabex.freemusic.enjoymusic.util;

import android.util.Log;

/**
 * The app's analytics events. The analytics service cannot be had, so each event is only logged.
 */
public class FirebaseUtil {
    private static final String TAG = "FirebaseUtil";

    public static void addClickRadioEvent() {
        Log.d(TAG, "click_radio");
    }

    public static void addLoadPlaylistFromServerEvent(String name) {
        Log.d(TAG, "load_playlist_from_server " + name);
    }

    public static void addYoutubeFetchEvent(boolean success) {
        Log.d(TAG, "youtube_fetch " + success);
    }
}
