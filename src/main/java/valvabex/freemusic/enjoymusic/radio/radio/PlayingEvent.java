package valvabex.freemusic.enjoymusic.radio.radio;

/**
 * Asks RadioService to resume the stream.
 */
public class PlayingEvent {
}
