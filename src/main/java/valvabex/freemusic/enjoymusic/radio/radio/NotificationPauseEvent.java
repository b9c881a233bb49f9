package valvabex.freemusic.enjoymusic.radio.radio;

/**
 * Posted by the radio notification's pause action.
 */
public class NotificationPauseEvent {
}
