package valvabex.freemusic.enjoymusic.radio.radio;

/**
 * Posted by RadioService when a station's stream starts playing.
 */
public class MusicStartEvent {
}
