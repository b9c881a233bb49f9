package valvabex.freemusic.enjoymusic.bus.busforplay;

/**
 * Posted by the play screen when it stops; the code tells the service what to do with its window.
 */
public class PlayActivityEvent {
    private int code;

    public PlayActivityEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
