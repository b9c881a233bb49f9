/*
 * Keeps the shared playback queue: a copy of the list a song was picked from, and the current
 * song. The next and previous methods move through that copy in a circle and update the current
 * song, which LocalPlayingActivity then plays.
 */
package valvabex.freemusic.enjoymusic.localmusic.playing;

import valvabex.freemusic.enjoymusic.localmusic.local.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The local player's queue: the list a song was picked from, and the song playing now.
 */
public class LocalQueueLab {

    private static LocalQueueLab sQueueLab;

    /**
     * Owned by this class: the list passed in is copied, so later changes to it do not affect the
     * queue.
     */
    private final List<Song> mQueue = new ArrayList<>();
    private Song mCurrentSong;

    public static synchronized LocalQueueLab getQueueLab() {
        if (sQueueLab == null) {
            sQueueLab = new LocalQueueLab();
        }
        return sQueueLab;
    }

    /**
     * Replaces the queue with a copy of the list.
     */
    public void addMusicListToQueue(List<Song> list) {
        // Clearing and then adding gives the queue exactly the new list's contents.
        mQueue.clear();
        mQueue.addAll(list);
    }

    public void setCurrentSong(Song song) {
        mCurrentSong = song;
    }

    public Song getCurrentSong() {
        return mCurrentSong;
    }

    /**
     * Moves to the song after the current one; after the last comes the first.
     */
    public Song next() {
        // indexOf matches by path. Example: with 3 songs and the current one at index 2, (2+1)%3 =
        // 0 returns the first song.
        int index = mQueue.indexOf(mCurrentSong);
        mCurrentSong = mQueue.get((index + 1) % mQueue.size());
        return mCurrentSong;
    }

    /**
     * Moves to the song before the current one; before the first comes the last.
     */
    public Song previous() {
        int index = mQueue.indexOf(mCurrentSong);
        // Adding the size keeps the index from going negative. Example: with 3 songs and index 0,
        // (0-1+3)%3 = 2 returns the last song.
        mCurrentSong = mQueue.get((index - 1 + mQueue.size()) % mQueue.size());
        return mCurrentSong;
    }
}
