/*
 * Event object carrying one integer code, fixed when it is constructed.
 */
package valvabex.freemusic.enjoymusic.bus.busforplay;

/**
 * Posted by the play screen when it stops while the window is not full: the window goes back to
 * its corner.
 */
public class PlayActivityEvent {
    private int code;

    public PlayActivityEvent(int code) {
        this.code = code;
    }
}
