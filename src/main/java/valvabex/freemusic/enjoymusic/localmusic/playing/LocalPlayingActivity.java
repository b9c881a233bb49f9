/*
 * Plays the current song of LocalQueueLab in a MediaPlayer. Each play call releases the previous
 * player and creates a new one. Next, previous and the end of a song all move the shared queue and
 * then call play. showPlaying keeps the button and the repeating seek-bar update in step with the
 * player's state. The seek bar counts in milliseconds, with its maximum set to the song's
 * duration.
 */
package valvabex.freemusic.enjoymusic.localmusic.playing;

import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.localmusic.local.Song;

import java.io.IOException;

/**
 * Plays LocalQueueLab's current song from its file with a MediaPlayer: title, singer, play/pause,
 * next, previous and a seek bar. At the end of a song the next one starts.
 */
public class LocalPlayingActivity extends BaseActivity {

    TextView mTitle;
    TextView mSinger;
    Button mPlayButton;
    SeekBar mSeekBar;
    MediaPlayer mPlayer;
    /**
     * Bound to the main looper, so mProgress always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Moves the seek bar with the playback twice a second while playing.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // The position is in milliseconds, the same unit as the bar's maximum. For example,
            // 30000 on a 60000 ms song puts the thumb in the middle.
            mSeekBar.setProgress(mPlayer.getCurrentPosition());
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_playing);

        mTitle = findViewById(R.id.title);
        mSinger = findViewById(R.id.singer);
        mPlayButton = findViewById(R.id.play);
        mSeekBar = findViewById(R.id.seek_bar);

        // The player's own isPlaying state decides the toggle, so a tap after a failed prepare
        // calls start on that player.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    showPlaying(false);
                } else {
                    mPlayer.start();
                    showPlaying(true);
                }
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // next moves the queue's current song before play reads it, so the queue and the
                // screen stay in agreement.
                play(LocalQueueLab.getQueueLab().next());
            }
        });
        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(LocalQueueLab.getQueueLab().previous());
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the progress updates from mProgress report fromUser false
                // and do not seek.
                if (fromUser) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The caller is expected to have set the queue's current song before opening this screen.
        play(LocalQueueLab.getQueueLab().getCurrentSong());
    }

    /**
     * Starts the song in a new MediaPlayer, in place of the one playing.
     */
    private void play(Song song) {
        mTitle.setText(song.name);
        mSinger.setText(song.singer);
        // Releasing the old player first means two songs never play at once.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        // When a song ends, the next one starts, and the queue wraps around after the last song.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play(LocalQueueLab.getQueueLab().next());
            }
        });
        try {
            mPlayer.setDataSource(song.getPath());
            // prepare blocks until the file is ready, so the duration read below is known.
            mPlayer.prepare();
        } catch (IOException e) {
            // On a read failure the screen shows the paused state and leaves the seek bar as it
            // was.
            e.printStackTrace();
            showPlaying(false);
            return;
        }
        mSeekBar.setProgress(0);
        // Sets the bar's range to the song's length in milliseconds.
        mSeekBar.setMax(mPlayer.getDuration());
        mPlayer.start();
        showPlaying(true);
    }

    /**
     * The button offers the other action, in its own colour; the seek bar moves only while playing.
     */
    private void showPlaying(boolean playing) {
        // Always removes any pending update first, so repeated calls never leave two update loops
        // running.
        mHandler.removeCallbacks(mProgress);
        mPlayButton.setText(playing ? R.string.local_pause : R.string.local_play);
        mPlayButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,
                playing ? R.color.holo_orange_light : R.color.holo_blue_light)));
        if (playing) {
            mHandler.post(mProgress);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mProgress);
        // Releases the player the screen is holding; any pending updates were removed on the line
        // before.
        mPlayer.release();
    }
}
