package valvabex.freemusic.enjoymusic.bus;

/**
 * Posted when the install turns out to come from Facebook; the home tab then shows its download
 * row if downloads are enabled.
 */
public class FBEvent {
}
