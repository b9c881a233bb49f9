/*
 * Downloads one song's audio into the app's external music folder and reports the result with
 * toasts and an optional Listener. startDownload names the file after the song, streams the HTTP
 * response into a sibling ".part" file, then renames that file into place. Every failure goes
 * through failed, which deletes the part file. Both outcomes reach the user through runOnMain, so
 * the end toasts and Listener calls always run on the main looper.
 */
package valvabex.freemusic.enjoymusic.download.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.dialog.ToastUtil;
import valvabex.freemusic.enjoymusic.localmusic.local.LocalMusicActivity;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.net.OkHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a song's audio into the app's music folder, and opens the local music screen. A download
 * is written to a ".part" file that is renamed once complete, so a failure leaves no file.
 */
public class DownloadUtil {
    /**
     * The video id is appended as is, with no encoding; e.g. id abc123 gives
     * "...download?id=abc123".
     */
    static final String DOWNLOAD_URL = "https://api.musicdata.example/download?id=";
    static final String SUFFIX = ".mp3";

    /** How a download ended; called on the main thread. */
    interface Listener {
        void onFinish(File file);

        void onFailed();
    }

    public static void startDownload(Context context, MusicBean musicBean) {
        startDownload(context, musicBean, null);
    }

    static void startDownload(Context context, MusicBean musicBean, Listener listener) {
        // Only the application context is captured by the callbacks below, so a pending download
        // holds no reference to the calling activity.
        Context appContext = context.getApplicationContext();
        // A song without a title falls back to its video id, which then names both the toasts and
        // the file.
        String title = musicBean.getTitle() != null ? musicBean.getTitle() : musicBean.getVideoId();
        // Characters not allowed in file names, and control characters, become underscores; e.g.
        // the title "AC/DC: Live?" is saved as "AC_DC_ Live_.mp3".
        File file = new File(getMusicDir(appContext), title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_") + SUFFIX);
        File part = new File(file.getPath() + ".part");
        ToastUtil.showMessage(appContext.getString(R.string.download_started, title));
        OkHttpUtil.request(DOWNLOAD_URL + musicBean.getVideoId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(appContext, title, part, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body();
                     InputStream in = body.byteStream()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an IOException, so it takes the same
                        // failure path as a broken stream or a failed rename.
                        throw new IOException("HTTP " + response.code());
                    }
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // renameTo returns false instead of throwing, so this check turns that into a
                    // failure, which then deletes the part file.
                    if (!part.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                } catch (IOException e) {
                    failed(appContext, title, part, listener);
                    return;
                }
                runOnMain(() -> {
                    ToastUtil.showMessage(appContext.getString(R.string.download_finished, title));
                    if (listener != null) {
                        listener.onFinish(file);
                    }
                });
            }
        });
    }

    private static void failed(Context context, String title, File part, Listener listener) {
        part.delete();
        runOnMain(() -> {
            ToastUtil.showMessage(context.getString(R.string.download_failed, title));
            if (listener != null) {
                listener.onFailed();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Posting queues the runnable, so it runs after the current main-thread work even when
        // this is called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The app's music folder, where downloads are kept. */
    static File getMusicDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    public static void startLocalMusic(Activity activity) {
        LocalMusicActivity.actionStart(activity);
    }
}
