/*
 * Sends a GET for a URL without blocking and hands the response or failure to the given OkHttp
 * callback.
 */
package valvabex.freemusic.enjoymusic.net;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain GET requests on one shared OkHttpClient; the callback runs on OkHttp's worker thread.
 */
public class OkHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void request(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
