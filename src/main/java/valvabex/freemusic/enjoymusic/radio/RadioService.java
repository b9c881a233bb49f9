/*
 * Keeps one MediaPlayer for the service's whole life and drives it from start intents. A plain
 * start resets the player and prepares the current station asynchronously. onPrepared then starts
 * playback, marks the shared PlayerQueueManager as playing, posts MusicStartEvent and refreshes
 * the notification. mPrepared guards every resume, because the player may be started only after it
 * is prepared. The notification's play/pause, skip and close buttons come back as intents, while
 * PauseEvent and PlayingEvent arrive over EventBus on the main thread. Every change ends in
 * showNotification, so the middle button follows the player's real state.
 */
package valvabex.freemusic.enjoymusic.radio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.radio.radio.MusicStartEvent;
import valvabex.freemusic.enjoymusic.radio.radio.NotificationPauseEvent;
import valvabex.freemusic.enjoymusic.radio.radio.NotificationPlayEvent;
import valvabex.freemusic.enjoymusic.radio.radio.PauseEvent;
import valvabex.freemusic.enjoymusic.radio.radio.PlayingEvent;
import valvabex.freemusic.enjoymusic.radio.radio.RadioPlayNextEvent;
import valvabex.freemusic.enjoymusic.radio.radio.RadioStopEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays PlayerQueueManager's current station (the stream URL is its videoId) with MediaPlayer in
 * the foreground. Each plain start plays the current station; the notification's actions come
 * back here. Next / previous post RadioPlayNextEvent while RadioPlaying is there to move the queue
 * and start this service again; with the screen closed, the service moves the queue itself.
 */
public class RadioService extends Service {
    /**
     * Used both to create the channel and by the builder; the two must stay the same string.
     */
    private static final String CHANNEL_ID = "radio";
    private static final int NOTIFICATION_ID = 2001;
    /**
     * Each action string also gives its PendingIntent's request code through hashCode, so the four
     * strings must differ.
     */
    private static final String ACTION_PLAY_PAUSE = "RADIO_PLAY_PAUSE";
    private static final String ACTION_NEXT = "RADIO_NEXT";
    private static final String ACTION_PREVIOUS = "RADIO_PREVIOUS";
    private static final String ACTION_CLOSE = "RADIO_CLOSE";

    private PlayerQueueManager mPlayerQueueManager;
    private MediaPlayer mMediaPlayer;
    /**
     * False from every reset until onPrepared runs; start() is called only while it is true.
     */
    private boolean mPrepared = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerQueueManager = PlayerQueueManager.getPlayerQueueManager();
        // The same player is reused for every station: playCurrent calls reset() on it rather than
        // creating a new one.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.start();
                mPlayerQueueManager.setPlaying(true);
                EventBus.getDefault().post(new MusicStartEvent());
                showNotification();
            }
        });
        // Notification channels exist only from API 26; IMPORTANCE_LOW posts the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.radio_channel_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Registering here lets onPauseEvent and onPlayingEvent receive events; onDestroy
        // unregisters before the player is released.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PLAY_PAUSE.equals(action)) {
            // RadioPlaying only swaps its icon on these events, so the shared state is set here.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPlayerQueueManager.setPlaying(false);
                EventBus.getDefault().post(new NotificationPauseEvent());
            } else if (mPrepared) {
                mMediaPlayer.start();
                mPlayerQueueManager.setPlaying(true);
                EventBus.getDefault().post(new NotificationPlayEvent());
            }
            showNotification();
        } else if (ACTION_NEXT.equals(action) || ACTION_PREVIOUS.equals(action)) {
            boolean isNext = ACTION_NEXT.equals(action);
            // When a subscriber exists, it moves the queue and starts this service again; moving
            // here as well would skip two stations.
            if (EventBus.getDefault().hasSubscriberForEvent(RadioPlayNextEvent.class)) {
                EventBus.getDefault().post(new RadioPlayNextEvent(isNext));
            } else {
                moveCurrent(isNext);
            }
        } else if (ACTION_CLOSE.equals(action)) {
            // Posted before stopSelf, so listeners hear of the stop before onDestroy releases the
            // player.
            EventBus.getDefault().post(new RadioStopEvent());
            stopSelf();
        } else {
            playCurrent();
        }
        // The system does not recreate the service after a kill, so this method only sees intents
        // sent on purpose.
        return START_NOT_STICKY;
    }

    /**
     * The queue wraps both ways, as on RadioPlaying; a station missing from it restarts at 0.
     */
    private void moveCurrent(boolean isNext) {
        int size = mPlayerQueueManager.getSize();
        int index = mPlayerQueueManager.getIndexByBean(mPlayerQueueManager.getCurrentMusic());
        // Adding size - 1 instead of subtracting 1 keeps the sum non-negative. With size 5, next
        // from index 4 gives (4+1)%5 = 0, and previous from index 0 gives (0+4)%5 = 4.
        index = index == -1 ? 0 : (index + (isNext ? 1 : size - 1)) % size;
        mPlayerQueueManager.setCurrentMusic(mPlayerQueueManager.getBeanByIndex(index));
        playCurrent();
    }

    private void playCurrent() {
        MusicBean bean = mPlayerQueueManager.getCurrentMusic();
        // Cleared before reset, so a play tap during buffering cannot start an unprepared player.
        mPrepared = false;
        mMediaPlayer.reset();
        // Shown at once, with the play icon since nothing plays, so the service is in the
        // foreground while the stream prepares.
        showNotification();
        try {
            mMediaPlayer.setDataSource(bean.getVideoId());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseEvent(PauseEvent event) {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        showNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayingEvent(PlayingEvent event) {
        // Resumes only a prepared player that is paused; otherwise the event only redraws the
        // notification.
        if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        showNotification();
    }

    /**
     * (Re)posts the foreground notification for the current station; the middle action shows
     * pause while the stream plays and play otherwise.
     */
    private void showNotification() {
        MusicBean bean = mPlayerQueueManager.getCurrentMusic();
        // The icon is read from the player itself, not from the queue manager's flag.
        boolean playing = mMediaPlayer.isPlaying();
        // Tapping the notification opens RadioPlaying with action "HOME"; NEW_TASK is needed to
        // start an activity from a service.
        Intent home = new Intent(this, RadioPlaying.class).setAction("HOME")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_radio_play)
                .setContentTitle(bean == null ? "" : bean.getTitle())
                .setContentText(bean == null ? "" : bean.getChannelTitle())
                .setContentIntent(PendingIntent.getActivity(this, 0, home, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .addAction(R.drawable.ic_radio_previous, getString(R.string.radio_previous), action(ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.ic_radio_pause : R.drawable.ic_radio_play,
                        getString(playing ? R.string.radio_pause : R.string.radio_play), action(ACTION_PLAY_PAUSE))
                .addAction(R.drawable.ic_radio_next, getString(R.string.radio_next), action(ACTION_NEXT))
                .addAction(R.drawable.ic_radio_close, getString(R.string.radio_close), action(ACTION_CLOSE));
        // Calling startForeground again with the same ID replaces the notification that is shown.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(this, RadioService.class).setAction(action);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes first, so no event can reach the player after release().
        EventBus.getDefault().unregister(this);
        mMediaPlayer.release();
        // The next tap on any station starts the service again.
        mPlayerQueueManager.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
