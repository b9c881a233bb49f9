/*
 * Pure string builders with no state; each call returns a fresh script statement.
 */
package valvabex.freemusic.enjoymusic.player;

/**
 * The lines of script that YTService runs in the player page (assets/player.html), whose
 * YT.Player is the global {@code player}.
 */
public class JavaScript {

    /**
     * seekTo(90) yields the text player.seekTo(90, true);.
     */
    public static String seekTo(int seconds) {
        return "player.seekTo(" + seconds + ", true);";
    }

    public static String playVideo() {
        return "player.playVideo();";
    }

    public static String pauseVideo() {
        return "player.pauseVideo();";
    }
}
