/*
 * Keeps one process-wide ordered list of songs and answers which song comes next, before, or at
 * random relative to a given one. Positions are found with indexOf, that is by videoId, so
 * navigation works with any bean for the song, not only the stored instance.
 */
package valvabex.freemusic.enjoymusic.player;

import valvabex.freemusic.enjoymusic.module.MusicBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The online play queue. getQueues always hands out the same list, so the play screen's list
 * follows every change; a song is queued once (MusicBean equals by videoId).
 */
public class QueueLab {
    private static QueueLab sQueueLab;
    private final List<MusicBean> mQueues = new ArrayList<>();
    private final Random mRandom = new Random();

    /**
     * Created on the first call; later calls return the same instance and so the same list.
     */
    public static QueueLab getQueueLab() {
        if (sQueueLab == null) {
            sQueueLab = new QueueLab();
        }
        return sQueueLab;
    }

    public List<MusicBean> getQueues() {
        return mQueues;
    }

    public void clearQueues() {
        mQueues.clear();
    }

    /**
     * Appends the songs not queued yet, in list order; current, the song about to play, is queued
     * too if the list lacks it. A caller that replaces the queue clears it first.
     */
    public void addMusicListToQueue(List<MusicBean> list, MusicBean current) {
        for (MusicBean video : list) {
            // contains compares by videoId, so a second bean for a queued song is skipped and the
            // first one stays.
            if (!mQueues.contains(video)) {
                mQueues.add(video);
            }
        }
        if (!mQueues.contains(current)) {
            mQueues.add(current);
        }
    }

    public void delete(MusicBean video) {
        mQueues.remove(video);
    }

    /**
     * -1 when the song is not queued.
     */
    public int getIndexById(MusicBean video) {
        return mQueues.indexOf(video);
    }

    /**
     * The song after current, wrapping to the first; the first when current is not queued, null
     * on an empty queue.
     */
    public MusicBean getNext(MusicBean current) {
        if (mQueues.isEmpty()) {
            return null;
        }
        // With three songs and current at index 2, (2 + 1) % 3 = 0 gives the first; an unqueued
        // current gives -1 + 1 = 0.
        return mQueues.get((mQueues.indexOf(current) + 1) % mQueues.size());
    }

    /**
     * The song before current, wrapping to the last; the last when current is not queued.
     */
    public MusicBean getPrevious(MusicBean current) {
        if (mQueues.isEmpty()) {
            return null;
        }
        int index = mQueues.indexOf(current);
        // Index 0 and -1 both map to size - 1; with three songs that is index 2.
        return mQueues.get(index <= 0 ? mQueues.size() - 1 : index - 1);
    }

    /**
     * A random queued song other than current (current itself when it is the only one).
     */
    public MusicBean getShuffle(MusicBean current) {
        if (mQueues.isEmpty()) {
            return null;
        }
        if (mQueues.size() == 1) {
            return mQueues.get(0);
        }
        MusicBean next;
        // Ends because each song is queued once: with two or more songs at least one differs from
        // current; with two, each draw succeeds with probability one half.
        do {
            next = mQueues.get(mRandom.nextInt(mQueues.size()));
        } while (next.equals(current));
        return next;
    }
}
