/*
 * Immutable event with two whole-second values; current 30 with total 240 means 30 seconds into a
 * four-minute song.
 */
package valvabex.freemusic.enjoymusic.bus;

/**
 * The web player's position and length, in seconds.
 */
public class TimeEvent {
    private int current;
    private int total;

    public TimeEvent(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
