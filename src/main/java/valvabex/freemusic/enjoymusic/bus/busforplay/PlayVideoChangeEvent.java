/*
 * Immutable event that wraps the newly started song, so subscribers can read its details through
 * getVideo.
 */
package valvabex.freemusic.enjoymusic.bus.busforplay;

import valvabex.freemusic.enjoymusic.module.MusicBean;

/**
 * Posted by YTService when it starts another song.
 */
public class PlayVideoChangeEvent {
    private MusicBean video;

    public PlayVideoChangeEvent(MusicBean video) {
        this.video = video;
    }

    public MusicBean getVideo() {
        return video;
    }
}
