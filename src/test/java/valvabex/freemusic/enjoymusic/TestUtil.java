/*
 * Polls a condition while running the Robolectric main looper, so that results handed back from
 * background threads get delivered, and fails the test if the condition does not hold within ten
 * seconds.
 */
package valvabex.freemusic.enjoymusic;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits for work that the app hands to background threads (OkHttp, executors). */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until cond holds, at most 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling each turn runs the callbacks that background threads have posted to the main
            // looper; without it cond would never change.
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            // The condition is checked before the deadline, so a final pass still counts even if
            // it lands after ten seconds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The 20 ms pause gives background threads time to finish without spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
