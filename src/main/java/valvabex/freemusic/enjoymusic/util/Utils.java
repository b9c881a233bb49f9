/*
 * Minutes are not capped at 59: 3700 seconds gives "61:40".
 */
package valvabex.freemusic.enjoymusic.util;

import java.util.Locale;

/**
 * Small text helpers.
 */
public class Utils {

    /**
     * Seconds as "m:ss": 65 is "1:05", 200 is "3:20".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
