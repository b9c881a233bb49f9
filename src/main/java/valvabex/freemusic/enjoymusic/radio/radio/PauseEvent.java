package valvabex.freemusic.enjoymusic.radio.radio;

/**
 * Asks RadioService to pause the stream.
 */
public class PauseEvent {
}
