/*
 * Holds one process-wide queue of MusicBean entries, plus the current track and a playing flag,
 * all reached through the instance from getPlayerQueueManager. setCurrentMusic compares tracks by
 * video id to report whether the same track was chosen again. resetCurrent clears the current
 * track and both flags. The list can be replaced whole with setMusicBeanList or grown one bean at
 * a time, and index lookups map between positions and beans.
 */
package valvabex.freemusic.enjoymusic.radio;

import valvabex.freemusic.enjoymusic.module.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class PlayerQueueManager {
    private static PlayerQueueManager sPlayerQueueManager;
    private MusicBean mCurrentMusic;
    private boolean isPlaying = false;
    private boolean isLast = false;
    private List<MusicBean> musicBeanList;


    public void resetCurrent() {
        isPlaying = false;
        isLast = false;
        mCurrentMusic = null;
    }

    private PlayerQueueManager() {
        if (musicBeanList == null)
            musicBeanList = new ArrayList<>();
    }

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static PlayerQueueManager getPlayerQueueManager() {
        if (sPlayerQueueManager == null) {
            sPlayerQueueManager = new PlayerQueueManager();
        }
        return sPlayerQueueManager;
    }

    public MusicBean getCurrentMusic() {
        return mCurrentMusic;
    }

    /**
     * 设置新的播放歌曲
     *
     * @return 是否是上一次播放的歌曲
     */
    public boolean setCurrentMusic(MusicBean musicBean) {
        // Example: with current id A, a new id B resets the flags, stores B and returns false;
        // passing id A again returns true. Any exception in the comparison, such as a null current
        // id or a null argument, counts as the same track.
        if (mCurrentMusic == null) {
            mCurrentMusic = musicBean;
            isLast = false;
        } else {
            try {
                if (!mCurrentMusic.getVideoId().equals(musicBean.getVideoId())) {
                    resetCurrent();
                    mCurrentMusic = musicBean;
                    isLast = false;
                } else {
                    isLast = true;
                }
            } catch (Exception e) {
                isLast = true;
            }
        }
        return isLast;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isLast() {
        return isLast;
    }

    public void onDestroy() {
        resetCurrent();
    }


    public void setCurrentStartTime(long time) {
    }

    public void setCurrentPauseTime(long time) {
    }

    public void setCurrentResumeTime(long time) {
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes show up here, and
     * clearMusicBeanList empties the caller's list too.
     */
    public void setMusicBeanList(List<MusicBean> musicBeanList) {
        this.musicBeanList = musicBeanList;
    }

    public void updateMusicBeanList(MusicBean musicBean) {
        // contains uses MusicBean equality, so a duplicate is skipped only as far as that equality
        // detects it.
        if (musicBeanList.contains(musicBean))
            return;
        musicBeanList.add(musicBean);
    }

    public void clearMusicBeanList() {
        musicBeanList.clear();
    }

    /**
     * Returns null instead of throwing for an out-of-range index.
     */
    public MusicBean getBeanByIndex(int index) {
        try {
            return musicBeanList.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    public int getIndexByBean(MusicBean musicBean) {
        return musicBeanList.indexOf(musicBean);
    }

    public int getSize() {
        return musicBeanList.size();
    }
}
