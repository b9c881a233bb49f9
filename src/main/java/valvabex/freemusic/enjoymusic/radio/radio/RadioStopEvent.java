package valvabex.freemusic.enjoymusic.radio.radio;

/**
 * Posted by the radio notification's close action; the service stops.
 */
public class RadioStopEvent {
}
