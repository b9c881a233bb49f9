// Stand-in for Google Mobile Ads, play-services-ads (not served by any registry here): com.google.android.gms.ads.VideoOptions.
package com.google.android.gms.ads;

/**
 * Video options; the house ad has no video, so they hold nothing.
 */
public class VideoOptions {
    private VideoOptions() {
    }

    /** Builds VideoOptions. */
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            // The muted flag is ignored; nothing is stored.
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
