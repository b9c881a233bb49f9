package valvabex.freemusic.enjoymusic.localmusic.playing.bus;

/**
 * Posted by LocalModule once the device's songs are loaded.
 */
public class MainDataSuccessBus {
}
