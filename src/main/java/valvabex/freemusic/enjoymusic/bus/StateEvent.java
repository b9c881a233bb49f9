/*
 * Immutable event carrying one state code string, read through getState.
 */
package valvabex.freemusic.enjoymusic.bus;

/**
 * The web player's state: "1" playing, "2" paused.
 */
public class StateEvent {
    private String state;

    public StateEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
