package valvabex.freemusic.enjoymusic.localmusic.playing.bus;

/**
 * Posted by LocalModule once a song is out of every list.
 */
public class LocalSongDeleteEvent {
}
