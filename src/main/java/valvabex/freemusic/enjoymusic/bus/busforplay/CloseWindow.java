package valvabex.freemusic.enjoymusic.bus.busforplay;

/**
 * Posted when the small player window is closed.
 */
public class CloseWindow {
}
