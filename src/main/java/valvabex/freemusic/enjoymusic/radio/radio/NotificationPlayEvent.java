package valvabex.freemusic.enjoymusic.radio.radio;

/**
 * Posted by the radio notification's play action.
 */
public class NotificationPlayEvent {
}
