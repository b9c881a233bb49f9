/*
 * Carries the skip direction to whatever subscriber RadioService finds registered when the
 * notification's next or previous button is tapped.
 */
package valvabex.freemusic.enjoymusic.radio.radio;

/**
 * Posted by the radio notification's next (true) or previous (false) action.
 */
public class RadioPlayNextEvent {
    private boolean isNext;

    public RadioPlayNextEvent(boolean isNext) {
        this.isNext = isNext;
    }

    public boolean isNext() {
        return isNext;
    }
}
