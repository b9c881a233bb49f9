/*
 * Runs playback as a started service: start records the song and sends it in an intent, and
 * onStartCommand hands it to playVideo, which fills the page template with the song's id, loads
 * it, records history, posts the notification, adds the window on first use and announces the
 * change. The page reports back through the bridge; an ended state returns to the main thread and
 * picks the next song by mCurrentMode from QueueLab. Screens bound through LocalBinder drive play,
 * pause, skip, mode and size, while static fields let any screen read the current song, mode and
 * state.
 */
package valvabex.freemusic.enjoymusic.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.bus.LockPlayEvent;
import valvabex.freemusic.enjoymusic.bus.StateEvent;
import valvabex.freemusic.enjoymusic.bus.TimeEvent;
import valvabex.freemusic.enjoymusic.bus.busforplay.CloseWindow;
import valvabex.freemusic.enjoymusic.bus.busforplay.PlayActivityEvent;
import valvabex.freemusic.enjoymusic.bus.busforplay.PlayVideoChangeEvent;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.MusicBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the queue's songs through the YouTube iframe player page (assets/player.html) in a WebView
 * held by a floating window: small in a corner, laid over the play screen's player area while that
 * screen shows, or full screen (full player, power mode). The page reports its state and time
 * through {@link PlayerBridge}.
 */
public class YTService extends Service {
    /**
     * Set by start before the service runs and by every playVideo; the window's Open button and
     * queue navigation read it.
     */
    public static MusicBean mCurrentVideo;
    /**
     * "ORDER", "REPEAT" or "SHUFFLE": what follows a song that ends.
     */
    public static String mCurrentMode = "ORDER";
    /**
     * "FULL" (the window fills the screen) or "SMALL" (in a corner, or over the play screen).
     */
    public static String mCurrentSize = "SMALL";
    /**
     * Follows the page's last reported state and decides whether the play button pauses or plays.
     */
    public static boolean isPlaying = false;
    /**
     * True from the first start command until onDestroy.
     */
    public static boolean mServiceRunning = false;
    /**
     * True while the play screen shows; a window added then goes over its player area.
     */
    public static boolean isPlayerWindowPinned = false;

    private static final String CHANNEL_ID = "player";
    /**
     * Fixed, so each startForeground call replaces the one notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 7007;

    private final IBinder mBinder = new LocalBinder();
    private final PlayerBridge mBridge = new PlayerBridge();
    /**
     * Moves bridge calls, which arrive off the main thread, onto it before they touch the WebView
     * or window.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebPlayer mWebPlayer;
    /**
     * Read once in onCreate and kept unchanged; playVideo substitutes each song's id into a copy.
     */
    private String mPage;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mWindowView;
    private View mWindowBar;
    private View mPowerCover;
    /**
     * Guards updateViewLayout and removeView, which would fail on a view never added, and keeps
     * the window from being added twice.
     */
    private boolean mWindowAdded = false;

    /**
     * The song must be in QueueLab's queue already; it is current at once. Without the overlay
     * grant its settings page opens as well, and the song plays without a window.
     */
    public static void start(Context context, MusicBean video) {
        // Opening the settings page does not stop the start; the song still plays, with no window
        // until a later play finds the grant.
        if (!canDrawOverlays(context)) {
            Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
        mCurrentVideo = video;
        Intent intent = new Intent(context, YTService.class);
        intent.putExtra("ARG_VIDEO", video);
        context.startService(intent);
    }

    private static boolean canDrawOverlays(Context context) {
        // Before Android M the overlay right comes with the install, so no runtime check is made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public class LocalBinder extends Binder {
        public YTService getService() {
            return YTService.this;
        }
    }

    /**
     * The WebView holding the player page; loadJS runs one line of its script (see JavaScript).
     */
    public static class WebPlayer extends WebView {
        public WebPlayer(Context context) {
            super(context);
        }

        public void loadJS(String js) {
            // The script runs asynchronously and its result is dropped, so callers cannot learn
            // whether it took effect.
            evaluateJavascript(js, null);
        }
    }

    /**
     * The page's JavaScript interface ("Bridge" in player.html). The WebView calls it on its own
     * thread; a test calls it as the page would.
     */
    public class PlayerBridge {
        /**
         * The YT.Player state as text: "1" playing, "2" paused, "0" ended; others are ignored.
         */
        @JavascriptInterface
        public void onStateChange(String state) {
            switch (state) {
                case "1":
                case "2":
                    // Both states reach here; "1" sets isPlaying true and "2" sets it false.
                    isPlaying = state.equals("1");
                    EventBus.getDefault().post(new StateEvent(state));
                    break;
                case "0":
                    // Cleared at once on this thread, so a play tap before the next song loads
                    // sends play rather than pause.
                    isPlaying = false;
                    // The WebView is touched on the main thread only.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onVideoEnded();
                        }
                    });
                    break;
            }
        }

        /**
         * Position and length in whole seconds; the page reports them every second.
         */
        @JavascriptInterface
        public void onTimeUpdate(int current, int total) {
            EventBus.getDefault().post(new TimeEvent(current, total));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before anything else so the lock and play-screen events reach the @Subscribe
        // methods; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mPage = readPage();
        mWebPlayer = new WebPlayer(this);
        mWebPlayer.getSettings().setJavaScriptEnabled(true);
        // Lets the page start the song as soon as it loads, with no tap inside the WebView.
        mWebPlayer.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The page calls these methods under the name Bridge, so renaming either side breaks state
        // and time reports.
        mWebPlayer.addJavascriptInterface(mBridge, "Bridge");

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // No parent, since the view is handed straight to the WindowManager rather than into a
        // layout.
        mWindowView = LayoutInflater.from(this).inflate(R.layout.player_window, null);
        ((FrameLayout) mWindowView.findViewById(R.id.player_window_web)).addView(mWebPlayer);
        mWindowBar = mWindowView.findViewById(R.id.player_window_bar);
        mPowerCover = mWindowView.findViewById(R.id.player_power_cover);
        mWindowView.findViewById(R.id.player_window_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.actionStart(YTService.this, mCurrentVideo);
            }
        });
        mWindowView.findViewById(R.id.player_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CloseWindow());
                // stopSelf leads to onDestroy, which removes the window and destroys the WebView.
                stopSelf();
            }
        });
        mPowerCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutWindow("SMALL", false, false);
            }
        });
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; FLAG_NOT_FOCUSABLE
        // leaves key input to whatever is underneath. Size and position are filled in later by
        // layoutWindow.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mParams = new WindowManager.LayoutParams(type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceRunning = true;
        MusicBean video = intent.getParcelableExtra("ARG_VIDEO");
        playVideo(video);
        // Not restarted by the system after being killed; every start command plays the song it
        // carries.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public WebPlayer getWebPlayer() {
        return mWebPlayer;
    }

    public PlayerBridge getBridge() {
        return mBridge;
    }

    /**
     * Loads the player page for the song, which starts it there; the song becomes current, goes
     * into History and is announced. An emptied queue hands in null: nothing happens.
     */
    private void playVideo(MusicBean video) {
        if (video == null) {
            return;
        }
        mCurrentVideo = video;
        // Each {{videoId}} mark in the page becomes the id, for example abc123; the YouTube base
        // URL gives the page that origin instead of a blank one.
        mWebPlayer.loadDataWithBaseURL("https://www.youtube.com", mPage.replace("{{videoId}}", video.getVideoId()),
                "text/html", "utf-8", null);
        // Called on every play, including each REPEAT of the same song.
        DBHelper.addToHistory(video);
        showNotification(video);
        // layoutWindow runs first so mParams already hold the size when addView reads them;
        // mWindowAdded is still false then, so it skips updateViewLayout.
        if (!mWindowAdded && canDrawOverlays(this)) {
            layoutWindow("SMALL", isPlayerWindowPinned, false);
            mWindowManager.addView(mWindowView, mParams);
            mWindowAdded = true;
        }
        // Posted last, so subscribers see mCurrentVideo already set to this song.
        EventBus.getDefault().post(new PlayVideoChangeEvent(video));
    }

    private void onVideoEnded() {
        QueueLab queueLab = QueueLab.getQueueLab();
        switch (mCurrentMode) {
            case "REPEAT":
                // Reloads the page for the same song, which starts it from the beginning.
                playVideo(mCurrentVideo);
                break;
            case "SHUFFLE":
                playVideo(queueLab.getShuffle(mCurrentVideo));
                break;
            default:
                playVideo(queueLab.getNext(mCurrentVideo));
                break;
        }
    }

    public void onPlayButtonClick() {
        // Chooses by the last reported state; before the page reports anything isPlaying is false,
        // so the first tap sends play.
        mWebPlayer.loadJS(isPlaying ? JavaScript.pauseVideo() : JavaScript.playVideo());
    }

    /**
     * Steps through the queue, wrapping at both ends; in SHUFFLE either button picks another song.
     */
    public void onPreOrNextButtonClick(boolean previous) {
        QueueLab queueLab = QueueLab.getQueueLab();
        if (mCurrentMode.equals("SHUFFLE")) {
            playVideo(queueLab.getShuffle(mCurrentVideo));
        } else {
            // getPrevious and getNext locate mCurrentVideo by videoId, so an unqueued current
            // leads to the last or the first song.
            playVideo(previous ? queueLab.getPrevious(mCurrentVideo) : queueLab.getNext(mCurrentVideo));
        }
    }

    /**
     * ORDER, REPEAT, SHUFFLE, then ORDER again; returns the new mode.
     */
    public String setPlayMode() {
        switch (mCurrentMode) {
            case "ORDER":
                mCurrentMode = "REPEAT";
                break;
            case "REPEAT":
                mCurrentMode = "SHUFFLE";
                break;
            default:
                mCurrentMode = "ORDER";
                break;
        }
        // The new mode is already in the static field, so the next song's end follows it.
        return mCurrentMode;
    }

    public void loadFullPlayer() {
        layoutWindow("FULL", false, false);
    }

    /**
     * Full screen under a black cover with the lowest brightness; the song plays on. A tap on the
     * cover puts the window back in its corner.
     */
    public void openPowerMode() {
        layoutWindow("FULL", false, true);
    }

    /**
     * The play screen shows (true): the window goes over its player area, without its buttons;
     * false: back to the corner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockPlayEvent(LockPlayEvent event) {
        layoutWindow("SMALL", event.isLock(), false);
    }

    /**
     * The play screen stopped while the window was not full: back to the corner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayActivityEvent(PlayActivityEvent event) {
        layoutWindow("SMALL", false, false);
    }

    private void layoutWindow(String size, boolean pinned, boolean power) {
        mCurrentSize = size;
        boolean full = size.equals("FULL");
        // SMALL unpinned: small width and height at the bottom end; SMALL pinned: full width and
        // pinned height, from the top at player_pinned_top; FULL: the whole screen from the top
        // start, with pinned ignored.
        mParams.width = full || pinned ? WindowManager.LayoutParams.MATCH_PARENT : px(R.dimen.player_small_width);
        mParams.height = full ? WindowManager.LayoutParams.MATCH_PARENT
                : px(pinned ? R.dimen.player_pinned_height : R.dimen.player_small_height);
        mParams.gravity = full || pinned ? Gravity.TOP | Gravity.START : Gravity.BOTTOM | Gravity.END;
        mParams.y = !full && pinned ? px(R.dimen.player_pinned_top) : 0;
        // 0.01 dims the screen while the window shows; BRIGHTNESS_OVERRIDE_NONE hands brightness
        // back to the system.
        mParams.screenBrightness = power ? 0.01f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        mPowerCover.setVisibility(power ? View.VISIBLE : View.GONE);
        // The bar is hidden only in the pinned layout.
        mWindowBar.setVisibility(!full && pinned ? View.GONE : View.VISIBLE);
        // Before the first addView the params are only stored; addView applies them.
        if (mWindowAdded) {
            mWindowManager.updateViewLayout(mWindowView, mParams);
        }
    }

    private int px(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * The foreground notification that keeps the song playing while the app is in the background;
     * a tap opens the play screen on the current song (as the window's Open does).
     */
    private void showNotification(MusicBean video) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so doing it for every song
            // keeps one channel; IMPORTANCE_LOW shows it without sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.player_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Called for each song, so the notification title and text follow the current song.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_playback_play)
                .setContentTitle(video.getTitle())
                .setContentText(video.getChannelTitle())
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, PlayActivity.class), 0))
                .build());
    }

    /**
     * The player page with a {{videoId}} mark for the song's id.
     */
    private String readPage() {
        try (InputStream in = getAssets().open("player.html")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1; the stream closes when the try
            // block ends.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Without the page nothing can play, so service creation fails outright.
            throw new IllegalStateException("assets/player.html is missing", e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The window is removed before the WebView inside it is destroyed.
        if (mWindowAdded) {
            mWindowManager.removeView(mWindowView);
        }
        mWebPlayer.destroy();
        // Static state is reset so screens see the service as stopped; mCurrentVideo and
        // mCurrentMode carry over to the next start.
        mServiceRunning = false;
        isPlaying = false;
        mCurrentSize = "SMALL";
        super.onDestroy();
    }
}
