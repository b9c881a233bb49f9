package valvabex.freemusic.enjoymusic.bus;

/**
 * Posted when the install turns out to come from Facebook; the home tab then reloads its ads.
 */
public class FBEvent {
}
