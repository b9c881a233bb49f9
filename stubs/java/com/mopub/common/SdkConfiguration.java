// Stand-in for the MoPub SDK (not served by any registry here): com.mopub.common.SdkConfiguration.
package com.mopub.common;

/**
 * The SDK's start settings; they hold nothing here.
 */
public class SdkConfiguration {
    private SdkConfiguration() {
    }

    /** Builds an SdkConfiguration for an ad unit. */
    public static class Builder {
        /**
         * The ad unit id is dropped here, while MoPub keeps it in the configuration it builds.
         */
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
