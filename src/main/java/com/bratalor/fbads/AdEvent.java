/*
 * Wraps one AdStatus, set once by the constructor and read back through getStatus, for subscribers
 * to branch on.
 */
package com.bratalor.fbads;

/**
 * Posted on EventBus when an interstitial is shown and when it is closed.
 */
public class AdEvent {
    public enum AdStatus {
        DISPLAY, DISMISS
    }

    private AdStatus status;

    public AdEvent(AdStatus status) {
        this.status = status;
    }

    public AdStatus getStatus() {
        return status;
    }
}
