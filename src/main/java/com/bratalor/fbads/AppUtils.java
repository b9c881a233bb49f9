/*
 * isDebug always returns false, so any check on it sees a release build.
 */
package com.bratalor.fbads;

/**
 * Build facts of the ads library.
 */
public class AppUtils {
    /** This is a release build: the real placement ids are used. */
    public static boolean isDebug() {
        return false;
    }
}
